/*
 * Binds the activity's list view: the constructor looks up R.id.list_view in source and stores it
 * as a RecyclerView, and unbind clears that field and the target reference.
 */
package com.vallenix.android.business.sales_view.group.subpage.comment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class SalesCommentsActivityNew_ViewBinding implements Unbinder {

    private SalesCommentsActivityNew target;

    public SalesCommentsActivityNew_ViewBinding(SalesCommentsActivityNew target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The null check makes a second unbind call do nothing.
        if (target != null) {
            target.recyclerView = null;
            target = null;
        }
    }

}
