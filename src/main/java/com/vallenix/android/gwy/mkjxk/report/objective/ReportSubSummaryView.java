package com.vallenix.android.gwy.mkjxk.report.objective;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.gwy.mkjxk.data.AnalysisReportHome;

/**
 * The page's summary: the name of its level-1 keypoint, shown at the top of the page.
 */
public class ReportSubSummaryView {
    private final TextView titleView;

    public ReportSubSummaryView(Context context, ViewGroup summaryContainer) {
        titleView = new TextView(context);
        summaryContainer.addView(titleView);
    }

    public void bind(AnalysisReportHome analysisReport, int jamAnalysisLessonId, int firstKeypointId) {
        titleView.setText(analysisReport.keypointLevel1.keypointName);
    }
}
