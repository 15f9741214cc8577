package com.vallenix.android.kyzz.delegate.context;

import android.view.View;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;

/**
 * The delegate every screen of the older app gets unless it makes its own (as the home and welcome
 * screens do).
 */
public class UniActivityDelegate extends BaseActivityDelegate<BaseActivity> {

    /** The screen's course-set panel (the view {@code R.id.course_set_panel}, where its layout has one). */
    public final CourseSetPanel courseSetPanel = new CourseSetPanel();

    public UniActivityDelegate(BaseActivity activity) {
        super(activity);
    }

    public class CourseSetPanel {
        public void hide() {
            View panel = getActivity().findViewById(R.id.course_set_panel);
            if (panel != null) {
                panel.setVisibility(View.GONE);
            }
        }
    }
}
