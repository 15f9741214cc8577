/*
 * Binds the views of SalesCommentsActivity in the Butter Knife style. The constructor looks up
 * R.id.list_view in the source view as a RecyclerView and assigns it to recyclerView. unbind
 * clears that field and the target, and a second call throws IllegalStateException.
 */
package com.vallenix.android.business.sales_view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class SalesCommentsActivity_ViewBinding implements Unbinder {
    private SalesCommentsActivity target;

    public SalesCommentsActivity_ViewBinding(SalesCommentsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of another type, so the layout
        // must contain a RecyclerView with this id.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SalesCommentsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
