package com.vallenix.android.kyzz.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.common.util.UIUtils;

import java.util.List;

/**
 * The sliding menu with several courses: the courses' names above the menu rows, the selected
 * one marked; a tap selects a course and tells the delegate (byUser true).
 */
public class MultiCourseHomeSlidingView extends HomeSlidingView {

    public interface MultiCourseSlidingViewDelegate extends HomeSlidingViewDelegate {
        /** A course tapped (byUser true). */
        default void onCourseSelected(boolean byUser) {
        }

        /** A course tapped, by its list position; by default the same as onCourseSelected(true). */
        default void onCourseSelected(int selectedIndex) {
            onCourseSelected(true);
        }
    }

    private final MultiCourseSlidingViewDelegate delegate;
    private LinearLayout courseContainer;
    private int selected;

    public MultiCourseHomeSlidingView(Context context, MultiCourseSlidingViewDelegate delegate) {
        super(context, delegate);
        this.delegate = delegate;
    }

    @Override
    protected void addHeader(Context context) {
        courseContainer = new LinearLayout(context);
        courseContainer.setOrientation(VERTICAL);
        addView(courseContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void renderCourseList(List<CourseConfig> courses) {
        courseContainer.removeAllViews();
        for (int i = 0; i < courses.size(); ++i) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(courses.get(i).getName());
            row.setTextSize(17);
            int padding = UIUtils.dip2pix(14);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    renderCourseList(index);
                    delegate.onCourseSelected(index);
                }
            });
            courseContainer.addView(row);
        }
        renderCourseList(selected);
    }

    /** Marks the course at this list position selected. */
    public void renderCourseList(int index) {
        selected = index;
        for (int i = 0; i < courseContainer.getChildCount(); ++i) {
            TextView row = (TextView) courseContainer.getChildAt(i);
            row.setTextColor(i == index ? 0xff4fc3f7 : 0xffffffff);
            row.setSelected(i == index);
        }
    }

    public int getSelected() {
        return selected;
    }
}
