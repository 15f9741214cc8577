/*
 * Handles the two buttons of the home title bar. The left one opens course-set selection, and the
 * right one opens the function list for the current course and records an analytics event.
 */
package com.vallenix.android.uni.activity.portal;

import android.content.Intent;
import android.widget.CheckedTextView;

import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.uni.activity.profile.FunctionListActivity;
import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.uni.logic.CourseManager;

import unnamed.ActivityUtils;
import unnamed.Statistics;

final class HomeTitleBarDelegate extends TitleBar.TitleBarDelegate {
    private UniHomeActivity activity;

    HomeTitleBarDelegate(UniHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick(CheckedTextView leftView) {
        ActivityUtils.toCourseSetSelect(activity, true, false);
    }

    @Override
    public final void onRightClick(CheckedTextView rightView) {
        CourseConfig config = CourseManager.getInstance().getCurrentCourseConfig();
        Intent intent = new Intent(activity, FunctionListActivity.class);
        // The function list receives the current course config written as JSON; when no course is
        // selected, a null extra is put instead.
        intent.putExtra("course_config.curr", config == null ? null : config.writeJson());
        ActivityUtils.startActivity(
                activity,
                intent,
                true
        );
        Statistics.getInstance().onEvent(activity, "fb_home_function_list");
    }
}
