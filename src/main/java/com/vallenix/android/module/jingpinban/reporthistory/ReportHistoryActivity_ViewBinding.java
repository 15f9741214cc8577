/*
 * Connects the report history screen's fields to the title bar, loading view, hint,
 * pull-to-refresh container and list in its layout, and clears them again in unbind.
 */
package com.vallenix.android.module.jingpinban.reporthistory;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class ReportHistoryActivity_ViewBinding implements Unbinder {
    private ReportHistoryActivity target;

    public ReportHistoryActivity_ViewBinding(ReportHistoryActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.daily_report_history_titlebar, "field 'titleBar'", TitleBar.class);
        // loading is looked up without a type check because the field is a plain View; the other
        // lookups also check the view's class.
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ReportHistoryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields makes a second unbind call throw at the check
        // above.
        this.target = null;

        target.titleBar = null;
        target.loading = null;
        target.hint = null;
        target.ptrFrameLayout = null;
        target.recycler = null;
    }
}
