/*
 * Registers five lead study and lead reading routes, each pairing a path template with an ACTIVITY
 * class, in a new list returned to the caller.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanleadstudy implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        metaList.add(new RouteMeta("/{tiCourse}/leadread/detail", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.leadstudy.read.LeadReadDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/leadstudy/detail", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.leadstudy.detail.LeadStudyDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/leadstudy/home", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.leadstudy.home.LeadStudyHomeActivity.class, RouteMeta.Type.ACTIVITY));
        // This entry passes 1 as the second argument, unlike the Integer.MAX_VALUE of the other
        // entries here. Its path has no {tiCourse} segment, so it is a fixed path.
        metaList.add(new RouteMeta("/sale/guide/center/kaoyanleadlearning", 1, com.vallenix.android.module.kaoyan.leadstudy.buy.LeadStudySaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/kaoyanleadlearning/pay", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.leadstudy.buy.LeadStudyPayActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
