/*
 * Replaces the report screen's bottom bar with one button that opens the prime-manual analysis
 * page for this report's exercise. The button label depends on whether the report has been
 * reviewed, and the target route is built from the injected course value.
 */
package com.vallenix.android.module.kaoyan.prime_manual.report;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.essay.prime_manual.report.PrimeManualExerciseReport;
import com.vallenix.android.essay.prime_manual.report.PrimeManualReportActivity;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.RouteRequest;
import unnamed.Router;

public class KaoyanPrimeManualReportActivity extends PrimeManualReportActivity {

    /**
     * Filled from the incoming route request and used as the first path segment of the analysis
     * URL; if it is null, String.format writes "/null/prime_manual/analysis".
     */
    @RequestParam
    private String tiCourse;

    @Override
    public void renderBottomBar(ShenlunExerciseReport report, ViewGroup bottomBarContainer) {
        // Cleared first so that calling this again swaps the bar instead of stacking a second one.
        bottomBarContainer.removeAllViews();
        SolutionBar solutionBar = new SolutionBar(bottomBarContainer.getContext());
        // The cast requires a PrimeManualExerciseReport and throws ClassCastException for any
        // other report; the label reads "view grading details" once reviewed, otherwise "view
        // answer details".
        String item = ((PrimeManualExerciseReport) report).isReviewed() ? "查看批改详情" : "查看作答详情";
        // Only the middle button gets a label and a click handler; the other slots are passed
        // null.
        solutionBar.setButtons(null, item, null, view -> this.openAnalysis(report, view));
        bottomBarContainer.addView(solutionBar);
    }

    private void openAnalysis(ShenlunExerciseReport report, View view) {
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl(String.format("/%s/prime_manual/analysis", tiCourse))
                .putParam("exerciseId", report.getExerciseId())
                .build());
        // Click tracking runs after the route is opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
