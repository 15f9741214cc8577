/*
 * Returns thirteen word recitation routes, all under a {tiCourse} prefix with Integer.MAX_VALUE as
 * the second argument and ACTIVITY as the type. Seven are fixed templates: test home, plan
 * editing, home, finish, book list, word detail and word list. The study, challenge, test and
 * report screens take {bookId} plus either {stageId} or {type}. Templates with the same shape but
 * different literal words, such as study/report and study/detail, go to separate activities.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanreciteword implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        // test/home and test/{bookId}/{type} both continue after test but differ in length. For
        // example, /c/reciteword/test/home has four segments, while /c/reciteword/test/12/1 has
        // five.
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/test/home", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.test.WordTestHomeActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/plan/edit", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.home.EditPlanActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/home", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.home.WordHomeActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/finish", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.home.WordFinishActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/book/list", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.home.BookListActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/study/report/{bookId}/{stageId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.study.WordStudyReportActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/word/detail", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.study.WordDetailActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/study/detail/{bookId}/{stageId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.study.WordStudyActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/word/list", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.list.WordListActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/test/{bookId}/{type}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.question.test.WordTestActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/challenge/{bookId}/{stageId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.question.challenge.WordChallengeActivity.class, RouteMeta.Type.ACTIVITY));
        // The test report template puts report between test and {bookId}, giving six segments. The
        // challenge report on the next line has five segments, with report directly after
        // reciteword, and targets a different activity.
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/test/report/{bookId}/{type}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.report.test.TestReportActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/reciteword/report/{bookId}/{stageId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.reciteword.report.challenge.ChallengeReportActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
