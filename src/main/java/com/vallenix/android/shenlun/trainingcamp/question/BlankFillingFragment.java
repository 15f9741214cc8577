/*
 * Blank-filling question page for the training camp; it shares the host activity's
 * TrainingCampViewModel and tags each answer it processes.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.question.common.fragment.BaseBlankFillingFragment;

import unnamed.BaseExerciseViewModel;
import unnamed.TrainingCampViewModel;
import androidx.lifecycle.ViewModelProviders;

/**
 * 填空题答题
 */
public class BlankFillingFragment extends BaseBlankFillingFragment {
    public static BlankFillingFragment newInstance(long questionId, String baseUrl) {
        BlankFillingFragment fragment = new BlankFillingFragment();
        fragment.setArguments(createArguments(questionId, baseUrl));
        return fragment;
    }

    @Override
    public BaseExerciseViewModel getViewModel() {
        return ViewModelProviders.of(getActivity()).get(TrainingCampViewModel.class);
    }

    /**
     * Stamps the answer with type code 210 and returns the same object, so any caller holding that
     * answer sees the change in place too.
     */
    @Override
    public BlankFillingAnswer processAnswer(BlankFillingAnswer answer) {
        answer.setType(210);
        return answer;
    }

}
