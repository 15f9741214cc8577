/*
 * Binds the dialog's four view fields from an inflated root and clears them again. The constructor
 * looks up each view by id and fails with a message naming the field if the view is missing.
 * unbind nulls the fields and throws if it is called a second time.
 */
package com.vallenix.android.module.vip.pay.huabei;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class ContinueCouponPayDialog_ViewBinding implements Unbinder {
    private ContinueCouponPayDialog target;

    public ContinueCouponPayDialog_ViewBinding(ContinueCouponPayDialog target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.close = Utils.findRequiredView(source, R.id.close, "field 'close'");
        target.couponShowView = Utils.findRequiredViewAsType(source, R.id.coupon_show_view, "field 'couponShowView'", CouponShowView.class);
        target.buyView = Utils.findRequiredViewAsType(source, R.id.buy_view, "field 'buyView'", TextView.class);
    }

    @Override
    public void unbind() {
        ContinueCouponPayDialog target = this.target;
        // A second unbind finds target already null and fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.close = null;
        target.couponShowView = null;
        target.buyView = null;
    }
}
