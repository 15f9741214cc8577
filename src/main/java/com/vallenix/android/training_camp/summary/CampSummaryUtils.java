/*
 * Static helpers that derive the camp type from the router URL, build the matching presenter, and
 * prepare a loaded summary's steps. getCampType feeds both createPresenter and the activity's
 * background, so one URL picks both the APIs and the look. setupCourse and completeSteps each
 * return the summary wrapped in a one-item Observable, which suits chaining in an Rx pipeline.
 */
package com.vallenix.android.training_camp.summary;

import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.training_camp.services.CampHellTikuApis;
import com.vallenix.android.training_camp.services.CampTikuApis;
import com.vallenix.android.training_camp.services.CampTikuCommonApis;

import java.util.ArrayList;
import java.util.List;

import unnamed.CampSummaryPresenter;
import unnamed.CampType;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class CampSummaryUtils {
    /** 试卷的类型. */
    public static class ExerciseInfo extends BaseData {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_MIX = 1;

        /**
         * -1 stays until data sets a type, which keeps "not set" apart from TYPE_NORMAL and
         * TYPE_MIX.
         */
        private int type = -1;

        public int getType() {
            return type;
        }
    }

    static CampType getCampType(Bundle b) {
        // A null bundle or a missing URL gives an empty string, and so type 0.
        String referrer = b != null ? b.getString("com.vallenix.android.router.url", "") : "";
        // "/hell" is tested first, so a URL containing both markers maps to type 1.
        if (referrer.contains("/hell")) {
            return CampType.of(1);
        } else if (referrer.contains("/sub")) {
            return CampType.of(2);
        } else {
            return CampType.of(0);
        }
    }

    static CampSummaryPresenter createPresenter(Bundle extras, String prefix, int courseId, int productId, long exerciseId) {
        CampType campType = getCampType(extras);
        // Type 1 uses the hell APIs; any other type uses the camp APIs, which are also given that
        // type.
        if (campType.getType() == 1) {
           return new CampSummaryPresenter(CampTikuCommonApis.fromHellApis(CampHellTikuApis.getInstance()),
                    prefix, courseId, productId, exerciseId);
        } else {
            return new CampSummaryPresenter(CampTikuCommonApis.fromCampApis(CampTikuApis.getInstance(), campType.getType()),
                    prefix, courseId, productId, exerciseId);
        }
    }

    private static List<Integer> typeOrder = new ArrayList<>();

    static {
        typeOrder.add(2);
        typeOrder.add(1);
        typeOrder.add(3);
        typeOrder.add(0);
    }

    public static ObservableSource<CampSummary> setupCourse(final String coursePrefix, final int courseId, final int productId,
                                               final CampSummary summary) {
        // setup course
        summary.setCourse(coursePrefix, courseId, productId);

        // setup mapping logic.
        for (int i = 0; i < summary.getSteps().size(); i++) {
            CampReportStep step = summary.getSteps().get(i);
            // showIndex counts from 1 for display, and stepIndex counts from 0 to match the list
            // position; the activity's scroll target is built from stepIndex.
            step.setShowIndex(i + 1);
            step.setStepIndex(i);

            // process teacher course, expand teacher message if next step is unlocked.
            if (TextUtils.equals(step.getType(), "teacher")
                    && (i + 1) < summary.getSteps().size()
                    && summary.getSteps().get(i + 1).isUnLocked()) {
                ((CampReportStep.TeacherStepItem) step.getItem()).setExpand(true);
            }
        }

        return Observable.just(summary);
    }

    /**
     * complete item.
     */
    public static ObservableSource<CampSummary> completeSteps(final CampSummary campSummary) throws RequestAbortedException, ApiException {
        List<CampReportStep> steps = campSummary.getSteps();
        for (CampReportStep step: steps) {
            // Steps without an item are skipped. A complete call that throws stops the loop and
            // propagates, leaving the later steps untouched.
            if (step.getItem() != null) {
                step.getItem().complete(campSummary);
            }
        }
        return Observable.just(campSummary);
    }
}
