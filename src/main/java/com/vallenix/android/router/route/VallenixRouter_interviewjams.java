/*
 * Registers the interview mock, leader_less_group, purchase and msfd screens with the router as
 * RouteMeta entries, built into a new list on each routeList call. Two classes named LiveActivity
 * and two named OfflineActivity are targeted; the leader_less ones are imported and the
 * interview-package ones are written out in full.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.interview_jams.JpbInterviewJamRouter;
import com.vallenix.android.module.interview_jams.buy.JAMPayActivity;
import com.vallenix.android.module.interview_jams.buy.JAMSaleCenterActivity;
import com.vallenix.android.module.interview_jams.buy.JAMSaleCenterRouter;
import com.vallenix.android.module.interview_jams.leader_less.LiveActivity;
import com.vallenix.android.module.interview_jams.leader_less.OfflineActivity;
import com.vallenix.android.module.interview_jams.prepare.InterviewPrepareActivity;
import com.vallenix.android.module.interview_jams.rank.RankActivity;
import com.vallenix.android.module.interview_jams.report.InterviewReportActivity;
import com.vallenix.android.module.msfd.enroll.EnrollActivity;
import com.vallenix.android.module.msfd.home.MsfdHomeActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_interviewjams implements RouteProvider {
  @Override
  public List<RouteMeta> routeList() {
    List<RouteMeta> list = new ArrayList<>();

    list.add(new RouteMeta("/jingpinban/interviewJam/{userInterviewJamId}",Integer.MAX_VALUE, JpbInterviewJamRouter.class, RouteMeta.Type.ACTIVITY));

    list.add(new RouteMeta("/leader_less_group/live/{episodeId}",Integer.MAX_VALUE, LiveActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/leader_less_group/offline/{episodeId}",Integer.MAX_VALUE, OfflineActivity.class, RouteMeta.Type.ACTIVITY));

    // Only one LiveActivity can be imported, so these mock-interview paths name the interview
    // package in full; changing the import to that package would quietly retarget the
    // leader_less_group paths as well, with no compile error.
    list.add(new RouteMeta("/interview/mock/live/{episodeId}",Integer.MAX_VALUE, com.vallenix.android.module.interview_jams.interview.LiveActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/interview/mock/offline/{episodeId}",Integer.MAX_VALUE, com.vallenix.android.module.interview_jams.interview.OfflineActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/interview_mock/prepare",Integer.MAX_VALUE, InterviewPrepareActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/interview_mock/rank",Integer.MAX_VALUE, RankActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/interview_mock/exam_report",Integer.MAX_VALUE, InterviewReportActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/interview_mock/pay",Integer.MAX_VALUE, JAMPayActivity.class, RouteMeta.Type.ACTIVITY));
    // /interview_mock/buy/local opens JAMSaleCenterActivity directly, while /interview_mock/buy
    // and /sale/guide/center/interviewjam both go through JAMSaleCenterRouter and pass 1 instead
    // of Integer.MAX_VALUE.
    list.add(new RouteMeta("/interview_mock/buy/local",Integer.MAX_VALUE, JAMSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/interview_mock/buy",1, JAMSaleCenterRouter.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/sale/guide/center/interviewjam",1, JAMSaleCenterRouter.class, RouteMeta.Type.ACTIVITY));
    // The interview counselling home, which the home menu and lecture links open with the
    // tiCourse or keCourse it reads.
    list.add(new RouteMeta("/msfd/home",Integer.MAX_VALUE, MsfdHomeActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/msfd/enroll",Integer.MAX_VALUE, EnrollActivity.class, RouteMeta.Type.ACTIVITY));

    return list;
  }
}
