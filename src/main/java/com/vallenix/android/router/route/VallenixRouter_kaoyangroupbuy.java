/*
 * Registers five group-buy templates, all of type ACTIVITY; routeList returns a new ArrayList in
 * the order written.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.groupbuy.address.ShippingAddressActivity;
import com.vallenix.android.module.kaoyan.groupbuy.address.ShippingAddressResultActivity;
import com.vallenix.android.module.kaoyan.groupbuy.history.GroupBuyHistoryActivity;
import com.vallenix.android.module.kaoyan.groupbuy.home.GroupBuyHomeActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyangroupbuy implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> models = new ArrayList<>();
        // GroupBuyHomeActivity is registered both with a leading tiCourse segment and, on the next
        // entry, without one.
        models.add(new RouteMeta("/{tiCourse}/group/buy/home", Integer.MAX_VALUE, GroupBuyHomeActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/group/buy/home", Integer.MAX_VALUE, GroupBuyHomeActivity.class, RouteMeta.Type.ACTIVITY));
        // History is the only entry here passing 1; the other four pass Integer.MAX_VALUE.
        models.add(new RouteMeta("/{tiCourse}/group/buy/history", 1, GroupBuyHistoryActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/group/shipping/address", Integer.MAX_VALUE, ShippingAddressActivity.class, RouteMeta.Type.ACTIVITY));
        // The result route adds one segment to the shipping address template and opens a separate
        // activity.
        models.add(new RouteMeta("/{tiCourse}/group/shipping/address/result", Integer.MAX_VALUE, ShippingAddressResultActivity.class, RouteMeta.Type.ACTIVITY));
        return models;
    }
}
