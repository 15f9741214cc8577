/*
 * Static helpers for the camp summary and report screens. They check whether the router URL points
 * to a big camp and create the report view model. They also provide two Rx steps: one numbers the
 * summary's steps, and one calls complete on each step. The step parser reads a step's type from
 * JSON and then parses it again into the matching subclass. The last helper returns the current
 * user id, or a default id when that is empty.
 */
package com.vallenix.android.module.kaoyan.training.summary;

import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import unnamed.CampReportViewModel;
import unnamed.JsonUtils3;
import io.reactivex.ObservableSource;
import unnamed.StringUtils2;
import unnamed.UserSession;

public class CampSummaryUtils {

    static boolean isBigCampUrl(Bundle bundle) {
        // A null bundle or a missing router URL gives an empty string, so the result is false.
        String routerUrl = bundle != null ? bundle.getString("com.vallenix.android.router.url", "") : "";
        return routerUrl.contains("/bigCamp");
    }

    static CampReportViewModel createSegment(String parent, int productId, int stageId) {
        return new CampReportViewModel(parent, productId, stageId);
    }

    /**
     * Filled once when the class loads, in the order 2, 1, 3, 0.
     */
    private static List<Integer> typeOrder = new ArrayList<>();

    static {
        typeOrder.add(2);
        typeOrder.add(1);
        typeOrder.add(3);
        typeOrder.add(0);
    }

    public static ObservableSource<CampSummary> indexSteps(CampSummary data) {
        // showIndex counts from 1 for display and stepIndex counts from 0, so the third step gets
        // showIndex 3 and stepIndex 2. The steps are changed in place and the same summary is
        // emitted.
        for (int i = 0; i < data.getSteps().size(); ++i) {
            CampReportStep step = data.getSteps().get(i);
            step.setShowIndex(i + 1);
            step.setStepIndex(i);
        }
        return Observable.just(data);
    }

    public static ObservableSource<CampSummary> completeSteps(CampSummary data)
            throws RequestAbortedException, ApiException {
        // If complete throws on any step, the loop stops there and the exception reaches the
        // caller, so later steps are not completed.
        for (CampReportStep step : data.getSteps()) {
            step.complete();
        }
        return Observable.just(data);
    }

    public static CampReportStep parseStep(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // The first parse reads only the type. The switch below then parses the same JSON again
        // into the matching subclass.
        CampReportStep step = JsonUtils3.fromJson(jsonStr, CampReportStep.class);

        // TYPE_PAPER_EXERCISE and TYPE_SPRINT share PaperExerciseStep. Any other unlisted type
        // stays a plain CampReportStep.
        switch (step.getType()) {
            case CampReportStep.TYPE_PAPER_EXERCISE:
            case CampReportStep.TYPE_SPRINT:
                step = JsonUtils3.fromJson(jsonStr, CampReportStep.PaperExerciseStep.class);
                break;
            case CampReportStep.TYPE_VIDEO:
                step = JsonUtils3.fromJson(jsonStr, CampReportStep.VideoStep.class);
                break;
            case CampReportStep.TYPE_WORD:
                step = JsonUtils3.fromJson(jsonStr, CampReportStep.WordStep.class);
                break;
            case CampReportStep.TYPE_TEACHER_REVIEW:
                step = JsonUtils3.fromJson(jsonStr, CampReportStep.TeacherStep.class);
                break;
            case CampReportStep.TYPE_XITI_EXERCISE:
                step = JsonUtils3.fromJson(jsonStr, CampReportStep.CommonExerciseStep.class);
                break;
            case CampReportStep.TYPE_TEMPLATE:
                step = JsonUtils3.fromJson(jsonStr, CampReportStep.TemplateStep.class);
                break;
            case CampReportStep.TYPE_MATERIAL:
                step = JsonUtils3.fromJson(jsonStr, CampReportStep.MaterialStep.class);
                break;
            case CampReportStep.TYPE_WORD_EXERCISE:
                step = JsonUtils3.fromJson(jsonStr, CampReportStep.WordExerciseStep.class);
                break;
        }
        return step;
    }

    public static class ExerciseInfo extends BaseData {

        public static final int TYPE_NORMAL = 0;

        public static final int TYPE_MIX = 1;

        /**
         * -1 stays when the JSON has no type field, which keeps it apart from TYPE_NORMAL (0) and
         * TYPE_MIX (1).
         */
        private int type = -1;

        public int getType() {
            return type;
        }
    }

    static String getApiHost() {
        // This returns the user id as a string and uses the session's default id only when the
        // current one is empty.
        String user = String.valueOf(UserSession.getInstance().getUserId());
        if (StringUtils2.isEmpty(user)) {
            user = UserSession.getInstance().getDefaultUserId();
        }
        return user;
    }
}
