package com.vallenix.android.router.route;

import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.essay.feature.exercise.activity.EssaySolutionActivity;
import com.vallenix.android.essay.feature.manual.EssayManualExerciseActivity;
import com.vallenix.android.essay.feature.manual.EssayManualReportActivity;
import com.vallenix.android.essay.feature.miniJam.EssayMiniJamExerciseActivity;
import com.vallenix.android.essay.prime_manual.preview.PrimeManualPreviewActivity;
import com.vallenix.android.module.ocr.shenlun.ShenlunOcrActivity;
import com.vallenix.android.module.shenlun.correct_count.ShenlunCorrectCountActivity;
import com.vallenix.android.module.shenlun.correct_count.pay.ShenlunPayActivity;
import com.vallenix.android.module.shenlun.exercise.history.ShenlunExerciseHistoryActivity;
import com.vallenix.android.module.shenlun.papers.ShenlunPapersActivity;
import com.vallenix.android.module.shenlun.papers.paperlist.ShenlunLabelPapersActivity;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestionListActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

/**
 * Route table for shenlun practice screens; every path but the OCR one is fixed. The
 * exercise paths (/shenlun/exercise, /essay/minijam/exercise, /shenlun/manual/exercise) are the
 * ones the program opens, whose screens take the params the callers pass; the essay editor's
 * camera opens /shenlun/ocr/{questionId}, whose screen takes tiCourse and questionId from the path.
 */
public class VallenixRouter_shenlun implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<>();
        list.add(new RouteMeta("/shenlun/question/list", Integer.MAX_VALUE, ShenlunQuestionListActivity.class, RouteMeta.Type.ACTIVITY));
        // These three routes pass 1, while the question list, correct count and pay routes pass
        // Integer.MAX_VALUE.
        list.add(new RouteMeta("/shenlun/label/paper/list", 1, ShenlunLabelPapersActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/shenlun/paper/group", 1, ShenlunPapersActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/shenlun/exercise/history", 1, ShenlunExerciseHistoryActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/shenlun/correct/count", Integer.MAX_VALUE, ShenlunCorrectCountActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/shenlun/pay", Integer.MAX_VALUE, ShenlunPayActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/shenlun/exercise", Integer.MAX_VALUE, EssayExerciseActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/essay/minijam/exercise", Integer.MAX_VALUE, EssayMiniJamExerciseActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/shenlun/manual/exercise", Integer.MAX_VALUE, EssayManualExerciseActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/shenlun/solution", Integer.MAX_VALUE, EssaySolutionActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/prime_manual/{lectureId}/preview", Integer.MAX_VALUE, PrimeManualPreviewActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/shenlun/manual/report", Integer.MAX_VALUE, EssayManualReportActivity.class, RouteMeta.Type.ACTIVITY));
        list.add(new RouteMeta("/{tiCourse}/ocr/{questionId}", Integer.MAX_VALUE, ShenlunOcrActivity.class, RouteMeta.Type.ACTIVITY));
        return list;
    }
}
