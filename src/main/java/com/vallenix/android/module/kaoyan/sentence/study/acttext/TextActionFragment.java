/*
 * Drives one free-text study step by keeping the user's answer in answerHolder and switching
 * between an editable state and a summary state. setupStep fills the holder first, because both
 * states read it, then picks a state from the action's status. In the editable state, typed text
 * goes into the first slot of the held answer, and the button submits that answer. Only a save
 * reported as true sets status 1 and shows the summary, which sets the user's text beside the
 * reference text. A later click on the summary button opens the next action.
 */
package com.vallenix.android.module.kaoyan.sentence.study.acttext;

import android.view.View;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ActionAnswerFactory;
import unnamed.ActionViewBinder;
import unnamed.ActionAnswerState;
import unnamed.DialogParams;
import unnamed.EventTracker;

public class TextActionFragment extends BaseActionFragment<TextAction> {
    private ActionAnswerState<LDActionTextAnswer> answerHolder = new ActionAnswerState<>();

    public static TextActionFragment newInstance(String ticketPrefix, int sentenceId, int actionId, LDStep step, String displayName, int logTag, DialogParams params) {
        TextActionFragment fragment = new TextActionFragment();
        fragment.setArguments(createArguments(ticketPrefix, sentenceId, actionId, step, displayName, logTag));
        fragment.setOccupier(params);
        return fragment;
    }

    @Override
    protected void setupStep(LDStep step, TextAction action) {
        loadUserAnswer(action);
        // Status 0 means not yet answered; any other value, including 1 set after a save, opens
        // straight on the summary.
        if (action.getStatus() == 0) {
            showUnansweredState(step, action);
        } else {
            showSummaryState(step, action);
        }
    }

    private void showUnansweredState(LDStep step, TextAction action) {
        stepBtn.setText("查看答案");
        stepBtn.setOnClickListener(v -> onViewAnswerClick(action, step, v));
        sentenceUbb.setUbb(step.getSentence());
        ActionViewBinder.bindPairAnswers(stepContentLayout, action.getPreUserAnswer(), text -> setUserText(text));
    }

    private void onViewAnswerClick(TextAction action, LDStep step, View view) {
        LDActionTextAnswer userAnswer = answerHolder.getHolder().getValue();
        submitAnswer(action, userAnswer, saved -> onAnswerConfirmed(action, step, saved));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAnswerConfirmed(TextAction action, LDStep step, Boolean saved) {
        // A failed save leaves status and views unchanged, so the user can press the button again.
        if (saved) {
            action.setStatus(1);
            showSummaryState(step, action);
        }
    }

    private void setUserText(String text) {
        // Writes index 0 of the answer's text list in place, so that list must already hold at
        // least one element when the user types.
        answerHolder.getHolder().getValue().getText().set(0, text);
    }

    private void showSummaryState(LDStep step, TextAction action) {
        stepBtn.setText("查看老师总结");
        stepBtn.setOnClickListener(v -> onNextClick(step, v));
        sentenceUbb.setUbb(step.getSentence());
        rootView.setBackgroundColor(getResources().getColor(R.color.kaoyan_sentence_trans_solution_bg));

        // The summary relies on the root colour alone, so the card backgrounds, padding and step
        // title are cleared or hidden.
        sentenceUbb.setBackgroundResource(0);
        studyLayout.setBackgroundResource(0);
        studyLayout.setPadding(0, 0, 0, 0);
        stepName.setVisibility(View.GONE);

        // Input views from the editable state are dropped before the reference answer is bound
        // into the same layout.
        stepContentLayout.removeAllViews();
        ActionViewBinder.bindReferAnswer(stepContentLayout, answerHolder.getHolder().getValue().getText(), action.getText());
        // Logged every time the summary is shown, also when the step is reopened with a non-zero
        // status.
        EventTracker.logEvent(70010220L, new Object[0]);
    }

    private void onNextClick(LDStep step, View view) {
        openNextAction(step);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadUserAnswer(TextAction action) {
        LDActionTextAnswer userAnswer = action.getUserAnswer();
        if (userAnswer == null) {
            userAnswer = ActionAnswerFactory.createTextAnswer(action);
        }
        // Uses a fresh answer from the factory when the action has none saved, so later reads of
        // the holder find a value.
        answerHolder.getHolder().setValue(userAnswer);
    }
}
