/*
 * A concrete filter group for course-status tags. Its options give a three-column grid with equal
 * horizontal and vertical spacing, the selection mode the caller passes in, and deselection turned
 * off. Each item inflates the course item layout and shows the tag's name with the tag's selected
 * state.
 */
package com.vallenix.android.moment.home.zhaokao.filter.coursestatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.filter.BaseFilterGroup;
import com.vallenix.android.ui.selectable.SelectableGroup;

import unnamed.DensityUtils;

public class CourseStatusFilterGroup extends BaseFilterGroup {

    public CourseStatusFilterGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CourseStatusFilterGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseStatusFilterGroup(Context context) {
        super(context);
    }

    @Override
    public SelectableGroup.Options createGroupConfig(boolean isMultiSelect) {
        // Both spacings use the same 15.0f converted to pixels through DensityUtils, so the grid
        // gaps match in both directions.
        return new SelectableGroup.Options.Builder()
                .setSpanCount(3)
                .setHorizontalSpacing(DensityUtils.toPx(15.0f))
                .setVerticalSpacing(DensityUtils.toPx(15.0f))
                .setMultiSelect(isMultiSelect)
                .setDeselectable(false)
                .build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_zhaokao_tag_course_item;
    }

    @Override
    public void bindItemView(View itemView, ArticleTag tag) {
        // The item layout must contain a view with the title id; the selection is drawn only
        // through it.
        TextView titleView = itemView.findViewById(R.id.title);
        titleView.setText(tag.getName());
        // refreshState calls this method, so the tag's isSelected flag drives the title's selected
        // state, which selector-based backgrounds or colors can react to.
        titleView.setSelected(tag.isSelected());
    }
}
