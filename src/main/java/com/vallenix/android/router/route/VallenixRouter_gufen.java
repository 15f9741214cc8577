/*
 * Registers four score-estimate activities under path templates, each with the value 1 and the
 * type ACTIVITY; every template starts with the {tiCourse} variable, and the exercise and report
 * screens also carry {mkdsId}.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

/** The score estimate's screens, at the paths GufenRouter opens them by (their path variables are the screens' own). */
public class VallenixRouter_gufen implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        // A new list is built on each call, so a caller may keep or change it without affecting
        // later calls.
        List<RouteMeta> metaList = new ArrayList<>();
        metaList.add(new RouteMeta("/{tiCourse}/gufen/home", 1, com.vallenix.android.gufen.enroll.GufenEnrollActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/gufen/history", 1, com.vallenix.android.gufen.history.GufenHistoryActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/gufen/{mkdsId}/exercise", 1, com.vallenix.android.gufen.question.GufenExerciseActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/gufen/{mkdsId}/report", 1, com.vallenix.android.gufen.report.GufenReportActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
