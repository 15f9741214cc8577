/*
 * Renders a two-row statistics panel for a report: the top row shows the highest value in yellow
 * and the bottom row the average in blue. In score mode the values are the paper's highest and
 * average scores; otherwise they are the highest and average correct-answer counts. A new
 * ReportDetailPanel is built on every createView.
 */
package com.vallenix.android.gwy.minimk.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.business.question.view.report.ReportDetailPanel;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.minimk.R;
import com.vallenix.android.gwy.question.exercise.report.ReportRender;

import androidx.lifecycle.LifecycleOwner;
import unnamed.NumberFormatter;

public class ScoreStatisticsRender extends ReportRender<ScoreStatisticsRender.Data> {
    public ScoreStatisticsRender(
            Context context,
            LifecycleOwner lifecycleOwner,
            ViewGroup parent) {
        super(context, lifecycleOwner, parent);
    }

    @Override
    public View createView(Data data) {
        ReportDetailPanel view = new ReportDetailPanel(context);
        // Each row is a label in column 0 and a colored value in column 1.
        CharSequence[][] rows = new CharSequence[2][2];
        // hasWritingQuestion comes from MiniMkdsReportActivity, which sets it when the report has
        // question analyses.
        if (data.hasWritingQuestion) {
            rows[0][0] = "";
            rows[0][1] = new SpanUtils().append(NumberFormatter.formatNumber(data.report.getPaperHighestScore()))
                    .setForegroundColor(context.getResources().getColor(R.color.fb_yellow))
                    .create();
            rows[1][0] = "";
            rows[1][1] = new SpanUtils().append(NumberFormatter.formatNumber(data.report.getPaperAverageScore()))
                    .setForegroundColor(context.getResources().getColor(R.color.fb_blue))
                    .create();
        } else {
            rows[0][0] = "最高答对题数";
            rows[0][1] = new SpanUtils().append(NumberFormatter.formatNumber(data.report.getHighestCorrectNum()))
                    .setForegroundColor(context.getResources().getColor(R.color.fb_yellow))
                    .create();
            rows[1][0] = "平均答对题数";
            rows[1][1] = new SpanUtils().append(NumberFormatter.formatNumber(data.report.getAvgCorrectNum()))
                    .setForegroundColor(context.getResources().getColor(R.color.fb_blue))
                    .create();
        }
        view.setRows(rows);
        return view;
    }

    public static class Data extends BaseData {
        ExerciseReport report;
        /**
         * Set only in the constructor here; it picks score values or correct-count values in
         * createView.
         */
        boolean hasWritingQuestion;

        public Data(ExerciseReport report, boolean hasWritingQuestion) {
            this.report = report;
            this.hasWritingQuestion = hasWritingQuestion;
        }
    }
}
