package com.vallenix.android.gwy.mkds.data;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;

import java.util.List;

/**
 * The report of one mock exam: an exercise report with the exam's name and the analysis of each
 * question.
 */
public class MkdsReport extends ExerciseReport {
    public String jamName;
    private List<QuestionAnalysis> questionAnalyses;

    public List<QuestionAnalysis> getQuestionAnalyses() {
        return questionAnalyses;
    }
}
