/*
 * Registers ten path templates under one2one and kaoyanone2one segments, all of type
 * RouteMeta.Type.ACTIVITY. routeList builds a new ArrayList per call and returns it in the order
 * written. Two activities each appear under two paths: KYOne2OneBaseSaleCenterActivity and
 * One2OneListActivity.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.one_to_one.detail.reservation.KYOne2OneDetailActivity;
import com.vallenix.android.module.kaoyan.one_to_one.home.One2OneListActivity;
import com.vallenix.android.module.kaoyan.one_to_one.lecture.planintro.KYPlanIntroActivity;
import com.vallenix.android.module.kaoyan.one_to_one.sale.KYOne2OneBaseSaleCenterActivity;
import com.vallenix.android.module.kaoyan.one_to_one.sale.KYOne2OneLecturePayActivity;
import com.vallenix.android.module.kaoyan.one_to_one.sale.KYOne2OneLectureSaleCenterActivity;
import com.vallenix.android.module.kaoyan.one_to_one.sale.KYOne2OnePayActivity;
import com.vallenix.android.module.kaoyan.one_to_one.sale.KYOne2OneSaleCenterActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyan1v1 implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> models = new ArrayList<>();
        // Entries whose screens do not compile yet are commented out (see the README); they come back with their screens.
        // The center and center_simply paths both open the same activity.
        models.add(new RouteMeta("/sale/guide/center/kaoyanone2one", 1, KYOne2OneBaseSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/sale/guide/center_simply/kaoyanone2one", 1, KYOne2OneBaseSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/one2one/lecture/home", 1, KYOne2OneLectureSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        // Only the two pay routes pass Integer.MAX_VALUE, and the other eight pass 1. Their middle
        // segment is kaoyanone2one, not the one2one used by the home routes.
        models.add(new RouteMeta("/{tiCourse}/kaoyanone2one/lecture/pay", Integer.MAX_VALUE, KYOne2OneLecturePayActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/kaoyanone2one/pay", Integer.MAX_VALUE, KYOne2OnePayActivity.class, RouteMeta.Type.ACTIVITY));
        // This template and the home/mine entry below differ by one trailing segment, so
        // /x/one2one/home/mine fits only the mine template.
        models.add(new RouteMeta("/{tiCourse}/one2one/home", 1, KYOne2OneSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        // These lesson templates start at one2one with no tiCourse segment. The detail template
        // has four segments and the plan template has five, as in /one2one/lesson/3/plan/9.
        models.add(new RouteMeta("/one2one/lesson/detail/{reservationId}", 1, KYOne2OneDetailActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/one2one/home/mine", 1, One2OneListActivity.class, RouteMeta.Type.ACTIVITY));
        // The list template opens the same One2OneListActivity as home/mine above.
        models.add(new RouteMeta("/{tiCourse}/one2one/lesson/list", 1, One2OneListActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/one2one/lesson/{lessonId}/plan/{planTemplateId}", 1, KYPlanIntroActivity.class, RouteMeta.Type.ACTIVITY));
        return models;
    }
}
