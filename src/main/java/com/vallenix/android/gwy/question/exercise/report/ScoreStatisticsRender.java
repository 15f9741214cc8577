/*
 * Builds the statistics panel of a report from a table of text rows. When no table is given,
 * createView returns null and the section is left out.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.view.report.ReportDetailPanel;
import com.vallenix.android.common.data.BaseData;

import androidx.lifecycle.LifecycleOwner;

public class ScoreStatisticsRender extends ReportRender<ScoreStatisticsRender.Data> {

    public ScoreStatisticsRender(Context context, LifecycleOwner params, ViewGroup parent) {
        super(context, params, parent);
    }

    @Override
    public View createView(Data data) {
        // A null table yields no view, while an empty array still builds a panel.
        if (data.statisticsInfo == null) {
            return null;
        }
        ReportDetailPanel panel = new ReportDetailPanel(context);
        panel.setRows(data.statisticsInfo);
        return panel;
    }

    public static class Data extends BaseData {
        CharSequence[][] statisticsInfo;

        public Data(CharSequence[][] statisticsInfo) {
            this.statisticsInfo = statisticsInfo;
        }
    }
}
