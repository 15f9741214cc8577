/*
 * A single-column, deselectable list of tags, used for each level of the degree and major pickers;
 * multi-select follows the flag passed in. Each row shows the tag name, and a selected row also
 * gets a check view and a highlighted background.
 */
package com.vallenix.android.moment.home.zhaokao.filter.major;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.filter.BaseFilterGroup;
import com.vallenix.android.ui.selectable.SelectableGroup;

public class MajorGroup extends BaseFilterGroup {
  public MajorGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MajorGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MajorGroup(Context context) {
    super(context);
  }

  @Override
  public SelectableGroup.Options createGroupConfig(boolean defaultCreatedBySystem) {
    // Span count 1 puts one tag per row; deselectable lets a tap on the chosen item clear it,
    // which the pickers treat as no selection.
    return new SelectableGroup.Options.Builder()
        .setSpanCount(1)
        .setVerticalSpacing(0)
        .setMultiSelect(defaultCreatedBySystem)
        .setDeselectable(true)
        .build();
  }

  @Override
  public int getLayoutId() {
    return R.layout.moment_zhaokao_tag_major_item;
  }

  @Override
  public void bindItemView(View view, ArticleTag majorItem) {
    TextView title = view.findViewById(R.id.title);
    title.setText(majorItem.getName());
    // Row state comes only from the tag's selected flag, so rebinding after a selection change
    // updates the title, check and background together.
    title.setSelected(majorItem.isSelected());
    view.findViewById(R.id.select).setVisibility(majorItem.isSelected() ? View.VISIBLE : View.GONE);
    view.setBackgroundResource(majorItem.isSelected() ? R.color.moment_ebf1fe
        : R.color.fb_white);
  }
}
