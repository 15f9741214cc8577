/*
 * Binds the two view fields of ReportFragment by id from the given root view, and clears them
 * again on unbind.
 */
package com.vallenix.android.module.zixi.room.report;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.question.common.report.view.SolutionBar;

import butterknife.internal.Utils;

public class ReportFragment_ViewBinding implements Unbinder {
    private ReportFragment target;

    public ReportFragment_ViewBinding(ReportFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type.
        target.reportContent = Utils.findRequiredViewAsType(source, R.id.report_content, "field 'reportContent'", LinearLayout.class);
        target.solutionBar = Utils.findRequiredViewAsType(source, R.id.solution_bar, "field 'solutionBar'", SolutionBar.class);
    }

    @Override
    public void unbind() {
        ReportFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reportContent = null;
        target.solutionBar = null;
    }
}
