/*
 * Registers seven quest templates, each passing 1 and of type ACTIVITY. Every template is three or
 * four segments long except the five-segment match route. routeList returns a new ArrayList in the
 * order written.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.english.pk.history.EnglishPkHistoryActivity;
import com.vallenix.android.module.kaoyan.english.pk.home.EnglishPkHomeActivity;
import com.vallenix.android.module.kaoyan.english.pk.question.EnglishPkMatchActivity;
import com.vallenix.android.module.kaoyan.english.pk.question.EnglishPkQuestionActivity;
import com.vallenix.android.module.kaoyan.english.pk.question.EnglishPkResultActivity;
import com.vallenix.android.module.kaoyan.english.pk.question.EnglishPkWordsActivity;
import com.vallenix.android.module.kaoyan.english.pk.rank.EnglishPkRankActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanenglishpk implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> models = new ArrayList<>();
        models.add(new RouteMeta("/{tiCourse}/quest/home", 1, EnglishPkHomeActivity.class, RouteMeta.Type.ACTIVITY));
        // The leading placeholder is named tiPrefix here and prefix and course on later entries,
        // while the rest use tiCourse. None of them has a pattern, so any single segment fills it.
        models.add(new RouteMeta("/{tiPrefix}/quest/pk/histories", 1, EnglishPkHistoryActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/quest/pk/words", 1, EnglishPkWordsActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{prefix}/quest/pk/question", 1, EnglishPkQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        // questId sits between quest and pk, which makes this the only five-segment template here.
        models.add(new RouteMeta("/{course}/quest/{questId}/pk/match", 1, EnglishPkMatchActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{course}/quest/pk/result", 1, EnglishPkResultActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/{tiCourse}/quest/rank", 1, EnglishPkRankActivity.class, RouteMeta.Type.ACTIVITY));
        return models;
    }
}
