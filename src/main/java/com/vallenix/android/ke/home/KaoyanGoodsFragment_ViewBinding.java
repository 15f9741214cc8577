/*
 * Finds KaoyanGoodsFragment's pull-refresh container and list views in the inflated layout by id
 * and assigns them to its fields, throwing if either is missing or has the wrong type. unbind
 * clears both fields and may run only once; a second call throws IllegalStateException.
 */
package com.vallenix.android.ke.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class KaoyanGoodsFragment_ViewBinding implements Unbinder {
    private KaoyanGoodsFragment target;

    public KaoyanGoodsFragment_ViewBinding(KaoyanGoodsFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'refreshLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        KaoyanGoodsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes a second unbind fail at the null check above instead
        // of clearing the fields again.
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
