/*
 * Links the report activity's title bar, content view and bottom bar to views found in the given
 * source, and clears them on unbind. All three lookups are required and type-checked.
 */
package com.vallenix.android.gufen.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.gufen.R;

import butterknife.internal.Utils;

public class GufenReportActivity_ViewBinding implements Unbinder {
    private GufenReportActivity target;

    public GufenReportActivity_ViewBinding(GufenReportActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view,"field 'contentView'", LinearLayout.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        GufenReportActivity target = this.target;
        // The target is null after the first unbind, so a repeated unbind throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.contentView = null;
        target.bottomBar = null;
    }
}
