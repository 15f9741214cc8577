/*
 * Registers two templates under a kyyy\\d+ course segment and a digits-only mkdsId, one ending in
 * solution and one in question, and both pass 1. routeList returns a new two-entry ArrayList on
 * each call.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.english.mkds.question.EnglishMkdsQuestionActivity;
import com.vallenix.android.module.kaoyan.english.mkds.solution.EnglishMkdsSolutionActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanenglishmkds implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> models = new ArrayList<>();
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/mkds/{mkdsId:\\d+}/solution", 1, EnglishMkdsSolutionActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/mkds/{mkdsId:\\d+}/question", 1, EnglishMkdsQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        return models;
    }
}
