/*
 * Connects CouponViewHolder's couponView field to the coupon_view child of the row layout, and
 * clears it on unbind.
 */
package com.vallenix.android.module.pay.couponlist;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class CouponViewHolder_ViewBinding implements Unbinder {
    private CouponViewHolder target;

    public CouponViewHolder_ViewBinding(CouponViewHolder target, View source) {
        this.target = target;

        // Throws if the layout has no coupon_view or it is not a PayCouponView.
        target.couponView = Utils.findRequiredViewAsType(source, R.id.coupon_view, "field 'couponView'", PayCouponView.class);
    }

    @Override
    public void unbind() {
        CouponViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.couponView = null;
    }
}
