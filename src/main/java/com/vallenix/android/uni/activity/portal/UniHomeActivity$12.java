package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.ui.home.ReportAndPracticeView;

import unnamed.ActivityUtils;
import unnamed.StatisticsUtils;
import unnamed.UserLogic;

/**
 * Report/practice row. Report opens the user report for the current course, and quick start
 * creates a quick-form exercise for it. Both taps are tracked first.
 */
final class UniHomeActivity$12 implements ReportAndPracticeView.OnButtonClickListener {
    private UniHomeActivity activity;

    UniHomeActivity$12(UniHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReportClick() {
        StatisticsUtils.getInstance().onEvent(activity.getBaseContext(), "fb_home_data_report");
        ActivityUtils.toCourseActivity(activity, UserReportActivity.class, activity.getCourseId());
    }

    @Override
    public final void onQuickClick() {
        StatisticsUtils.getInstance().onEvent(activity.getBaseContext(), "fb_home_quick_start");
        UserLogic.getInstance();
        ActivityUtils.toCreateExercise(
                activity,
                activity.getCourseId(),
                CreateExerciseApi.Form.newQuickForm(),
                1
        );
    }
}
