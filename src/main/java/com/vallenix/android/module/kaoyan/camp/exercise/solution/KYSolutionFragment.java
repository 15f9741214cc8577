/*
 * A solution page built on the shared base solution fragment, with extra views that
 * KYQuestionViews adds once the activity exists. newInstance stores its five values through the
 * inherited createArguments.
 */
package com.vallenix.android.module.kaoyan.camp.exercise.solution;

import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;

import unnamed.KYQuestionViews;

public class KYSolutionFragment extends BaseSolutionFragment {
    public static KYSolutionFragment newInstance(String tiCourse, long questionId, String arenaName,
                                                 boolean localPlaySolution, boolean autoPlayAudio) {
        KYSolutionFragment fragment = new KYSolutionFragment();
        Bundle bundle = createArguments(tiCourse, questionId, arenaName, localPlaySolution, autoPlayAudio);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so the base view is in place. The question is passed as a method
        // reference, so it is fetched from questionProvider only when KYQuestionViews asks for it.
        KYQuestionViews.addSolutionExtras((ViewGroup) getView(), this::loadQuestion);
    }

    private Question loadQuestion() {
        return questionProvider.getQuestion(questionId);
    }
}
