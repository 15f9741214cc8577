/*
 * Shows a course's name and description as a list row through an injected SectionItemTextCell,
 * with the cell's label divider hidden.
 */
package com.vallenix.android.kyzz.ui.gaozhong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.ui.SectionItemTextCell;

public class CourseSetKeypointTreeListItem extends FbLinearLayout {

    @ViewId(R.id.cell_item)
    private SectionItemTextCell item;

    public CourseSetKeypointTreeListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_course_set_keypoint_tree_list_item, this);
        Injector.inject(this, this);
        // Done once here, after injection, because Injector.inject is what sets the cell field;
        // render itself touches only the label and content.
        item.renderLabelDivider(false);
    }

    public void render(CourseWithConfig course) {
        item.renderLabel(course.getName());
        item.renderContent(course.getDesc());
    }
}
