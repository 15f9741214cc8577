/*
 * Registers one route, mapping the fixed path /settings/recommend/switch to
 * RecommendSwitchActivity. routeList builds a new one-entry list on each call.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.gwy.settings.recommend.RecommendSwitchActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_settings implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        list.add(new RouteMeta("/settings/recommend/switch", Integer.MAX_VALUE, RecommendSwitchActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
