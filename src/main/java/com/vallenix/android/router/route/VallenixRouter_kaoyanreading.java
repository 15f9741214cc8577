/*
 * Returns eight reading training routes, all under a {tiCourse} prefix with Integer.MAX_VALUE as
 * the second argument and ACTIVITY as the type. The simple test with its question and report
 * pages, the quest and home pages, the gonggu list and question pages, and the theory page each
 * get their own template. Several templates carry one or two named id segments, such as {taskId}
 * and {cardId}.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanreading implements RouteProvider {

    @Override
    public List<RouteMeta> routeList() {

        List<RouteMeta> metaList = new ArrayList<>();
        // The three test templates share the /readtrain/test prefix but differ in segment count.
        // For example, /c/readtrain/test/7 has four segments like this template,
        // /c/readtrain/test/report/9 has five like the report template, and
        // /c/readtrain/test/question/7/9 has six like the question template.
        metaList.add(new RouteMeta("/{tiCourse}/readtrain/test/{taskId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.readtrain.simpleTest.ReadTrainTestActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/readtrain/test/question/{taskId}/{cardId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.readtrain.simpleTest.ReadTrainTestQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/readtrain/test/report/{cardId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.readtrain.simpleTest.report.ReadTrainTestReportActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/readtrain/quest/{questId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.readtrain.home.ReadTrainQuestActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/readtrain/home", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.readtrain.home.ReadTrainHomeActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/readtrain/gonggu/{taskId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.readtrain.gongguExercise.list.ReadTrainGongguActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/readtrain/gonggu/question/{taskId}/{cardId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.readtrain.gongguExercise.question.ReadTrainGongguQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        metaList.add(new RouteMeta("/{tiCourse}/readtrain/theory/{taskId}", Integer.MAX_VALUE, com.vallenix.android.module.kaoyan.readtrain.theoryExplain.ReadTrainTheoryActivity.class, RouteMeta.Type.ACTIVITY));
        return metaList;
    }
}
