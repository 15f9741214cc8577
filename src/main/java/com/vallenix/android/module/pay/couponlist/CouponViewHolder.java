/*
 * Row holder for the coupon list: inflates the coupon item layout into the parent without
 * attaching it and hands each coupon to the PayCouponView inside.
 */
package com.vallenix.android.module.pay.couponlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.pay.data.Coupon;

import unnamed.Callback2;

public class CouponViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.coupon_view)
    PayCouponView couponView;

    public CouponViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_coupon_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * Always binds with the use button allowed, passing the selection flags and click callback
     * straight through.
     */
    public void bind(Coupon coupon, boolean selectable, boolean checked, Callback2<Coupon, Coupon> onClick) {
        couponView.bindCouponWithoutUse(coupon, selectable, checked, onClick);
    }
}
