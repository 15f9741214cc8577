/*
 * Lists five kpxx route templates, each starting with a {tiCourse} placeholder segment, with
 * Integer.MAX_VALUE as the second argument and an ACTIVITY target. Three of the templates lead to
 * KpxxQuestionActivity, including the literal /exercise/create path, so that one screen is reached
 * from several path shapes.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyankpxx implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        metaList.add(new RouteMeta("/{tiCourse}/kpxx/carddetail", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.kpxx.detail.KYCardDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/kpxx/cardlist", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.kpxx.list.KYAllStudyCardsActivity.class, RouteMeta.Type.ACTIVITY));
        // The Java literal \\d+ yields the text \d+, so the segment text reads {exerciseId:\d+}
        // with the single backslash after the colon.
        metaList.add(new RouteMeta("/{tiCourse}/kpxx/exercise/{exerciseId:\\d+}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.kpxx.question.KpxxQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/kpxx/exercise/create", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.kpxx.question.KpxxQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/kpxx/exercise/{exerciseId:\\d+}/open", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.kpxx.question.KpxxQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
