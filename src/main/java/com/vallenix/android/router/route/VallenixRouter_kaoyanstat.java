/*
 * Returns two statistics routes, detail and rank, each under a {tiCourse} prefix with
 * Integer.MAX_VALUE as the second argument and an ACTIVITY target.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanstat implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        // Each call allocates a new two-element list.
        List<RouteMeta> metaList = new ArrayList<>();
        metaList.add(new RouteMeta("/{tiCourse}/stat/detail", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.stat.detail.StatDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/stat/rank", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.stat.rank.StatRankActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
