/*
 * Finds GoodsSetFragment's list view in the inflated layout by id and assigns it to the fragment,
 * throwing if it is missing or not a RecyclerView. unbind clears that field and may run only once;
 * a second call throws IllegalStateException.
 */
package com.vallenix.android.ke.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class GoodsSetFragment_ViewBinding implements Unbinder {
    private GoodsSetFragment target;

    public GoodsSetFragment_ViewBinding(GoodsSetFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GoodsSetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared first, so calling unbind again is detected by the check above.
        this.target = null;

        target.recyclerView = null;
    }
}
