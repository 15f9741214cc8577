/*
 * Lists an analysis report's level-2 keypoint names as plain text rows, in a vertical list added
 * to the given container when constructed.
 */
package com.vallenix.android.gwy.mkjxk.report.objective;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.mkjxk.data.AnalysisReportHome;
import com.vallenix.android.gwy.mkjxk.data.JamReportExtra;
import com.vallenix.android.gwy.mkjxk.data.KeyPointLevel2;

import java.util.List;

import unnamed.KeyPointGroup;

/**
 * The page's level-2 keypoints, one row each, in the report's order.
 */
public class ReportSubKeypointView {
    private final FbActivity activity;
    private final LinearLayout listView;

    public ReportSubKeypointView(FbActivity activity, ViewGroup keypointContainer) {
        this.activity = activity;
        listView = new LinearLayout(activity);
        listView.setOrientation(LinearLayout.VERTICAL);
        keypointContainer.addView(listView);
    }

    public void bind(int jamAnalysisLessonId, List<KeyPointGroup> keyPointGroups,
                     AnalysisReportHome analysisReport, JamReportExtra jamReportExtra) {
        // Cleared on each bind so rebinding replaces the rows; only the report's level-2 list is
        // read, giving one row per name in list order.
        listView.removeAllViews();
        for (KeyPointLevel2 keyPoint : analysisReport.keyPointLevel2s) {
            TextView row = new TextView(activity);
            row.setText(keyPoint.keypointName);
            listView.addView(row);
        }
    }
}
