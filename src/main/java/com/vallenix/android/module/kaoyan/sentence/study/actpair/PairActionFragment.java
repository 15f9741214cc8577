/*
 * Shows a pairing input step that always stays in question mode. setupStep restores the user's
 * answer into answerHolder, adds the input renderer, and binds the sentence and step pattern to
 * it. The single step button moves on at once when the action status is already 1. Otherwise it
 * submits the held answer and moves on only when the check comes back correct.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actpair;

import android.view.View;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ActionAnswerFactory;
import unnamed.ActionPairInputRenderer;
import unnamed.ActionAnswerState;
import unnamed.DialogParams;
import unnamed.ViewUtils;

public class PairActionFragment extends BaseActionFragment<PairAction> {

    private ActionPairInputRenderer pairView;
    private ActionAnswerState<LDActionPairAnswer> answerHolder = new ActionAnswerState<>();

    public static PairActionFragment newInstance(String ti, int sentenceId, int actionPosition,
                                                 LDStep step, String stepTitle, int stepIdx,
                                                 DialogParams occupier) {
        PairActionFragment pairFragment = new PairActionFragment();
        pairFragment.setArguments(createArguments(ti, sentenceId, actionPosition, step, stepTitle, stepIdx));
        pairFragment.setOccupier(occupier);
        return pairFragment;
    }

    @Override
    protected void setupStep(LDStep step, PairAction action) {
        // Runs before the renderer is built so the holder already has a value when
        // renderPairInputs receives it.
        restoreAnswer(action);
        pairView = new ActionPairInputRenderer(getActivity());
        ViewUtils.addViewMatchParent(stepContentLayout, pairView.getView());
        // There is no completed mode here, so the status is only checked when the button is
        // pressed.
        showQuestion(step, action);
    }

    private void showQuestion(LDStep step, PairAction action) {
        stepBtn.setText("下一步");
        stepBtn.setOnClickListener(v -> onButtonClick(action, step, v));

        sentenceUbb.setUbb(step.getSentence());
        pairView.renderPairInputs(PairActionFragment.this, step.getPattern(), answerHolder, action, sentenceUbb);
    }

    private void onButtonClick(PairAction action, LDStep step, View v) {
        if (action.getStatus() == 1) { // 完成检查
            openNextAction(step);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            submitAnswer(action, answerHolder.getHolder().getValue(), correct -> onCheckResult(step, correct));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private void onCheckResult(LDStep step, Boolean correct) {
        // A wrong answer leaves the step open for another attempt.
        if (correct) {
            openNextAction(step);
        }
    }

    /**
     * 恢复已有答案或者新建答案
     *
     * @param action
     */
    private void restoreAnswer(PairAction action) {
        LDActionPairAnswer answer = action.getUserAnswer();
        if (answer == null) {
            answer = ActionAnswerFactory.createPairAnswer(action);
        }
        answerHolder.getHolder().setValue(answer);
    }
}
