/*
 * Finds the list view in a SelectCouponsFragment's root view and assigns it to the fragment's
 * recyclerView field; unbind clears that field and works only once.
 */
package com.vallenix.android.module.pay.couponlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class SelectCouponsFragment_ViewBinding implements Unbinder {
    private SelectCouponsFragment target;

    public SelectCouponsFragment_ViewBinding(SelectCouponsFragment target, View source) {
        this.target = target;

        // If the id is missing or names a view of another type, the lookup fails and its message
        // reports this description string.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectCouponsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
