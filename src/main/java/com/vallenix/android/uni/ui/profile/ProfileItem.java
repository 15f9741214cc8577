/*
 * Builds a settings-style row from a name, an optional description, an icon, a reminder badge, an
 * arrow and a divider. readAttributes copies the XML attributes into fields. inflateLayout then
 * inflates the row layout and pushes those fields into its child views, so it relies on the fields
 * being filled first. Later setters change single child views directly, and setDividerShown goes
 * back through updateDivider. The reminder badge starts hidden and changes only through showRemind
 * and hideRemind.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.kyzz.R;

import unnamed.StringUtils;

public class ProfileItem extends FbRelativeLayout {
	private ImageView profileIconView;
	private TextView nameView;
	
	private ImageView remindView;
	private TextView descView;
	
	private ImageView arrowView;
	private View dividerView;

	private String name, desc;
	/**
	 * These hold resource ids, not colors or drawables; an iconRes of 0 means the row has no icon.
	 */
	private int iconRes, nameColor, arrowRes;
	private boolean dividerShown, dividerInset, arrowShown;
	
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
	protected final void inflateLayout(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
		super.inflateLayout(context, layoutInflater, attrs);
		
		layoutInflater.inflate(R.layout.profile_item, this, true);
		
		profileIconView = (ImageView) findViewById(R.id.profileIcon);
		nameView = (TextView) findViewById(R.id.profileName);

		remindView = (ImageView) findViewById(R.id.profileRemind);
		descView = (TextView) findViewById(R.id.profileDesc);
		
		arrowView = (ImageView) findViewById(R.id.profileArrow);
		dividerView = findViewById(R.id.profileDivider);
		
		nameView.setText(name);
		// nameColor is a color resource id, so it is resolved here; without profileNameColor in
		// XML it is R.color.profile_name.
		nameView.setTextColor(getResources().getColor(nameColor));
		remindView.setVisibility(GONE);
		// A null or whitespace-only description is shown as empty text instead of the raw value.
		if (!StringUtils.isBlank(desc)) {
			descView.setText(desc);
		} else {
			descView.setText("");
		}
		
		// An icon id of 0, the default when profileIcon is absent, removes the icon view from the
		// layout.
		if (iconRes != 0) {
			profileIconView.setVisibility(VISIBLE);
			profileIconView.setImageResource(iconRes);
		} else {
			profileIconView.setVisibility(GONE);
		}
		
		if (arrowShown) {
			arrowView.setVisibility(VISIBLE);
			arrowView.setImageResource(arrowRes);
		} else {
			arrowView.setVisibility(GONE);
		}
		updateDivider();
	}
	
	@Override
	protected final void readAttributes(AttributeSet attrs) {
		super.readAttributes(attrs);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileItem, 0, 0);
		
		int nameResId = a.getResourceId(R.styleable.ProfileItem_profileName, 0);
		// Name and description default to empty strings, so inflateLayout never gets null when the
		// attribute is missing.
		name = "";
		if (nameResId != 0) {
			name = getResources().getString(nameResId);
		}

		nameColor = a.getResourceId(R.styleable.ProfileItem_profileNameColor, R.color.profile_name);
		
		int descResId = a.getResourceId(R.styleable.ProfileItem_profileDesc, 0);
		desc = "";
		if (descResId != 0) {
			desc = getResources().getString(descResId);
		}
		
		iconRes = a.getResourceId(R.styleable.ProfileItem_profileIcon, 0);
		
		// All three booleans default to true, so a row shows an inset divider and an arrow unless
		// XML turns them off.
		dividerShown = a.getBoolean(R.styleable.ProfileItem_showDivider, true);
		arrowRes = a.getResourceId(R.styleable.ProfileItem_profileArrowIcon, R.drawable.arrow_right);
		dividerInset = a.getBoolean(R.styleable.ProfileItem_profileMarginDivider, true);
		arrowShown = a.getBoolean(R.styleable.ProfileItem_profileArrowVisible, true);
		
		a.recycle();
	}
	
	private void updateDivider() {
		if (dividerShown) {
			dividerView.setVisibility(VISIBLE);
			// Without the inset, only the left margin is zeroed and the other margins are kept;
			// the cast needs the divider's parent in profile_item to be a LinearLayout.
			if (!dividerInset) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
				layoutParams.setMargins(0, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
			}
		} else {
			dividerView.setVisibility(GONE);
		}
	}
	
	/**
	 * Only the image changes; visibility stays as set at inflation, so a row inflated without an
	 * icon keeps the icon hidden.
	 */
	public void setProfileIcon(int iconRes) {
		this.iconRes = iconRes;
		profileIconView.setImageResource(this.iconRes);
	}
	
	/**
	 * Changes only the shown image; the arrowRes field and the arrow's visibility stay as they
	 * were.
	 */
	public void setProfileArrow(int arrowRes) {
		arrowView.setImageResource(arrowRes);
	}
	
	public void setDescBgResrouce(int resId) {
		descView.setBackgroundResource(resId);
	}

	public void setDesc(String desc) {
		this.desc = desc;
		descView.setText(desc);
	}

	/**
	 * Takes a color resource id, resolved through getResources, not a packed color value.
	 */
	public void setDescColor(int descColor){
		descView.setTextColor(getResources().getColor(descColor));;
	}
	
	public void setName(String name) {
		this.name = name;
		nameView.setText(name);
	}
	
	public final boolean isRemindVisible() {
		return remindView.getVisibility() == VISIBLE;
	}

	public final void showRemind() {
		remindView.setVisibility(VISIBLE);
	}
	
	public final void hideRemind() {
		remindView.setVisibility(GONE);
	}

	public void setRemindImageResource(int resId) {
		remindView.setImageResource(resId);
	}
	
	public final void setDividerShown(boolean dividerShown) {
		this.dividerShown = dividerShown;
		updateDivider();
	}
}
