/*
 * Registers four templates: a solution route and three camp exercise routes that all open
 * KYCampQuestionActivity. routeList returns a new ArrayList in the order written.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.camp.exercise.question.KYCampQuestionActivity;
import com.vallenix.android.module.kaoyan.camp.exercise.solution.KYCampSolutionActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyancampexercise implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> models = new ArrayList<>();
        // Same shape as the solution route in VallenixRouter_kaoyanenglishexercise, which differs
        // only by a pattern on tiCourse and by passing 0 instead of 1.
        models.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId}/solution", 1, KYCampSolutionActivity.class, RouteMeta.Type.ACTIVITY));
        // exerciseId must be digits, so /k/camp/exercise/12 fits here, while
        // /k/camp/exercise/create does not and fits only the create template below.
        models.add(new RouteMeta("/{tiCourse}/camp/exercise/{exerciseId:\\d+}", Integer.MAX_VALUE, KYCampQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/camp/exercise/create", Integer.MAX_VALUE, KYCampQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        // The open variant adds a segment after the digit id. These three camp routes pass
        // Integer.MAX_VALUE, while the solution route passes 1.
        models.add(new RouteMeta("/{tiCourse}/camp/exercise/{exerciseId:\\d+}/open", Integer.MAX_VALUE, KYCampQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        return models;
    }
}
