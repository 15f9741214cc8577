/*
 * Shows the answer card for a training-camp exercise, reusing the shared answer-card screen and
 * wiring it to the activity-scoped TrainingCampViewModel that QuestionActivity also uses. Once the
 * exercise is available, it hooks the submit button and the timer bar to submission, and it keeps
 * the timer text in step with the seconds the view model publishes.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.question.common.answercard.QuestionAnswerCardFragment;

import unnamed.ExerciseHelper;
import unnamed.ApiResult;
import unnamed.TrainingCampViewModel;
import unnamed.TimeFormatter;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

/**
 * 答题卡
 */

public class AnswerCardFragment extends QuestionAnswerCardFragment {

    public static AnswerCardFragment newInstance(boolean fullScreen) {
        AnswerCardFragment fragment = new AnswerCardFragment();
        fragment.setArguments(createArguments(fullScreen));
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the non-full-screen card switches the status bar to dark icons, while onDestroy
        // clears that setting in either case.
        if (!fullScreen) {
            WindowUtils.setLightStatusBar(getActivity().getWindow());
        }
        viewModel = ViewModelProviders.of(getActivity()).get(TrainingCampViewModel.class);
        viewModel.getTimerState().getTimeValue().observe(this, this::updateTimer);
        // If the exercise is already loaded, the actions are bound now; otherwise they are bound
        // once the exercise-load state reports success, so the submit and timer taps stay unhooked
        // until data exists.
        if (viewModel.getExercise() != null) {
            bindActions();
        } else {
            viewModel.getExerciseState().observe(this, this::onSubmitStateChanged);
        }
    }

    private void updateTimer(Integer seconds) {
        timerTextView.setText(TimeFormatter.formatSeconds(seconds));
    }

    private void onSubmitStateChanged(ApiResult event) {
        if (event.isSuccess()) {
            bindActions();
        }
    }

    @Override
    public void onDestroy() {
        WindowUtils.clearLightStatusBar(getActivity().getWindow());
        super.onDestroy();
    }

    private void bindActions() {
        submitView.setOnClickListener(this::onSubmitClick);
        timerBar.setOnClickListener(this::onTimerClick);
        initTimer();
    }

    private void onSubmitClick(View view) {
        submit(getCurrentQuestionId(), viewModel);
    }

    private void onTimerClick(View view) {
        ExerciseHelper.submitExercise(getActivity(), getExerciseId(), viewModel);
    }
}
