/*
 * Shows one flat list of course-status tags inside the filter panel. showTags stores the list and
 * calls setMaskHeight, which runs refreshContent to build a CourseStatusContent. Reset selects
 * only the exclusive tags and rebuilds the view. getSelectedTags reports each selected
 * non-exclusive tag.
 */
package com.vallenix.android.moment.home.zhaokao.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.filter.coursestatus.CourseStatusContent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;

public class CourseStatusFilterView extends BaseFilterView {

    protected List<ArticleTag> tags;

    public CourseStatusFilterView(Context context) {
        super(context);
    }

    public CourseStatusFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseStatusFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showTags(int maskHeight, List<ArticleTag> tags) {
        // Must be assigned before the super call, because setMaskHeight invokes refreshContent,
        // which reads tags.
        this.tags = tags;
        super.setMaskHeight(maskHeight);
    }

    @Override
    protected void resetFilter() {
        for (ArticleTag tag : tags) {
            // Example: for [All (exclusive), A, B] with A selected, after the reset All is
            // selected and A and B are not.
            tag.setSelected(tag.isExclusive());
        }
        // The view is rebuilt so the items show the new selection flags.
        refreshContent();
    }

    public List<ArticleTag> getTags() {
        return tags;
    }

    @Override
    protected void refreshContent() {
        filterContainer.removeAllViews();
        // This guard also protects CourseStatusContent.bindTags, which reads the first element of
        // the list.
        if (ListUtils.isEmpty(tags)) {
            return;
        }

        CourseStatusContent contentView = new CourseStatusContent(getContext());
        contentView.bindTags(tags);
        filterContainer.addView(contentView);
    }

    /**
     * Example: with A and B selected and neither exclusive, the result is [[A], [B]]; with only an
     * exclusive tag selected, it is an empty list.
     */
    public List<List<ArticleTag>> getSelectedTags() {
        List<List<ArticleTag>> selectedTags = new ArrayList<>();
        for (ArticleTag tag : tags) {
            if (tag.isSelected() && !tag.isExclusive()) {
                List<ArticleTag> tempTags = new ArrayList<>();
                tempTags.add(tag);
                selectedTags.add(tempTags);
            }
        }
        return selectedTags;
    }
}
