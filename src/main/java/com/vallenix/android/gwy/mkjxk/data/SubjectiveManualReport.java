/*
 * Report model that takes its question analyses from the JSON key questionAnalysisVO through the
 * overridden getter and setter.
 */
package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.essay.prime_manual.report.PrimeManualExerciseReport;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.google.gson.annotations.SerializedName;

/**
 * 类似申论主观题老师报告
 */
public class SubjectiveManualReport extends PrimeManualExerciseReport {
    @SerializedName("questionAnalysisVO")
    private QuestionAnalysis[] analyses;

    @Override
    public QuestionAnalysis[] getAnalyses() {
        return analyses;
    }

    @Override
    public void setAnalyses(QuestionAnalysis[] analyses) {
        this.analyses = analyses;
    }

    /**
     * Returns true whatever the data holds.
     */
    @Override
    public boolean isReviewed() {
        return true;
    }
}
