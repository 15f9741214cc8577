/*
 * Supplies one route, mapping the fixed path /profile/feedback to FeedbackActivity as a RouteMeta
 * of type ACTIVITY.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanhome implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        // Each call builds a new list, so a caller that changes the returned list does not affect
        // later calls.
        List<RouteMeta> metaList = new ArrayList<>();
        metaList.add(new RouteMeta("/profile/feedback", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.home.feedback.FeedbackActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
