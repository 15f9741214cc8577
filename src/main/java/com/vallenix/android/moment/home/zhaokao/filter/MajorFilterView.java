/*
 * A filter panel for picking a degree and majors. showTags stores the activity, the flat tag list
 * and the grouped tags, then calls setMaskHeight to rebuild. refreshContent picks a degree and a
 * major list out of the groups and hands them to a DegreeMajorContent. It marks that view with a
 * string tag so reset and the selection getters can find it again. The selection lives in that
 * child view, so the getters return null whenever it was not built.
 */
package com.vallenix.android.moment.home.zhaokao.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.filter.major.DegreeMajorContent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;

public class MajorFilterView extends BaseFilterView {

    private FbActivity activity;
    private List<List<ArticleTag>> groupedTags;

    private List<ArticleTag> tags;

    public MajorFilterView(Context context) {
        super(context);
    }

    public MajorFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MajorFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showTags(int maskHeight, FbActivity activity, List<ArticleTag> tags, List<List<ArticleTag>> groupedTags) {
        // All three fields must be set before the super call, since refreshContent reads them.
        this.tags = tags;
        this.activity = activity;
        this.groupedTags = groupedTags;
        super.setMaskHeight(maskHeight);
    }

    @Override
    protected void resetFilter() {
        // The reset is delegated to the content view and nothing is rebuilt here, unlike the
        // course-status panel.
        DegreeMajorContent contentView = getDegreeMajorContent();
        if (contentView != null) {
            contentView.reset();
        }
    }

    public List<ArticleTag> getTags() {
        return tags;
    }

    @Override
    protected void refreshContent() {
        filterContainer.removeAllViews();
        // Only the flat list is checked here; groupedTags is iterated below without its own
        // emptiness check.
        if (ListUtils.isEmpty(tags)) {
            return;
        }

        DegreeMajorContent contentView = new DegreeMajorContent(getContext());
        ArticleTag degree = null;
        List<ArticleTag> majors = new ArrayList<>();
        // A group is classed by the type of its first tag, and a later matching group overwrites
        // an earlier one. Example: [[d1, d2] (type 9), [m1, m2] (type 10)] gives degree d1 and
        // majors [m1, m2]. Only the first tag of the degree group is used.
        for (List<ArticleTag> group : groupedTags) {
            if (group.size() > 0) {
                if (group.get(0).getType() == 9) {
                    degree = group.get(0);
                } else if (group.get(0).getType() == 10) {
                    majors = group;
                }
            }
        }
        contentView.setup(activity, tags, degree, majors);
        // This string is the lookup key in getDegreeMajorContent, so the two must stay identical.
        contentView.setTag("degree_major_content");
        filterContainer.addView(contentView);
    }

    public ArticleTag getSelectedDegree() {
        DegreeMajorContent contentView = getDegreeMajorContent();
        if (contentView != null) {
            return contentView.getSelectedDegree();
        }
        return null;
    }

    public List<ArticleTag> getSelectedMajor() {
        DegreeMajorContent contentView = getDegreeMajorContent();
        if (contentView != null) {
            return contentView.getSelectedMajor();
        }
        return null;
    }

    /**
     * findViewWithTag also checks the container itself and all its descendants. The result is null
     * when refreshContent returned early and added nothing.
     */
    private DegreeMajorContent getDegreeMajorContent() {
        return (DegreeMajorContent) filterContainer.findViewWithTag("degree_major_content");
    }
}
