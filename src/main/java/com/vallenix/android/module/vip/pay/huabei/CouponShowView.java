/*
 * Read-only coupon card that reuses the pay coupon list view. showCoupon binds a coupon with fixed
 * flag values and a resolver that always returns null.
 */
package com.vallenix.android.module.vip.pay.huabei;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.pay.couponlist.PayCouponView;

public class CouponShowView extends PayCouponView {
    public CouponShowView(Context context) {
        super(context);
    }

    public CouponShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showCoupon(Coupon coupon) {
        super.bindCoupon(coupon, false, false, true, CouponShowView::resolveCoupon);
    }

    /**
     * Passed to bindCoupon as the resolver callback; it ignores its argument.
     */
    private static Coupon resolveCoupon(Coupon coupon) {
        return null;
    }
}
