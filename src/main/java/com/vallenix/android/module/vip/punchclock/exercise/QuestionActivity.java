/*
 * Adapts the recite exercise screen for punch-clock tasks. The activity and task ids arrive as
 * router path variables. A submission whose state is 0 is logged as an analytics event. An extra
 * news icon opens the task's news summary. Finishing routes to the punch report instead of the
 * base result screen.
 */
package com.vallenix.android.module.vip.punchclock.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.gwy.question.exercise.recite.ReciteExerciseActivity;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.ApiResult;
import unnamed.PunchClockRouter;

public class QuestionActivity extends ReciteExerciseActivity {
    /**
     * Filled from the route path, so it holds a value only after routing injects it. Both ids are
     * forwarded to the news and report screens.
     */
    @PathVariable
    int activityId;
    @PathVariable
    int taskId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller may still be null after super.onCreate; in that case no submission events
        // are logged. The observer is tied to this activity's lifecycle.
        if (controller != null) {
            controller.getAnswerStatesLive().observe(this, result -> onSubmitResult(result));
        }
        // The news menu sits in the exercise bar's own slot for extra views.
        syncAnswerTime().setupExtraView(container -> {
            ImageView news = new ImageView(container.getContext());
            news.setImageResource(R.drawable.punch_news_icon);
            news.setOnClickListener(this::onMoreMenuClick);
            container.addView(news);
        });
    }

    private static void onSubmitResult(ApiResult result) {
        // Only state 0 fires the event; every other state is ignored.
        if (result.getState() == 0) {
            EventTracker.logEvent(10013016L);
        }
    }

    private void onMoreMenuClick(View v) {
        PunchClockRouter.openNewsSummary(getBaseContext(), activityId, taskId, false);
        // The click is reported to Sensors analytics after the news screen is requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void openResult(String exerciseType, Exercise exercise) {
        // Replaces the base result screen and does not call super. The exercise id plus both punch
        // ids go to the report.
        PunchClockRouter.openPunchReport(this, exerciseType, exercise.getId(), activityId, taskId, true);
    }

}
