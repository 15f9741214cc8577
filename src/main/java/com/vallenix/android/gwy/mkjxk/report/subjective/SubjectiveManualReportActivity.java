/*
 * Shows the summary of a subjective manual report and titles the screen as an analysis report. The
 * report is fetched by course, the routed jamId and the exercise id. The bottom bar is rebuilt
 * with a single button that routes to a detail screen. isExercise chooses between the exercise
 * detail route, keyed by the report's exerciseId, and the jam detail route, keyed by jamId and the
 * report's paper id.
 */
package com.vallenix.android.gwy.mkjxk.report.subjective;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.essay.prime_manual.report.PrimeManualReportActivity;
import com.vallenix.android.gwy.mkjxk.ApiTiKuJamAnalysis;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.SubjectiveManualReport;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.RouteRequest;
import unnamed.Router;
import io.reactivex.Observable;

public class SubjectiveManualReportActivity extends PrimeManualReportActivity {

    /**
     * This is a route path segment, reused as the first segment of both detail URLs in
     * openDetailPage.
     */
    @PathVariable
    private String tiCourse;

    @RequestParam
    private int jamId;

    /**
     * Routed flag that decides which detail route openDetailPage opens.
     */
    @RequestParam
    private boolean isExercise;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.mkds_analysis_report));
    }

    @Override
    public Observable<ShenlunExerciseReport> requestReport(String tiCourse, long exerciseId) {
        // The routed jamId field is sent here, and convertReport widens the API's
        // SubjectiveManualReport to ShenlunExerciseReport.
        return ApiTiKuJamAnalysis.create()
                .subjectiveManualReport(tiCourse, jamId, exerciseId)
                .map(SubjectiveManualReportActivity::convertReport);
    }

    @Override
    public void renderBottomBar(ShenlunExerciseReport exerciseReport, ViewGroup container) {
        // Clearing first keeps a repeated render from stacking several bars in the same container.
        container.removeAllViews();
        SolutionBar bottomBar = new SolutionBar(container.getContext());
        // The label reads 'view report details' and the other two arguments are null. The click
        // handler captures the report passed to this render.
        bottomBar.setButtons(null, "查看报告详情", null, (view) -> openAnalysis(exerciseReport, view));
        container.addView(bottomBar);
    }

    private void openAnalysis(ShenlunExerciseReport exerciseReport, View view) {
        openDetailPage(exerciseReport);
        // The analytics helper records the click after the route has been opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openDetailPage(ExerciseReport report) {
        // With course abc, a true isExercise opens /abc/jam_analysis/manual_report/detail_exercise
        // with exerciseId. A false one opens /abc/jam_analysis/manual_report/detail_jam with jamId
        // and the report's paperId.
        if (isExercise) {
            Router.getInstance().open(
                    this,
                    new RouteRequest.Builder()
                            .setUrl(String.format("/%s/jam_analysis/manual_report/detail_exercise", tiCourse))
                            .putParam("exerciseId", report.getExerciseId())
                            .build()
            );
        } else {
            Router.getInstance().open(
                    this,
                    new RouteRequest.Builder()
                            .setUrl(String.format("/%s/jam_analysis/manual_report/detail_jam", tiCourse))
                            .putParam("jamId", jamId)
                            .putParam("paperId", report.getPaperId())
                            .build()
            );
        }
    }

    /**
     * This is an identity mapping. A SubjectiveManualReport is already a ShenlunExerciseReport, so
     * returning it only widens the type.
     */
    private static ShenlunExerciseReport convertReport(SubjectiveManualReport report) throws Exception {
        return report;
    }
}
