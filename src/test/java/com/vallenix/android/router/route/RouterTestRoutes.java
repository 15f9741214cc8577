package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.RouterTestScreen;

/**
 * Test-only route table; the Router finds it in the route package like the app's own tables.
 */
public class RouterTestRoutes implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        list.add(new RouteMeta("/routertest/{tiCourse}/lecture/{lectureId:\\d+}", Integer.MAX_VALUE,
                RouterTestScreen.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
