package com.vallenix.android.im.timchat.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.im.R;

import unnamed.StringUtils;

public class ProfileItem extends FbRelativeLayout {
    ImageView iconView;
    TextView nameText;
    TextView descText;
    ImageView arrowIcon;
    ImageView remindIcon;
    View dividerView;

    String name;
    int nameColor;
    String desc;
    int iconRes;
    boolean showDivider;
    int arrowRes;
    boolean marginDivider;
    boolean arrowVisible;


    public ProfileItem(Context context) {
        super(context);
    }

    public ProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.profile_bar, this, true);
        bindViews();
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        super.applyAttributes(attrs);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileItem, 0, 0);
        int nameId = arr.getResourceId(R.styleable.ProfileItem_profileName, 0);
        name = "";
        if (nameId != 0) {
            name = getResources().getString(nameId);
        }
        nameColor = arr.getResourceId(R.styleable.ProfileItem_profileNameColor, R.color.text_black_light);
        int descId = arr.getResourceId(R.styleable.ProfileItem_profileDesc, 0);
        desc = "";
        if (descId != 0) {
            desc = getResources().getString(descId);
        }
        iconRes = arr.getResourceId(R.styleable.ProfileItem_profileIcon, 0);
        showDivider = arr.getBoolean(R.styleable.ProfileItem_showDivider, true);
        arrowRes = arr.getResourceId(R.styleable.ProfileItem_profileArrowIcon, R.drawable.arrow_right);
        marginDivider = arr.getBoolean(R.styleable.ProfileItem_profileMarginDivider, true);
        arrowVisible = arr.getBoolean(R.styleable.ProfileItem_profileArrowVisible, true);
        arr.recycle();
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(R.id.profileIcon);
        nameText = (TextView) findViewById(R.id.profileName);
        remindIcon = (ImageView) findViewById(R.id.profileRemind);
        descText = (TextView) findViewById(R.id.profileDesc);
        arrowIcon = (ImageView) findViewById(R.id.profileArrow);
        dividerView = findViewById(R.id.profileDivider);

        nameText.setText(name);
        nameText.setTextColor(getResources().getColor(nameColor));
        remindIcon.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(desc)) {
            descText.setText(desc);
        } else {
            descText.setText("");
        }

        if (iconRes != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (arrowVisible) {
            arrowIcon.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(arrowRes);
        } else {
            arrowIcon.setVisibility(View.GONE);
        }

        updateDivider();
    }

    private void updateDivider() {
        if (showDivider) {
            dividerView.setVisibility(View.VISIBLE);
            if (!marginDivider) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
                params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
            }
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    public void setProfileIcon(int resId) {
        this.iconRes = resId;
        iconView.setImageResource(iconRes);
    }

    public void setArrowVisible(boolean visible) {
        this.arrowIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProfileArrow(int resId) {
        this.arrowIcon.setImageResource(resId);
    }

    public void setDescBgResrouce(int resId) {
        this.descText.setBackgroundResource(resId);
    }

    public void setDesc(String desc) {
        this.desc = desc;
        this.descText.setText(desc);
    }

    public void setDescColor(int color) {
        descText.setTextColor(getResources().getColor(color));
    }

    public void setName(String name) {
        this.name = name;
        this.nameText.setText(name);
    }

    public void setRemindImageResource(int redPoint) {
        remindIcon.setImageResource(redPoint);
    }

    public void setDividerVisible(boolean visible) {
        this.showDivider = visible;
        updateDivider();
    }
}
