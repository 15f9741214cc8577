/*
 * Binds the stage list activity's recycler view and title bar to views found in the given root,
 * and releases them on unbind.
 */
package com.vallenix.android.module.kaoyan.training.stagelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.training.R;

import butterknife.internal.Utils;

public class KYCampStageListActivity_ViewBinding implements Unbinder {
    private KYCampStageListActivity target;

    public KYCampStageListActivity_ViewBinding(KYCampStageListActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with an exception naming the field if the view is missing
        // or has the wrong type, so the layout must contain both ids.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        KYCampStageListActivity target = this.target;
        // The target reference is cleared first, so a second unbind call does nothing.
        this.target = null;
        if (target != null) {
            target.recyclerView = null;
            target.titleBar = null;
        }
    }

}
