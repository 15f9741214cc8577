package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.RouterTestScreen;

/**
 * Test-only stand-in for the login route, the last choice when the app's own login table is there.
 */
public class UserSessionTestRoutes implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        list.add(new RouteMeta("/login/router", Integer.MAX_VALUE, RouterTestScreen.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
