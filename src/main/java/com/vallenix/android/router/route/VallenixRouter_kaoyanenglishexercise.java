/*
 * Registers eight templates whose first segment carries the pattern kyyy\\d+. Five exercise
 * routes, to the solution and question activities, pass 0, and three practice routes pass 1.
 * routeList returns a new ArrayList in insertion order.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.english.exercise.practice.EnglishFavoritePracticeActivity;
import com.vallenix.android.module.kaoyan.english.exercise.practice.EnglishNotePracticeActivity;
import com.vallenix.android.module.kaoyan.english.exercise.practice.EnglishWrongPracticeActivity;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishQuestionActivity;
import com.vallenix.android.module.kaoyan.english.exercise.solution.EnglishSolutionActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanenglishexercise implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> models = new ArrayList<>();
        // In tiCourse:kyyy\\d+ the text after the colon is the pattern kyyy followed by one or
        // more digits, so kyyy12 fits and kyyy alone does not.
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/exercise/{exerciseId}/solution", 0, EnglishSolutionActivity.class, RouteMeta.Type.ACTIVITY));
        // Four templates open EnglishQuestionActivity. The digit pattern on exerciseId keeps
        // create and quick out of that slot, so /kyyy3/exercise/quick fits only the quick
        // template.
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/exercise/{exerciseId:\\d+}", 0, EnglishQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/exercise/create", 0, EnglishQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/exercise/quick", 0, EnglishQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/exercise/{exerciseId:\\d+}/open", 0, EnglishQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        // The three practice routes use question/wrong, question/favorite and note/solution after
        // the course segment, and they pass 1 instead of 0.
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/question/wrong/practice", 1, EnglishWrongPracticeActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/question/favorite/practice", 1, EnglishFavoritePracticeActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse:kyyy\\d+}/note/solution", 1, EnglishNotePracticeActivity.class, RouteMeta.Type.ACTIVITY));
        return models;
    }
}
