/*
 * Shows a course as a list row by handing it to an injected ChuZhongSectionItemTextCell: the name
 * becomes the label, the description the content, and the image id selects the book image.
 */
package com.vallenix.android.kyzz.ui.chuzhong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;

public class ChuZhongCourseSetKeypointTreeListItem extends FbLinearLayout {
    @ViewId(R.id.cell_item)
    private ChuZhongSectionItemTextCell item;

    public ChuZhongCourseSetKeypointTreeListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_chuzhong_course_set_keypoint_tree_list_item, this);
        Injector.inject(this, this);
    }

    public void render(CourseWithConfig course) {
        // Cancels the cell's pending image download first, so a download started for a previously
        // rendered course cannot replace this course's image.
        item.cancel();
        item.renderLabel(course.getName());
        item.renderContent(course.getDesc());
        item.renderImage(course.getImageId());
    }
}
