/*
 * Builds the ranking detail panel for a position from a Data holder. While statistics are still
 * running, the highest and average scores are replaced by the placeholder "统计中". All other fields
 * pass to the panel unchanged.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.view.report.ReportPositionDetailPanel;
import com.vallenix.android.common.data.BaseData;

import androidx.lifecycle.LifecycleOwner;

public class PositionStatisticsRender extends ReportRender<PositionStatisticsRender.Data> {
    public PositionStatisticsRender(Context context, LifecycleOwner owner, ViewGroup parent) {
        super(context, owner, parent);
    }

    @Override
    public View createView(PositionStatisticsRender.Data data) {
        // A new panel is created on every call, using the parent view's context.
        ReportPositionDetailPanel panel = new ReportPositionDetailPanel(parent.getContext());
        // Only the two score arguments depend on statisticsEnd; the title, position text, rank and
        // user total are passed in both branches.
        if(data.statisticsEnd) {
            panel.setPositionDetail(data.title, data.positionText, data.rank, data.totalUser,
                    data.highestScore, data.avgScore);
        }else{
            panel.setPositionDetail(data.title, data.positionText, data.rank, data.totalUser,
                    "统计中", "统计中");
        }
        return panel;
    }

    /**
     * Values are set once through the constructor and read directly by createView. The two scores
     * are used only when statisticsEnd is true.
     */
    public static class Data extends BaseData {
        boolean statisticsEnd;
        String title;
        String positionText;
        int rank;
        int totalUser;
        double highestScore;
        double avgScore;

        public Data(boolean statisticsEnd, String title, String positionText, int rank, int totalUser, double highestScore, double avgScore) {
            this.statisticsEnd = statisticsEnd;
            this.title = title;
            this.positionText = positionText;
            this.rank = rank;
            this.totalUser = totalUser;
            this.highestScore = highestScore;
            this.avgScore = avgScore;
        }
    }
}
