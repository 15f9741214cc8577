/*
 * Renders an exercise profile menu row with an icon, a title, count text and an enter arrow. Title
 * and icon come from the ExerciseProfileItem XML attributes when the view is built, and render
 * sets only the count. applyTheme applies the icon, text colors and arrow background through the
 * theme plugin.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.UIConst;

/**
 * The view item for exercise profile menu.
 * 
 */
public class ExerciseProfileItem extends FbLinearLayout {
  /**
   * Horizontal padding uses a shared constant; the vertical padding is 15 dip converted to pixels.
   */
  private static final int PADDING_H = UIConst.PADDING_10DIP;
  private static final int PADDING_V = UIUtils.dip2pix(15);

  @ViewId(R.id.text_title)
  private TextView titleView;
  @ViewId(R.id.text_count)
  private TextView countView;
  @ViewId(R.id.image_icon)
  private ImageView iconView;
  @ViewId(R.id.image_enter)
  private ImageView enterView;

  private int iconDrawableId;

  public ExerciseProfileItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ExerciseProfileItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExerciseProfileItem(Context context) {
    super(context);
  }

  @Override
  protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    inflater.inflate(R.layout.view_exercise_profile_item, this, true);
    Injector.inject(this, this);
    // Padding and vertical centering are set in code here rather than in the layout.
    setPadding(PADDING_H, PADDING_V, PADDING_H, PADDING_V);
    setGravity(Gravity.CENTER_VERTICAL);

    Injector.inject(this, this);

    // A missing title attribute gives null text, and a missing icon leaves id 0.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExerciseProfileItem, 0, 0);
    // Attribute 0 is the title text, attribute 1 the icon drawable.
    String title = a.getString(0);
    titleView.setText(title);

    // Only the id is kept here; the image itself is applied in applyTheme through the theme
    // plugin.
    iconDrawableId = a.getResourceId(1, 0);

    // The TypedArray is recycled once both values are read and is not used afterwards.
    a.recycle();
  }

  /**
   * Only the count changes after construction; title and icon stay as set from the XML.
   */
  public void render(String countText) {
    countView.setText(countText);
  }

  @Override
  public void applyTheme() {
    // Runs the base theme first, then themes this row's icon, title and count colors and arrow
    // background.
    super.applyTheme();

    getThemePlugin().applyImageResource(iconView, iconDrawableId);
    getThemePlugin().applyTextColor(titleView, R.color.text_list_label);
    getThemePlugin().applyTextColor(countView, R.color.text_list_content);
    getThemePlugin().applyBackgroundDrawable(enterView, R.drawable.selector_icon_arrow_right);
  }

}
