/*
 * Builds a three-row statistics panel from an exercise report's mock-exam stats: highest score,
 * average score and the share of candidates beaten. Each row pairs a plain label with a colored
 * value span. The rows go to a ReportDetailPanel, which createView returns; without jam stats it
 * returns null and builds nothing.
 */
package com.vallenix.android.gwy.mkds.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.business.question.view.report.ReportDetailPanel;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.mkds.R;
import com.vallenix.android.gwy.question.exercise.report.ReportRender;

import unnamed.ChineseNumberFormatter;
import androidx.lifecycle.LifecycleOwner;

public class ScoreStatisticsRender extends ReportRender<ScoreStatisticsRender.Data> {

    /**
     * Wraps the report so that ReportActivity's registry can map this Data class to this render.
     */
    public static class Data extends BaseData {
        public final ExerciseReport report;

        public Data(ExerciseReport report) {
            this.report = report;
        }
    }

    public ScoreStatisticsRender(Context context,
                            LifecycleOwner host,
                            ViewGroup container) {
        super(context, host, container);
    }

    @Override
    public View createView(Data data) {
        // A report without jam stats yields no view instead of failing on the getters below.
        if (data.report.getJamStat() == null) {
            return null;
        }
        // Row i holds the pair {label, value}, giving three rows of two columns.
        CharSequence[][] rows = new CharSequence[3][2];
        rows[0][0] = "模考最高分";
        // Scores are cast to float, passed to ChineseNumberFormatter with 1 as its second
        // argument, and suffixed with the score unit character.
        rows[0][1] = new SpanUtils()
                .append(ChineseNumberFormatter.format((float) data.report.getJamStat().getHighestScore(), 1) + "分")
                .setForegroundColor(context.getResources().getColor(R.color.fb_yellow))
                .create();
        rows[1][0] = "模考平均得分";
        rows[1][1] = new SpanUtils()
                .append(ChineseNumberFormatter.format((float) data.report.getJamStat().getAvgScore(), 1) + "分")
                .setForegroundColor(context.getResources().getColor(R.color.fb_blue))
                .create();
        rows[2][0] = "已击败考生";
        // The rank number and the percent sign are separate spans in the same color. The sign is
        // scaled to 0.5416667 of the text size, for example 13 px against 24 px.
        rows[2][1] = new SpanUtils()
                .append(ChineseNumberFormatter.format((float) data.report.getScoreRank(), 1))
                .setForegroundColor(context.getResources().getColor(R.color.option_solution_bg_correct))
                .append("%")
                .setFontProportion(0.5416667f)
                .setForegroundColor(context.getResources().getColor(R.color.option_solution_bg_correct))
                .create();
        ReportDetailPanel panel = new ReportDetailPanel(context);
        panel.setRows(rows);
        return panel;
    }
}
