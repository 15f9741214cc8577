/*
 * Writing question page for the training camp that shares the host activity's
 * TrainingCampViewModel; once its question loads, it turns the input bar into the way to open
 * InputFragment for editing the answer.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.view.View;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.question.common.fragment.BaseWritingFragment;

import unnamed.BaseExerciseViewModel;
import unnamed.FragmentNavigator;
import unnamed.QuestionHost;
import unnamed.TrainingCampViewModel;
import androidx.lifecycle.ViewModelProviders;

public class WritingFragment extends BaseWritingFragment {

    public static WritingFragment newInstance(long questionId, String baseUrl) {
        WritingFragment fragment = new WritingFragment();
        fragment.setArguments(createArguments(questionId, baseUrl));
        return fragment;
    }

    @Override
    public BaseExerciseViewModel getViewModel() {
        return ViewModelProviders.of(getActivity()).get(TrainingCampViewModel.class);
    }

    @Override
    public void onQuestionLoaded(Question question) {
        // The bar is shown and hooked only after the base class has handled the loaded question.
        super.onQuestionLoaded(question);
        inputBar.setVisibility(View.VISIBLE);
        inputStatusView.setText("编辑答案");
        inputBar.setOnClickListener(this::onInputBarClick);
    }

    /**
     * 点击作答区域，进入答案编辑界面
     */
    private void onInputBarClick(View v) {
        // Casting the host to QuestionHost supplies the course, so this page works only inside an
        // activity that implements it, such as QuestionActivity.
        FragmentNavigator.replace(getFragmentManager(),
                InputFragment.newInstance(((QuestionHost) getActivity()).getTiCourse(), questionId),
                android.R.id.content,
                0,
                false);
    }
}
