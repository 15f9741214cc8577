/*
 * A ButterKnife binding that assigns the title, position-name and statistics views of
 * ReportPositionDetailPanel by id, and nulls all of them again on unbind.
 */
package com.vallenix.android.business.question.view.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.question.R;

import butterknife.internal.Utils;

public class ReportPositionDetailPanel_ViewBinding implements Unbinder {
    private ReportPositionDetailPanel target;

    /**
     * Each lookup throws if its id is missing or the view has the wrong type, so the inflated
     * layout must contain all three.
     */
    public ReportPositionDetailPanel_ViewBinding(ReportPositionDetailPanel target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
        target.positionTextView = Utils.findRequiredViewAsType(source, R.id.position_text_view, "field 'positionTextView'", TextView.class);
        target.reportDetailPanel = Utils.findRequiredViewAsType(source, R.id.position_score_stat, "field 'reportDetailPanel'", ReportDetailPanel.class);
    }

    @Override
    public void unbind() {
        ReportPositionDetailPanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.positionTextView = null;
        target.reportDetailPanel = null;
    }
}
