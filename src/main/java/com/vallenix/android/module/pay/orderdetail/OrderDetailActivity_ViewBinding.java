/*
 * Binds the activity's list view and red-packet entry view from the given root view and clears
 * them again on unbind, following the Butter Knife Unbinder contract; the activity reads these
 * fields in initData and bindView.
 */
package com.vallenix.android.module.pay.orderdetail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class OrderDetailActivity_ViewBinding implements Unbinder {
    private OrderDetailActivity target;

    public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
        this.target = target;

        // Required lookups throw if either id is missing from the layout, naming the field in the
        // message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.redPacketEntryView = Utils.findRequiredView(source, R.id.red_packet_entry, "field 'redPacketEntryView'");
    }

    @Override
    public void unbind() {
        OrderDetailActivity target = this.target;
        // Nulling the target first makes a second unbind throw instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.redPacketEntryView = null;
    }
}
