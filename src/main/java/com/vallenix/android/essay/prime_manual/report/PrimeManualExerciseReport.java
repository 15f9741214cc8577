/*
 * Extends the essay exercise report with the coach review status and the per-question review
 * records read from manualRuleQuestionReviews.
 */
package com.vallenix.android.essay.prime_manual.report;

import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrimeManualExerciseReport extends ShenlunExerciseReport {
    private int coachStatus;

    @SerializedName("manualRuleQuestionReviews")
    private List<PrimeManualUserAnswer> primeManualUserAnswers;

    /**
     * Only coachStatus 1 means reviewed; the default 0 does not.
     */
    public boolean isReviewed() {
        return coachStatus == 1;
    }

    public List<PrimeManualUserAnswer> getPrimeManualUserAnswers() {
        return primeManualUserAnswers;
    }
}
