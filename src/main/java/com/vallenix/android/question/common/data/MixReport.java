/*
 * Report holding question analyses under either of two JSON keys, read through one getter that
 * picks the list with entries.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;

public class MixReport extends ExerciseReport {
    @SerializedName("znpgQuestionAnalysisVO")
    private List<QuestionAnalysis> questionAnalyses;

    @SerializedName("shenLunQuestionAnalysisVO")
    private List<QuestionAnalysis> questionAnalysesMkds;

    /**
     * Tries the znpg list first, then the shenLun one; if both are null or empty a new empty list
     * is returned, never null.
     */
    public List<QuestionAnalysis> getQuestionAnalyses() {
        if (CollectionUtils2.isNotEmpty(questionAnalyses)) {
            return questionAnalyses;
        }
        if (CollectionUtils2.isNotEmpty(questionAnalysesMkds)) {
            return questionAnalysesMkds;
        }
        return new ArrayList<>();
    }
}
