/*
 * Looks up the trend container, title text, axis view and distribution view of a score
 * distribution view by id, failing if any is missing or of the wrong type, and assigns them to its
 * fields. unbind clears those fields and the stored target, once. A second call sees the null
 * target and returns.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.question.view.report.ReportDistView;
import com.vallenix.android.business.question.view.report.ReportImageAxis;
import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class ScoreDistributionRender$ScoreDistributionView_ViewBinding implements Unbinder {
    private ScoreDistributionRender.ScoreDistributionView target;

    public ScoreDistributionRender$ScoreDistributionView_ViewBinding(ScoreDistributionRender.ScoreDistributionView target, View source) {
        this.target = target;

        target.trendContainer = Utils.findRequiredViewAsType(source, R.id.report_trend, "field 'trendContainer'", ViewGroup.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.report_trend_title_view, "field 'titleView'", TextView.class);
        target.axisView = Utils.findRequiredViewAsType(source, R.id.report_trend_axis_view, "field 'axisView'", ReportImageAxis.class);
        target.distView = Utils.findRequiredViewAsType(source, R.id.report_trend_dist_view, "field 'distView'", ReportDistView.class);
    }

    @Override
    public void unbind() {
        ScoreDistributionRender.ScoreDistributionView target = this.target;
        if (target == null) {
            return;
        }
        // Dropping the target before clearing fields is what makes later unbind calls no-ops.
        this.target = null;

        target.trendContainer = null;
        target.titleView = null;
        target.axisView = null;
        target.distView = null;
    }
}
