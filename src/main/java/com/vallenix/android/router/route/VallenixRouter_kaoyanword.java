/*
 * Registers the list, question and report word-drill screens, each under /{tiCourse}/camp/word/
 * with Integer.MAX_VALUE as its int value. routeList returns a newly built list on each call.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.kaoyan.word.question.WordListActivity;
import com.vallenix.android.module.kaoyan.word.question.WordQuestionActivity;
import com.vallenix.android.module.kaoyan.word.report.WordReportActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_kaoyanword implements RouteProvider {
    
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<RouteMeta>();
        
        // These paths end in fixed words, so unlike the training-camp entries they carry no
        // productId placeholder and differ only in their last segment.
        list.add(new RouteMeta(
                "/{tiCourse}/camp/word/list",
                Integer.MAX_VALUE,
                WordListActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/camp/word/question",
                Integer.MAX_VALUE,
                WordQuestionActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/camp/word/report",
                Integer.MAX_VALUE,
                WordReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        return list;
    }
}
