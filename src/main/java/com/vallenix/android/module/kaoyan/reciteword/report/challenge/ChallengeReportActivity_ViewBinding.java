/*
 * Binds the report activity's recycler view and title bar fields to views in the given layout,
 * failing at once if either id is missing or has the wrong type. unbind nulls both fields and
 * clears the target, so a second call throws IllegalStateException.
 */
package com.vallenix.android.module.kaoyan.reciteword.report.challenge;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.reciteword.R;

import butterknife.internal.Utils;

public class ChallengeReportActivity_ViewBinding implements Unbinder {
    private ChallengeReportActivity target;

    public ChallengeReportActivity_ViewBinding(ChallengeReportActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        ChallengeReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.titleBar = null;
    }
}
