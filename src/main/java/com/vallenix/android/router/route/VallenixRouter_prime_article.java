/*
 * Registers the article training screens. routeList returns a new list of five RouteMeta entries:
 * four carry Integer.MAX_VALUE and the sale-center entry carries 1. The Activity classes come from
 * two packages, prime_article and article_training, listed together under this one provider.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.article_training.buy.ArticleTrainingSaleCenterActivity;
import com.vallenix.android.module.article_training.home.TrainingHomeActivity;
import com.vallenix.android.module.article_training.home.phase.task.DisplayTextVideoActivity;
import com.vallenix.android.module.prime_article.home.ArticleTrainingHomeActivity;
import com.vallenix.android.module.prime_article.report.ArticleTrainingMixReportActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_prime_article implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        list.add(new RouteMeta("/shenlun/articleTraining/task/{taskId}", Integer.MAX_VALUE, ArticleTrainingHomeActivity.class, RouteMeta.Type.ACTIVITY));
        // The report path takes both a {tiCourse} prefix and an {exerciseId}. The task path above
        // fixes shenlun as its first segment and takes only {taskId}.
        list.add(new RouteMeta("/{tiCourse}/articleTraining/exercise/{exerciseId}/report", Integer.MAX_VALUE, ArticleTrainingMixReportActivity.class, RouteMeta.Type.ACTIVITY));
        // The article training home and a task's text-and-video step, as the training screens open them.
        list.add(new RouteMeta("/articleTraining/home", Integer.MAX_VALUE, TrainingHomeActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/articleTraining/displayTextVideo", Integer.MAX_VALUE, DisplayTextVideoActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/sale/guide/center/articletraining", 1, ArticleTrainingSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
