/*
 * Handles the two home header buttons. The report button opens the user report screen for the
 * current course, and the quick button starts an exercise with a keypoint form built without a
 * keypoint id. Both record an analytics event first.
 */
package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.uni.logic.CourseManager;
import com.vallenix.android.uni.ui.home.ReportAndPracticeView;

import com.vallenix.android.kyzz.util.ActivityUtils;
import unnamed.Statistics;
import com.vallenix.android.kyzz.logic.UserLogic;

final class ReportPracticeClickListener implements ReportAndPracticeView.OnButtonClickListener {
    private UniHomeActivity activity;

    ReportPracticeClickListener(UniHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReportClick() {
        Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_home_data_report");
        // The course id is read at tap time, so a course changed after the header was built is
        // used.
        ActivityUtils.toActivityWithCourseId(activity, UserReportActivity.class, CourseManager.getInstance().getCurrentCourseId());
    }

    @Override
    public final void onQuickClick() {
        Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_home_quick_start");
        UserLogic.getInstance();
        ActivityUtils.toQuestion(
                activity,
                CourseManager.getInstance().getCurrentCourseId(),
                CreateExerciseApi.CreateExerciseApiKeypoint.newForm(),
                1
        );
    }
}
