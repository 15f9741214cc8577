/*
 * Swaps the inherited report screen's bottom bar for a single button. Tapping the button opens the
 * exercise's solution page through the router and then passes the click to the analytics helper.
 */
package com.vallenix.android.essay.feature.jingpinban;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunReportActivity;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.RouteRequest;
import unnamed.Router;

public class JPBExerciseReportActivity extends ShenlunReportActivity {
    @Override
    public void renderBottomBar(ShenlunExerciseReport report, ViewGroup bottomBar) {
        // Clearing the bar first stops repeated renders from stacking several solution bars.
        bottomBar.removeAllViews();
        SolutionBar solutionBar = new SolutionBar(bottomBar.getContext());
        solutionBar.setButtons(null,
                "查看批改详情",
                null, v -> openAnalysis(report, v));
        bottomBar.addView(solutionBar);
    }

    private void openAnalysis(ShenlunExerciseReport report, View view) {
        // For exercise id 42 the path becomes /shenlun/exercise/42/solution, with the fixed
        // segment and the id placed into the format string.
        RouteRequest request = new RouteRequest.Builder().
                setUrl(String.format("/%s/exercise/%s/solution",
                        "shenlun",
                        report.getExerciseId())).
                build();
        Router.getInstance().open(this, request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
