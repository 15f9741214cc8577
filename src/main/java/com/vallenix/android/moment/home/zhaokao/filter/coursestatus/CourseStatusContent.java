/*
 * Inflates a layout holding one CourseStatusFilterGroup. bindTags passes it the tags, picks single
 * or multi-select from the first tag's type, and stores that type as the group's view tag.
 */
package com.vallenix.android.moment.home.zhaokao.filter.coursestatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;

import java.util.List;

public class CourseStatusContent extends FbLinearLayout {

    @BindView(R.id.filter_group)
    CourseStatusFilterGroup filterGroup;

    public CourseStatusContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CourseStatusContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseStatusContent(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation comes before ButterKnife.bind, so the required filter_group view can be found.
        inflater.inflate(R.layout.moment_zhaokao_course_status_content, this);
        ButterKnife.bind(this);
    }

    public void bindTags(List<ArticleTag> tags) {
        // The list must be non-empty, or get(0) throws; CourseStatusFilterView checks this before
        // calling.
        ArticleTag tag = tags.get(0);
        // The first tag decides the mode for the whole list: type 2 gives multi-select, and any
        // other type gives single select.
        boolean isMultiSelect = tag.getType() == 2;
        filterGroup.bindTags(tags, isMultiSelect);
        // The view tag is the boxed int type, so a findViewWithTag lookup needs an equal Integer.
        filterGroup.setTag(tag.getType());
    }
}
