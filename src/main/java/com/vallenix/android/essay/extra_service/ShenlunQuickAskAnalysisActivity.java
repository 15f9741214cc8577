/*
 * Shows an essay analysis for a quick-ask record by supplying the parent activity's hooks with
 * data from the record fetched by askId. fetchExercise loads the record and stores it in
 * quickAskQuestion, and both fetchSolution and fetchReport read that field, so they must only run
 * after fetchExercise has emitted.
 */
package com.vallenix.android.essay.extra_service;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.extra_service.quick_ask.QuickAskApi;
import com.vallenix.android.question.common.extra_service.quick_ask.QuickAskQuestion;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;

import io.reactivex.Observable;

/**
 * 申论问
 */
public class ShenlunQuickAskAnalysisActivity extends EssayAnalysisActivity {
    /**
     * Filled from the route path; a value that is never injected stays 0 and fails
     * isExerciseIdValid.
     */
    @PathVariable
    private long askId;
    private QuickAskQuestion quickAskQuestion;

    @Override
    public boolean isExerciseIdValid() {
        return askId > 0;
    }

    @Override
    public Observable<Exercise> fetchExercise() {
        return QuickAskApi.create().getQuickAskQuestion(askId).map(this::toExercise);
    }

    private Exercise toExercise(BaseRsp rsp) throws Exception {
        // The raw data is cast to QuickAskQuestion; a different type throws ClassCastException,
        // which map passes on as an error.
        quickAskQuestion = (QuickAskQuestion) rsp.getData();
        Exercise exercise = new Exercise();
        // Only the tiku id is set here, so the parent receives an Exercise that carries just this
        // id.
        exercise.setId(quickAskQuestion.getTikuId());
        return exercise;
    }

    @Override
    public Observable<PaperSolution> fetchSolution(Exercise exercise) {
        return EssayTikuApis.getApi().getQuestion("shenlun", quickAskQuestion.getQuestionId());
    }

    @Override
    public Observable<ShenlunExerciseReport> fetchReport() {
        ShenlunExerciseReport report = new ShenlunExerciseReport();
        // The report is built locally with one analysis taken from the record, so no report
        // request is made.
        report.setAnalyses(new QuestionAnalysis[]{quickAskQuestion.getQuestionAnalysis()});
        return Observable.just(report);
    }
}
