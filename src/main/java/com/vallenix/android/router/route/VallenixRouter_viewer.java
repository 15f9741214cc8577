/*
 * Registers one route, the fixed path /pdf/view to PdfViewActivity; routeList builds and returns a
 * new single-entry list on each call.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.pdf.viewer.PdfViewActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_viewer implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();

        buffer.add(new RouteMeta("/pdf/view", Integer.MAX_VALUE,
                PdfViewActivity.class, RouteMeta.Type.ACTIVITY));

        return buffer;
    }
}
