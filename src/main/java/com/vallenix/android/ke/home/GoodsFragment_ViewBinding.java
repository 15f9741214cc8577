/*
 * Finds GoodsFragment's pull-refresh container and list views in the inflated layout by id and
 * assigns them to its fields, then clears them on unbind. Lookup throws if a view is missing or
 * has the wrong type. unbind may run only once, and a second call throws IllegalStateException.
 */
package com.vallenix.android.ke.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class GoodsFragment_ViewBinding implements Unbinder {
    private GoodsFragment target;

    public GoodsFragment_ViewBinding(GoodsFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'refreshLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GoodsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding's reference is cleared before the fields, so a repeated unbind hits the null
        // check above.
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
