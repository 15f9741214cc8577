/*
 * Shows one sentence-component marking step and moves it from question to completed state.
 * setupStep first loads the user's answer into answerHolder, then adds the index view and picks
 * question or completed mode from the action status. In question mode the step button submits the
 * held answer. Only a correct result sets status 1 and switches to completed mode. That mode
 * rebinds the button to open the next action and highlights the correct indexs against the held
 * answer. A guide popup is opened from a task posted on the sentence view during question setup.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actindex;

import android.view.View;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ActionAnswerFactory;
import unnamed.ActionViewBinder;
import unnamed.AnswerPopup;
import unnamed.ActionAnswerState;
import unnamed.CollectionUtils2;
import unnamed.DialogParams;
import unnamed.GuideLayer;
import unnamed.IndexActionView;
import unnamed.StepGuideHelper;
import unnamed.ViewUtils;

public class IndexActionFragment extends BaseActionFragment<IndexAction> {

    private IndexActionView indexView;
    private AnswerPopup answerPopup;
    /**
     * Shared by the binders and the index view, and created with the fragment so restoreAnswer can
     * fill it before any view reads it.
     */
    private ActionAnswerState<LDActionIndexAnswer> answerHolder = new ActionAnswerState<>();

    public static IndexActionFragment newInstance(String ti, int sentenceId, int actionPosition,
                                                  LDStep step, String stepTitle, int stepIdx,
                                                  DialogParams occupier) {
        IndexActionFragment pairFragment = new IndexActionFragment();
        pairFragment.setArguments(createArguments(ti, sentenceId, actionPosition, step, stepTitle, stepIdx));
        pairFragment.setOccupier(occupier);
        return pairFragment;
    }

    @Override
    protected void setupStep(LDStep step, IndexAction action) {
        // Must run before the view binding below, since both display modes read the answer from
        // answerHolder.
        restoreAnswer(action);
        indexView = new IndexActionView(getActivity());
        ViewUtils.addViewMatchParent(stepContentLayout, indexView.getRootView());
        // Status 0 means not yet answered correctly; any other value, such as the 1 set in
        // onAnswerResult, goes straight to the solution.
        if (action.getStatus() == 0) {
            showQuestion(step, action);
        } else {
            showCompleted(step, action);
        }
    }

    private void showQuestion(LDStep step, IndexAction action) {
        stepBtn.setText("查看答案");
        stepBtn.setOnClickListener(v -> onViewAnswerClick(action, step, v));
        ActionViewBinder.bindIndexSolution(IndexActionFragment.this, sentenceUbb, step.getSentence(), action, answerHolder);

        // Posted so the guides are built after setupStep returns, once the sentence view has been
        // added and bound, rather than during setup.
        sentenceUbb.post(() -> showHintsLater());
        indexView.bindIndexAction(IndexActionFragment.this, answerHolder, action, sentenceUbb);
    }

    private void onViewAnswerClick(IndexAction action, LDStep step, View v) {
        submitAnswer(action, answerHolder.getHolder().getValue(), correct -> onAnswerResult(action, step, correct));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAnswerResult(IndexAction action, LDStep step, Boolean correct) {
        // An incorrect result changes nothing, leaving the question view and its button in place
        // for another try.
        if (correct) {
            action.setStatus(1);

            // update view
            showCompleted(step, action);
        }
    }

    private void showHintsLater() {
        openResult();
    }

    private void showCompleted(LDStep step, IndexAction action) {
        stepBtn.setText("下一步");
        stepBtn.setOnClickListener(v -> onNextClick(step, v));

        LDActionIndexAnswer answer = answerHolder.getHolder().getValue();
        ActionViewBinder.bindHighlights(sentenceUbb, step.getSentence(), action.getIndexs(), answer);
        indexView.showSolution(IndexActionFragment.this, answerHolder, action, sentenceUbb);
    }

    private void onNextClick(LDStep step, View v) {
        openNextAction(step);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void restoreAnswer(IndexAction action) {
        LDActionIndexAnswer answer = action.getUserAnswer();
        if (answer == null) {
            answer = ActionAnswerFactory.createIndexAnswer(action);
        }
        answerHolder.getHolder().setValue(answer);
    }

    private void openResult() {
        List<GuideLayer> guides = StepGuideHelper.createStepGuides(sentenceUbb);
        // An empty guide list means there is nothing to show, so no popup is created.
        if (CollectionUtils2.isEmpty(guides)) {
            return;
        }
        // Created on first use and reused on later calls.
        if (answerPopup == null) {
            answerPopup = new AnswerPopup(getActivity());
        }
        answerPopup.show(guides);
    }
}
