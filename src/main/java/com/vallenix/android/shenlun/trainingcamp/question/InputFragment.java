/*
 * Answer-input page for the training camp that works through the host activity's shared
 * TrainingCampViewModel.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.os.Bundle;

import com.vallenix.android.question.common.fragment.BaseInputFragment;

import unnamed.BaseExerciseViewModel;
import unnamed.TrainingCampViewModel;
import androidx.lifecycle.ViewModelProviders;

/**
 * 输入答案的fragment
 */
public class InputFragment extends BaseInputFragment {

    /**
     * Packs the course and question id under fixed string keys; unlike the other pages, it builds
     * its Bundle here rather than through createArguments.
     */
    public static InputFragment newInstance(String tiCourse, long questionId) {
        InputFragment fragment = new InputFragment();
        Bundle b = new Bundle();
        b.putString("key.ti.course", tiCourse);
        b.putLong("key.question.id", questionId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public BaseExerciseViewModel getViewModel() {
        return ViewModelProviders.of(getActivity()).get(TrainingCampViewModel.class);
    }
}
