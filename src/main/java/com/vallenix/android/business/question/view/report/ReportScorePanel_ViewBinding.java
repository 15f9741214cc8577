/*
 * Binds ReportScorePanel's chart field to its view in the given source, as ButterKnife.bind in
 * init needs, and clears it again on unbind.
 */
package com.vallenix.android.business.question.view.report;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.chart.ArcProgressView;
import com.vallenix.android.business.question.R;

import butterknife.internal.Utils;

public class ReportScorePanel_ViewBinding implements Unbinder {
    private ReportScorePanel target;

    public ReportScorePanel_ViewBinding(ReportScorePanel target, View source) {
        this.target = target;

        // Throws if the source has no such view or it is not an ArcProgressView.
        target.scoreChartView = Utils.findRequiredViewAsType(source, R.id.score_chart_view, "field 'scoreChartView'", ArcProgressView.class);
    }

    @Override
    public void unbind() {
        ReportScorePanel target = this.target;
        // A second unbind fails, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scoreChartView = null;
    }
}
