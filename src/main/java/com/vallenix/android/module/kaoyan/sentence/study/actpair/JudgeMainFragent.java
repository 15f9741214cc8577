/*
 * Shows a pairing step where the user assigns sentence texts to answer slots. setupStep restores
 * the answer into answerHolder, adds the renderer view and picks question or completed mode from
 * the action status. In question mode each tap on a text goes through updatePairing, which edits
 * the held answer and posts it. The observer registered in showQuestion then rebinds the sentence
 * and inputs. A correct submission sets status 1 and switches to completed mode, which drops that
 * observer, renders the inputs with the final flag set to true and binds the solution.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actpair;

import android.view.View;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentencePairText;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ActionAnswerFactory;
import unnamed.ActionIndexRenderer;
import unnamed.ActionViewBinder;
import unnamed.ActionAnswerState;
import unnamed.DialogParams;
import androidx.lifecycle.LifecycleOwner;
import unnamed.ViewUtils;

/**
 * 判别正文与匹配类型题目
 */
public class JudgeMainFragent extends BaseActionFragment<PairAction> {

    private ActionIndexRenderer pairView;
    private ActionAnswerState<LDActionPairAnswer> answerHolder = new ActionAnswerState<>();

    public static JudgeMainFragent newInstance(String ti, int sentenceId, int actionPosition,
                                               LDStep step, String stepTitle, int stepIdx,
                                               DialogParams occupier) {
        JudgeMainFragent pairFragment = new JudgeMainFragent();
        pairFragment.setArguments(createArguments(ti, sentenceId, actionPosition, step, stepTitle, stepIdx));
        pairFragment.setOccupier(occupier);
        return pairFragment;
    }

    @Override
    protected void setupStep(LDStep step, PairAction action) {
        restoreAnswer(action);
        pairView = new ActionIndexRenderer(getActivity());
        ViewUtils.addViewMatchParent(stepContentLayout, pairView.getView());
        if (action.getStatus() == 0) {
            showQuestion(this, step, action);
        } else {
            showCompleted(this, step, action);
        }
    }

    private void showQuestion(LifecycleOwner host, LDStep step, PairAction action) {
        stepBtn.setText("查看答案");
        stepBtn.setOnClickListener(v -> onViewAnswerClick(action, host, step, v));
        bindPairs(step, action);
        pairView.renderIndexInputs(pairView.getView(), answerHolder, action, false);
        // Re-renders on every answer change; this observer is registered only in question mode and
        // removed again in showCompleted.
        answerHolder.getHolder().observe(host, a -> onAnswerChanged(step, action, a));
    }

    private void onViewAnswerClick(PairAction action, LifecycleOwner host, LDStep step, View v) {
        submitAnswer(action, answerHolder.getHolder().getValue(), correct -> onAnswerResult(action, host, step, correct));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAnswerResult(PairAction action, LifecycleOwner host, LDStep step, Boolean correct) {
        if (correct) {
            action.setStatus(1);

            // update view
            showCompleted(host, step, action);
        }
    }

    private void onAnswerChanged(LDStep step, PairAction action, LDActionPairAnswer answer) {
        bindPairs(step, action);
        pairView.renderIndexInputs(pairView.getView(), answerHolder, action, false);
    }

    private void showCompleted(LifecycleOwner host, LDStep step, PairAction action) {
        stepBtn.setText("下一步");
        stepBtn.setOnClickListener(v -> onNextClick(step, v));

        // Removing the observer stops onAnswerChanged from re-rendering the question-mode inputs
        // over the solution view.
        answerHolder.getHolder().removeObservers(host);
        // Passes no paired check and no tap handler, unlike bindPairs, so updatePairing is not
        // hooked up in completed mode.
        pairView.bindUbb(sentenceUbb, step, action, null, null);
        pairView.renderIndexInputs(pairView.getView(), answerHolder, action, true);
        ActionViewBinder.bindSolution(pairView.getView(), action);
    }

    private void onNextClick(LDStep step, View v) {
        openNextAction(step);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindPairs(LDStep step, PairAction action) {
        pairView.bindUbb(sentenceUbb, step, action,
                text -> isPaired(text),
                text -> updatePairing(text));
    }

    /**
     * A text counts as paired when it equals the first text of any slot in the held answer; a null
     * answer means nothing is paired.
     */
    private Boolean isPaired(String value) {
        LDActionPairAnswer answer = answerHolder.getHolder().getValue();
        if (answer == null) {
            return false;
        }
        for (LDSentencePairText item : answer.getPairs()) {
            if (value.equals(item.getText().get(0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles a text. If a slot already holds it, that slot is cleared and nothing else changes;
     * otherwise the text goes into the currently selected slot, whose order is set to that slot
     * index. Example: slots ["", "of"] with selected index 0; tapping "of" gives ["", ""], then
     * tapping "in" gives ["in", ""] with order 0.
     */
    private void updatePairing(String text) {
        LDActionPairAnswer answer = answerHolder.getHolder().getValue();
        if (answer == null) {
            return;
        }
        boolean repeat = false;
        for (LDSentencePairText item: answer.getPairs()) {
            if (text.equals(item.getText().get(0))) {
                repeat = true;
                item.getText().set(0, "");
                break;
            }
        }
        if (!repeat) {
            answer.getPairs().get(answerHolder.getSelectedIndex()).getText().set(0, text);
            answer.getPairs().get(answerHolder.getSelectedIndex()).setOrder(answerHolder.getSelectedIndex());
        }
        // Posting the same answer object notifies the observer from showQuestion, so the view
        // reflects the change.
        answerHolder.getHolder().postValue(answer);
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
