/*
 * Shows the coupon row of a payment page and opens the coupon picker when the row is tapped. init
 * inflates the row's layout into the view itself. bindCoupon then fills the type and discount
 * labels from the chosen coupon and installs a click listener that captures that same coupon,
 * order and prefix. The picker is therefore always launched with whatever bindCoupon received
 * last, and each new call replaces the listener.
 */
package com.vallenix.android.module.pay.huabei.view.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ChineseNumberFormatter;
import unnamed.ContextUtils2;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;

public class CouponView extends FbLinearLayout {

    public CouponView(Context context) {
        super(context);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // inflater.from is the static LayoutInflater.from, so the passed inflater instance is not
        // used. Attaching to this view makes the ids set in bindCoupon resolvable inside the row.
        inflater.from(context).inflate(R.layout.pay_coupon_info_view, this, true);
    }

    public void bindCoupon(final String kePrefix, final RequestOrder requestOrder,
            final Coupon coupon, float couponDeal) {
        // With a null coupon the type label is blanked, the detail shows the pick-a-coupon prompt,
        // and couponDeal is ignored.
        String type = "";
        String detail = "选择优惠券";
        if (coupon != null) {
            type = String.format("已选%s", Coupon.getTypeName(coupon.getType()));
            detail = String.format("优惠%s元", ChineseNumberFormatter.format(couponDeal, 2));
        }
        new ViewBinder(this)
                .setText(R.id.pay_coupon_type, type)
                .setText(R.id.pay_coupon_detail, detail);
        // The lambda captures the bound arguments, so the picker only sees a new coupon or order
        // after bindCoupon runs again.
        setOnClickListener((view) -> {
            onCouponClick(coupon, requestOrder, kePrefix, view);
        });
    }

    private void onCouponClick(Coupon coupon, RequestOrder requestOrder,
            String kePrefix, View view) {
        // Sends the currently bound coupon (possibly null) as preSelectedCoupon, plus the order
        // and prefix, to the selection route under request code 630; any result handling has to
        // match that code.
        RouteRequest r =
                new RouteRequest.Builder()
                        .setUrl("/pay/coupons/select")
                        .setRequestCode(630)
                        .putParam("preSelectedCoupon", coupon)
                        .putParam("requestOrder", requestOrder)
                        .putParam("kePrefix", kePrefix)
                        .build();
        // The route is opened from the activity that hosts this view rather than from the view's
        // own context.
        Router.getInstance().open(ContextUtils2.getActivityOfView(this), r);
        //增加sensors
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
