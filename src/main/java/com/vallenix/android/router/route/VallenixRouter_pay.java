/*
 * Supplies the payment module's route table as a new list on each call to routeList. Each entry
 * pairs a path string with the activity class registered for it, and every entry here passes
 * Integer.MAX_VALUE as its second argument.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.pay.activity.PointsBuyActivity;
import com.vallenix.android.module.pay.couponlist.SelectCouponGroupActivity;
import com.vallenix.android.module.pay.couponlist.UserCouponGroupActivity;
import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.orderdetail.OrderDetailActivity;
import com.vallenix.android.module.pay.orderlist.OrdersActivity;
import com.vallenix.android.module.pay.payagreement.PayAgreementActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteEntry;
import unnamed.RouteProvider;

public class VallenixRouter_pay implements RouteProvider {
    @Override
    public List<RouteEntry> routeList() {
        List<RouteEntry> routeEntries = new ArrayList<>();
        routeEntries.add(new RouteEntry("/pay/coupons", Integer.MAX_VALUE, UserCouponGroupActivity.class));

        routeEntries.add(new RouteEntry("/pay/coupons/select", Integer.MAX_VALUE, SelectCouponGroupActivity.class));

        routeEntries.add(new RouteEntry("/{kePrefix}/points/pay/{productId}", Integer.MAX_VALUE, PointsBuyActivity.class));

        routeEntries.add(new RouteEntry("/sale/center/pay", Integer.MAX_VALUE, SaleCenterPayActivity.class));

        // PayAgreementActivity is registered under two paths: this fixed one and the
        // lecture-scoped one below.
        routeEntries.add(new RouteEntry("/pay/agreement", Integer.MAX_VALUE, PayAgreementActivity.class));

        routeEntries.add(new RouteEntry("/{kePrefix}/lecture/{lectureId}/smallclass/agreement", Integer.MAX_VALUE, PayAgreementActivity.class));

        // Both the order detail path and the orders list path are registered; "/pay/orders/detail"
        // is added to the list before its prefix "/pay/orders".
        routeEntries.add(new RouteEntry("/pay/orders/detail", Integer.MAX_VALUE, OrderDetailActivity.class));

        routeEntries.add(new RouteEntry("/pay/orders", Integer.MAX_VALUE, OrdersActivity.class));
        return routeEntries;
    }
}
