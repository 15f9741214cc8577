/*
 * Binds the views of one coupon row to an ItemHolder's fields and later clears them. The
 * constructor looks up each view by its id inside the inflated row and stores it on the holder. If
 * an id is missing or the view has the wrong type, the binding library fails at that point. unbind
 * nulls the same ten fields and may run only once for each binding object.
 */
package com.vallenix.android.module.vip.rights.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class CouponListAdapter$ItemHolder_ViewBinding implements Unbinder {
    private CouponListAdapter.ItemHolder target;

    /**
     * Every field listed here must exist in the row layout, because each lookup is a required one.
     * Two of them, how and leftCouponAmountAndLabelPanel, are kept as plain View, since the holder
     * never uses them as text or image views.
     */
    public CouponListAdapter$ItemHolder_ViewBinding(CouponListAdapter.ItemHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.how = Utils.findRequiredView(source, R.id.how, "field 'how'");
        target.use = Utils.findRequiredViewAsType(source, R.id.use, "field 'use'", TextView.class);
        target.leftCouponAmountAndLabelPanel = Utils.findRequiredView(source, R.id.leftCouponAmountAndLabelPanel, "field 'leftCouponAmountAndLabelPanel'");
        target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", ImageView.class);
        target.rmb = Utils.findRequiredViewAsType(source, R.id.rmb, "field 'rmb'", TextView.class);
        target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    }

    @Override
    public void unbind() {
        CouponListAdapter.ItemHolder target = this.target;
        // The target is copied into a local and this.target is nulled before the fields are
        // cleared. A second call to unbind therefore hits this exception instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.price = null;
        target.type = null;
        target.time = null;
        target.how = null;
        target.use = null;
        target.leftCouponAmountAndLabelPanel = null;
        target.coupon = null;
        target.rmb = null;
        target.discount = null;
    }
}
