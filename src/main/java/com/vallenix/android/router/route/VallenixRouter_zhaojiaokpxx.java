/*
 * Registers a single route, /zj/allcard/{cardSubjectId}, opening AllStudyCardsActivity with the
 * card subject id taken from the path; routeList returns it in a new one-entry list.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.zhaojiao.kpxx.ui.AllStudyCardsActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_zhaojiaokpxx implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();

        buffer.add(new RouteMeta("/zj/allcard/{cardSubjectId}", Integer.MAX_VALUE,
                AllStudyCardsActivity.class, RouteMeta.Type.ACTIVITY));

        return buffer;
    }
}
