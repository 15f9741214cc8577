/*
 * Turns the base question pager into an analysis pager by swapping in a
 * ShenlunAnalysisPagerAdapter during init. Each show method loads the exercise settings,
 * questions, user answers, diagnoses and analyses into that single adapter and adds its own extra
 * data, prime manual answers or manual answers with teachers. It then refreshes the pager once.
 * Video info and solution setters push more data into the same adapter and refresh again, so they
 * build on whatever the last show call left there. Page changes also send an analysis page-view
 * report.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.prime_manual.report.PrimeManualUserAnswer;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.QuestionDiagnose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;
import unnamed.QuestionAnalytics;
import unnamed.ShenlunAnalysisPagerAdapter;

public class EssayAnalysisQuestionPage extends EssayBaseQuestionPage {
    public EssayAnalysisQuestionPage(Context context) {
        super(context);
    }

    public EssayAnalysisQuestionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayAnalysisQuestionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the base class init before setupViewPager, so the ViewPager is attached to this
     * analysis adapter rather than the base question adapter. Every cast of pageAdapter in this
     * class depends on this override having run.
     */
    @Override
    protected void createAdapter() {
        pageAdapter = new ShenlunAnalysisPagerAdapter(getContext());
    }

    /**
     * Shared setup for the show methods. It casts the existing adapter rather than creating one,
     * and writes each argument into it: inFavorite drives setEditable, and slideTracker is handed
     * in as the UBB handler. It does not notify, so callers can add more data before a single
     * notifyDataSetChanged.
     */
    private ShenlunAnalysisPagerAdapter buildAdapter(long exerciseId, int exerciseType, boolean inFavorite,
                                                     boolean showSource, int analysisMode, List<ShenlunQuestion> questions2,
                                                     HashMap<Long, UserAnswer> userAnswers,
                                                     HashMap<Long, QuestionDiagnose> diagnoses, QuestionAnalysis[] analyses) {
        ShenlunAnalysisPagerAdapter adapter = (ShenlunAnalysisPagerAdapter) pageAdapter;
        adapter.setUbbHandler(slideTracker);
        adapter.setExerciseId(exerciseId);
        adapter.setExerciseType(exerciseType);
        adapter.setEditable(inFavorite);
        adapter.setAnalysisMode(analysisMode);
        adapter.setQuestions2(questions2);
        adapter.setUserAnswers(userAnswers);
        adapter.setDiagnoses(diagnoses);
        adapter.setAnalyses(analyses);
        adapter.setShowSource(showSource);
        return adapter;
    }

    public void show(long exerciseId, int exerciseType, boolean inFavorite, int analysisMode,
                     List<ShenlunQuestion> questions2,
                     HashMap<Long, UserAnswer> userAnswers, HashMap<Long, QuestionDiagnose> diagnoses,
                     QuestionAnalysis[] analyses) {
        // The plain analysis view, with showSource fixed to false.
        buildAdapter(exerciseId, exerciseType, inFavorite,
                false, analysisMode, questions2, userAnswers,
                diagnoses, analyses).notifyDataSetChanged();
    }

    public void showPrimeManualAnswers(long exerciseId, int exerciseType,
                                       boolean inFavorite, int analysisMode,
                                       List<ShenlunQuestion> questions2, HashMap<Long, UserAnswer> userAnswers,
                                       HashMap<Long, QuestionDiagnose> diagnoses, QuestionAnalysis[] analyses,
                                       List<PrimeManualUserAnswer> primeManualAnswers) {
        // Same as showPrimeManualAnswersWithReview, with showSource fixed to false.
        showPrimeManualAnswersWithReview(exerciseId, exerciseType, inFavorite, false,
                analysisMode, questions2, userAnswers, diagnoses, analyses, primeManualAnswers);
    }

    public void showPrimeManualAnswersWithReview(long exerciseId, int exerciseType,
                                                 boolean inFavorite, boolean showSource,
                                                 int analysisMode,
                                                 List<ShenlunQuestion> questions2, HashMap<Long, UserAnswer> userAnswers,
                                                 HashMap<Long, QuestionDiagnose> diagnoses, QuestionAnalysis[] analyses,
                                                 List<PrimeManualUserAnswer> primeManualAnswers) {
        ShenlunAnalysisPagerAdapter adapter = buildAdapter(exerciseId, exerciseType, inFavorite, showSource,
                analysisMode, questions2, userAnswers, diagnoses, analyses);
        // Set after the common data and before the refresh, so one notifyDataSetChanged covers
        // both.
        adapter.setPrimeManualAnswers(primeManualAnswers);
        adapter.notifyDataSetChanged();

    }

    public void showManualAnswers(long exerciseId, int exerciseType,
                                  boolean inFavorite, int analysisMode,
                                  List<ShenlunQuestion> questions2, HashMap<Long, UserAnswer> userAnswers,
                                  HashMap<Long, QuestionDiagnose> diagnoses, QuestionAnalysis[] analyses,
                                  List<ManualUserAnswer> manualAnswers, List<Teacher> teachers) {
        ShenlunAnalysisPagerAdapter adapter = buildAdapter(exerciseId, exerciseType, inFavorite,
                false, analysisMode, questions2, userAnswers, diagnoses, analyses);
        // Manual answers and the teacher list are added on top of the common data. buildAdapter
        // itself never calls these setters, so it does not reset them between show calls.
        adapter.setManualAnswers(manualAnswers);
        adapter.setTeachers(teachers);
        adapter.notifyDataSetChanged();
    }

    public void setVideoInfos(Map<Long, VipVideoView.VideoInfo> videoInfos) {
        ((ShenlunAnalysisPagerAdapter) pageAdapter).setVideoInfos(videoInfos);
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Hands position to the adapter together with the map through setVideoInfosAndType, then
     * refreshes the whole pager rather than a single page.
     */
    public void setVideoInfosAt(Map<Long, VipVideoView.VideoInfo> videoInfos, int position) {
        ((ShenlunAnalysisPagerAdapter) pageAdapter).setVideoInfosAndType(videoInfos, position);
        pageAdapter.notifyDataSetChanged();
    }

    public void setSolutions(Map<Long, PureSolution> purdSolutions) {
        ((ShenlunAnalysisPagerAdapter) pageAdapter).setPureSolutions(purdSolutions);
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the base handling first: slide listener, stored position and menu dismissal. It then
     * reports an analysis page view tagged "shenlun" only when the page is hosted by a
     * FragmentActivity and the adapter's question list is non-empty with a non-null first entry.
     * The reported id is that first question's id, whatever position was selected.
     */
    @Override
    protected void onPositionChanged(int position) {
        super.onPositionChanged(position);
        if (getContext() instanceof FragmentActivity) {
            if (pageAdapter instanceof ShenlunAnalysisPagerAdapter) {
                ShenlunAnalysisPagerAdapter adapter = (ShenlunAnalysisPagerAdapter) pageAdapter;
                if (CollectionUtils2.isNotEmpty(adapter.getQuestions()) && adapter.getQuestions().get(0) != null) {
                    QuestionAnalytics.reportAnalysisPageView((FragmentActivity) getContext(), adapter.getQuestions().get(0).getId(),
                            "shenlun");
                }
            }
        }
    }
}
