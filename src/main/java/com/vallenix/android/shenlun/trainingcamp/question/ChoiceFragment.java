/*
 * Choice question page for the training camp, built from a question id and base URL and bound to
 * the TrainingCampViewModel held by the host activity, so it shares answers and state with the
 * other question pages.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import com.vallenix.android.question.common.fragment.BaseChoiceFragment;

import unnamed.BaseExerciseViewModel;
import unnamed.TrainingCampViewModel;
import androidx.lifecycle.ViewModelProviders;

public class ChoiceFragment extends BaseChoiceFragment {

    public static ChoiceFragment newInstance(long questionId, String baseUrl) {
        ChoiceFragment fragment = new ChoiceFragment();
        fragment.setArguments(createArguments(questionId, baseUrl));
        return fragment;
    }

    @Override
    public BaseExerciseViewModel getViewModel() {
        return ViewModelProviders.of(getActivity()).get(TrainingCampViewModel.class);
    }
}
