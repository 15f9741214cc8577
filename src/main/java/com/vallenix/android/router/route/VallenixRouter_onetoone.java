package com.vallenix.android.router.route;

//import com.vallenix.android.one_to_one.detail.reservation.One2OneDetailActivity;
import com.vallenix.android.one_to_one.home.One2OneHomeActivity;
import com.vallenix.android.one_to_one.home.One2OneSaleCenterActivity;
//import com.vallenix.android.one_to_one.lecture.detail.One2OneLectureDetailActivity;
import com.vallenix.android.one_to_one.lecture.evaluate.One2OneLectureEvaluateActivity;
import com.vallenix.android.one_to_one.lecture.list.One2OneLectureListActivity;
//import com.vallenix.android.one_to_one.lecture.planintro.PlanIntroActivity;
import com.vallenix.android.one_to_one.lecture.report.One2OneLectureReportActivity;
import com.vallenix.android.one_to_one.lecture.sale.One2OneLectureSaleCenterActivity;
import com.vallenix.android.one_to_one.quota.MyQuotaActivity;
import com.vallenix.android.one_to_one.reservation.activity.SubjectChooseTimeActivity;
import com.vallenix.android.one_to_one.reservation.activity.TeacherChooseTimeActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

/**
 * Route table for one-to-one screens; each entry maps a path template to an activity registered
 * with type ACTIVITY.
 */
public class VallenixRouter_onetoone implements RouteProvider {
    /**
     * Returns a new list on every call, with entries in the order they are added.
     */
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        // Entries whose screens do not compile yet are commented out (see the README); they come back with their screens.
        // list.add(new RouteMeta("/one2one/lesson/detail/{reservationId}", Integer.MAX_VALUE, One2OneDetailActivity.class, RouteMeta.Type.ACTIVITY));
        // Both sale center paths pass 1, where the other routes here pass Integer.MAX_VALUE.
        list.add(new RouteMeta("/{tiCourse}/one2one/home", 1, One2OneSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/sale/guide/center/one2onequota", 1, One2OneSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        // The home screen has two paths. "/{tiCourse}/one2one/home" is one segment shorter and
        // opens the sale center instead.
        list.add(new RouteMeta("/{tiCourse}/one2one/home/mine", Integer.MAX_VALUE, One2OneHomeActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/one2one/lesson/list", Integer.MAX_VALUE, One2OneHomeActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/one2one/quota/mine", Integer.MAX_VALUE, MyQuotaActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/one2one/subject/choose_time", Integer.MAX_VALUE, SubjectChooseTimeActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/one2one/teacher/choose_time", Integer.MAX_VALUE, TeacherChooseTimeActivity.class, RouteMeta.Type.ACTIVITY));
        // This pairs like the quota sale center: a course path and a sale guide path, both passing
        // 1.
        list.add(new RouteMeta("/{tiCourse}/one2one/lecture/home", 1, One2OneLectureSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/sale/guide/center/one2onelecture", 1, One2OneLectureSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        // list.add(new RouteMeta("/one2one/lecture/{lectureId}/detail", Integer.MAX_VALUE, One2OneLectureDetailActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/one2one/lecture/list", Integer.MAX_VALUE, One2OneLectureListActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/one2one/lecture/{lectureId}/evaluate", Integer.MAX_VALUE, One2OneLectureEvaluateActivity.class, RouteMeta.Type.ACTIVITY));
        // Two placeholders, filled in order: {lessonId}, then {planTemplateId}.
        // list.add(new RouteMeta("/one2one/lesson/{lessonId}/plan/{planTemplateId}", Integer.MAX_VALUE, PlanIntroActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/one2one/lecture/{lectureId}/report", Integer.MAX_VALUE, One2OneLectureReportActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
