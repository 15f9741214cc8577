/*
 * Binds HistoryActivity's container, pull-to-refresh frame and list fields by id, and clears them
 * on unbind. A lookup fails if the view is missing, or if a typed view has the wrong class. After
 * unbind the target is null, and a second unbind throws IllegalStateException.
 */
package com.vallenix.android.module.zixi.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class HistoryActivity_ViewBinding implements Unbinder {
    private HistoryActivity target;

    public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
        this.target = target;

        // The container is looked up as a plain View with no class check, unlike the two typed
        // lookups after it.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.contentList = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'contentList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.ptrFrameLayout = null;
        target.contentList = null;
    }
}
