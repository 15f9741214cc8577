/*
 * Returns six sentence routes, covering feedback, home, study, list, summary and award. Each is a
 * fixed template under a {tiCourse} prefix with Integer.MAX_VALUE as the second argument and an
 * ACTIVITY target, and none has an id segment.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyansentence implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        // Entries go into a new ArrayList in call order, so the returned list keeps this order.
        List<RouteMeta> metaList = new ArrayList<>();
        metaList.add(new RouteMeta("/{tiCourse}/sentence/feedback", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.sentence.feedback.SentenceFeedbackActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/sentence/home", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.sentence.home.SentenceHomeActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/sentence/study", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.sentence.study.SentenceStudyActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/sentence/list", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.sentence.list.SentenceListActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/sentence/summary", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.sentence.summary.SentenceSummaryActivity.class, RouteMeta.Type.ACTIVITY));
        // The award path maps to SentenceWelfareActivity in the welfare package, so the path word
        // and the class name do not match.
        metaList.add(new RouteMeta("/{tiCourse}/sentence/award", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.sentence.welfare.SentenceWelfareActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
