/*
 * Registers two mock-exam screens under a {tiCourse} prefix: exam-code verification, which also
 * takes jamId from the path, and the enrollment home; routeList returns them in a new two-entry
 * list.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.yiliao.mkds.enroll.VerifyExamCodeActivity;
import com.vallenix.android.module.yiliao.mkds.enroll.YiliaoMkdsEnrollActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_yiliao_mkds implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();

        buffer.add(new RouteMeta("/{tiCourse}/shareMkds/verifyExamCode/{jamId}", Integer.MAX_VALUE,
                VerifyExamCodeActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/{tiCourse}/hszgMkds/home", Integer.MAX_VALUE,
                YiliaoMkdsEnrollActivity.class, RouteMeta.Type.ACTIVITY));

        return buffer;
    }
}
