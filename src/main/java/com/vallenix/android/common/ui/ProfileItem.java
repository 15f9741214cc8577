/*
 * Settings-style row with an icon, a name, a reminder mark, a description text or icon, an arrow
 * and a divider. applyAttributes copies XML attributes into fields, init inflates the layout named
 * by getLayoutId, and initViews pushes those fields into the child views. After that, the public
 * setters change the views directly, and some of them also update the matching field.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.StringUtils;

/**
 * 个人信息栏口
 */
public class ProfileItem extends FbRelativeLayout {
    ImageView profileIcon;
    TextView profileName;
    ImageView remindIcon;
    ImageView contentIcon;
    TextView descText;
    ImageView arrowIcon;
    View divider;

    String name;
    String desc;
    int iconResId;
    int descIconResId;
    boolean showDivider;
    boolean arrowVisible;
    int arrowResId;
    
    boolean marginDivider;

    /**
     * A color resource id, resolved in initViews, not a color value.
     */
    int nameColor;

    public ProfileItem(Context context) {
        super(context);
    }

    public ProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // A subclass may supply another layout through getLayoutId, but it must contain every id
        // that initViews looks up.
        inflater.inflate(getLayoutId(), this, true);

        initViews();
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        super.applyAttributes(attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileItem, 0, 0);

        int nameResId = a.getResourceId(R.styleable.ProfileItem_profileName, 0);
        // A missing text attribute becomes an empty string, never null.
        name = "";
        if (nameResId != 0) {
            name = getResources().getString(nameResId);
        }
        nameColor = a.getResourceId(R.styleable.ProfileItem_profileNameColor, R.color.text_black_light);

        int descResId = a.getResourceId(R.styleable.ProfileItem_profileDesc, 0);
        desc = "";
        if (descResId != 0) {
            desc = getResources().getString(descResId);
        }

        iconResId = a.getResourceId(R.styleable.ProfileItem_profileIcon, 0);

        descIconResId = a.getResourceId(R.styleable.ProfileItem_profileDescIcon, 0);

        // The divider, the divider margin and the arrow all default to true, and the arrow image
        // defaults to arrow_right.
        showDivider = a.getBoolean(R.styleable.ProfileItem_showDivider, true);

        arrowResId = a.getResourceId(R.styleable.ProfileItem_profileArrowIcon, R.drawable.arrow_right);

        marginDivider = a.getBoolean(R.styleable.ProfileItem_profileMarginDivider, true);

        arrowVisible = a.getBoolean(R.styleable.ProfileItem_profileArrowVisible, true);
        a.recycle();
    }

    protected int getLayoutId() {
        return R.layout.profile_item;
    }

    /**
     * Reads the fields filled by applyAttributes, so those must be set before this runs.
     */
    protected void initViews() {
        profileIcon = (ImageView) findViewById(R.id.profileIcon);
        profileName = (TextView) findViewById(R.id.profileName);
        remindIcon = (ImageView) findViewById(R.id.profileRemind);
        contentIcon = (ImageView) findViewById(R.id.profile_content_icon);
        descText = (TextView) findViewById(R.id.profileDesc);
        arrowIcon = (ImageView) findViewById(R.id.profileArrow);
        divider = findViewById(R.id.profileDivider);

        profileName.setText(name);
        profileName.setTextColor(getResources().getColor(nameColor));

        // The reminder mark always starts hidden; showRemind reveals it.
        remindIcon.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(desc)) {
            descText.setText(desc);
        } else {
            descText.setText("");
        }

        // A zero resource id means no attribute was given, so the view is hidden instead of being
        // left blank.
        if (iconResId != 0) {
            profileIcon.setVisibility(View.VISIBLE);
            profileIcon.setImageResource(iconResId);
        } else {
            profileIcon.setVisibility(View.GONE);
        }

        if (descIconResId != 0) {
            contentIcon.setVisibility(View.VISIBLE);
            contentIcon.setImageResource(descIconResId);
        } else {
            contentIcon.setVisibility(View.GONE);
        }

        if (arrowVisible) {
            arrowIcon.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(arrowResId);
        } else {
            arrowIcon.setVisibility(View.GONE);
        }
        
        updateDivider();
    }

    private void updateDivider() {
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
            // Without the margin, only the left margin is zeroed. The cast requires the divider's
            // parent to be a LinearLayout.
            if (!marginDivider) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)divider.getLayoutParams();
                lp.setMargins(0, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            }
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    public void setProfileIcon(int resId) {
        this.iconResId = resId;
        // Visibility is left as it is, so an icon hidden in initViews for lack of an attribute
        // stays hidden.
        profileIcon.setImageResource(resId);
    }

    public void setProfileArrow(int resId) {
        // Only changes the image; the arrow's visibility and arrowResId stay as they were.
        arrowIcon.setImageResource(resId);
    }

    public void setDescBgResrouce(int resId) {
        descText.setBackgroundResource(resId);
    }

    public void setDesc(String desc) {
        this.desc = desc;
        descText.setText(desc);
    }

    public void setDescColor(int color) {
        // Takes a color resource id, not a color value.
        descText.setTextColor(getResources().getColor(color));
    }

    public void setProfileDescIcon(int descIconResId) {
        this.descIconResId = descIconResId;
        contentIcon.setImageResource(descIconResId);
    }

    public void setProfileDescIcon(Bitmap bitmap) {
        // Does not update descIconResId.
        contentIcon.setImageBitmap(bitmap);
    }

    public ImageView getProfileDescIcon() {
        return contentIcon;
    }

    public void setName(String name) {
        this.name = name;
        profileName.setText(name);
    }

    /**
     * 显示提示图标
     */
    public void showRemind() {
        remindIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提示图标
     */
    public void hideRemind() {
        remindIcon.setVisibility(View.GONE);
    }

    public void setRemindImageResource(int resId) {
        remindIcon.setImageResource(resId);
    }

    /**
     * 设置是否显示分割线
     */
    public void setShowDivider(boolean showDivider) {
        // Reapplies the divider's visibility and margin immediately.
        this.showDivider = showDivider;
        updateDivider();
    }
}
