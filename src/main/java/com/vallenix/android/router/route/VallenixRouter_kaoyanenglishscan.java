/*
 * Registers one template, /{tiCourse}/camera/input, which opens EnglishScanActivity with
 * Integer.MAX_VALUE as its int argument; routeList returns a new single-entry ArrayList per call.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.english.scan.EnglishScanActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanenglishscan implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> models = new ArrayList<>();
        models.add(new RouteMeta("/{tiCourse}/camera/input", Integer.MAX_VALUE, EnglishScanActivity.class, RouteMeta.Type.ACTIVITY));
        return models;
    }
}
