/*
 * Essay exercise report adding a report type, a double full mark, per-question diagnoses, and
 * analyses under either of two JSON keys.
 */
package com.vallenix.android.question.common.data.shenlun.report;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.google.gson.annotations.SerializedName;

public class ShenlunExerciseReport extends ExerciseReport {
    public static final int TYPE_REPORT_OLD_RULES = 1, TYPE_REPORT_NEW_RULES = 2;

    /**
     * Defaults to TYPE_REPORT_NEW_RULES when nothing assigns it.
     */
    private int reportType = TYPE_REPORT_NEW_RULES;
    private double dFullMark;
    private QuestionDiagnose[] diagnoses;
    @SerializedName("shenLunQuestionAnalysisVO")
    private QuestionAnalysis[] shenlunAnalyses;
    @SerializedName("znpgQuestionAnalysisVO")
    private QuestionAnalysis[] znpgAnalyses;

    public int getReportType() {
        return reportType;
    }

    public double getDFullMark() {
        // Zero or negative falls back to the inherited full mark, e.g. dFullMark 0 returns
        // getFullMark().
        return (dFullMark > 0) ? dFullMark : getFullMark();
    }

    public QuestionDiagnose[] getDiagnoses() {
        return diagnoses;
    }

    public QuestionAnalysis[] getAnalyses() {
        // The shenLun array wins whenever non-null, even if empty; setAnalyses writes only that
        // array.
        return shenlunAnalyses == null ? znpgAnalyses : shenlunAnalyses;
    }

    public void setAnalyses(QuestionAnalysis[] analyses) {
        this.shenlunAnalyses = analyses;
    }
}
