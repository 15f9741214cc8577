/*
 * Registers seven subject templates, six under a leading {tiCourse} segment and one,
 * /subject/select, without it. routeList returns a new ArrayList in the order written, and every
 * entry is of type ACTIVITY.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.account.subject.KYSubjectSelectActivity;
import com.vallenix.android.module.kaoyan.account.subject.course.KYSubjectCourseActivity;
import com.vallenix.android.module.kaoyan.account.subject.uncertain.both.KYCourseSelectActivity;
import com.vallenix.android.module.kaoyan.account.subject.uncertain.school.KYSchoolSearchActivity;
import com.vallenix.android.module.kaoyan.account.subject.uncertain.school.KYSchoolSelectActivity;
import com.vallenix.android.module.kaoyan.account.subject.uncertain.school.KYSchoolSubscribeActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanaccount implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> models = new ArrayList<>();
        models.add(new RouteMeta("/{tiCourse}/subject/course/select", Integer.MAX_VALUE, KYSubjectCourseActivity.class, RouteMeta.Type.ACTIVITY));
        // This is the only entry with no tiCourse segment and the only one passing 0; the other
        // six pass Integer.MAX_VALUE.
        models.add(new RouteMeta("/subject/select", 0, KYSubjectSelectActivity.class, RouteMeta.Type.ACTIVITY));
        // school, school/subscribe and school/search share the uncertain_school/school prefix, and
        // the last two each add one segment.
        models.add(new RouteMeta("/{tiCourse}/subject/uncertain_school/school", Integer.MAX_VALUE, KYSchoolSelectActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/subject/uncertain_school/school/subscribe", Integer.MAX_VALUE, KYSchoolSubscribeActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/subject/uncertain_school/school/search", Integer.MAX_VALUE, KYSchoolSearchActivity.class, RouteMeta.Type.ACTIVITY));
        // This class is written with its full package name because another KYSchoolSelectActivity,
        // from the uncertain.school package, is already imported, and Java allows only one
        // single-type import per simple name. This one sits under uncertain_major.
        models.add(new RouteMeta("/{tiCourse}/subject/uncertain_major/school", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.account.subject.uncertain.major.KYSchoolSelectActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/subject/uncertain/base/course", Integer.MAX_VALUE, KYCourseSelectActivity.class, RouteMeta.Type.ACTIVITY));
        return models;
    }
}
