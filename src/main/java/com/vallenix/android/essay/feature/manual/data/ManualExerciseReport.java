/*
 * Extends the shenlun exercise report with a coach status and a list of image answers; isReviewed
 * is true only when coachStatus is exactly 1.
 */
package com.vallenix.android.essay.feature.manual.data;

import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;

import java.util.List;

public class ManualExerciseReport extends ShenlunExerciseReport {
    private int coachStatus; //1:reviewed

    private List<ManualUserAnswer> vipCoachUserAnswers;

    public boolean isReviewed() {
        return coachStatus == 1;
    }

    public List<ManualUserAnswer> getVipCoachUserAnswers() {
        return vipCoachUserAnswers;
    }
}
