/*
 * Shows multi-stage option questions (type codes 85 and 86) inside a plain LinearLayout.
 * fillContent adds the description panel only when the question content is non-empty, then the
 * quote and solution views, then an option view driven by the accessory of type 113. The correct
 * answer's class selects the view: an AnswerSet gets a group view, anything else a single stage
 * view. Both views save changes through the controller. The single-stage path also updates the
 * host's count when the answer covers every stage and the last correct stage has exactly one
 * entry.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.MultiStageOptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.AnswerSet;
import com.vallenix.android.business.question.data.answer.StageAnswer;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.MultiStageOptionGroupView;
import com.vallenix.android.question.common.view.MultiStageOptionView;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;

import java.util.List;

import unnamed.AccessoryUtils;
import unnamed.CollectionUtils2;
import unnamed.CollectionUtils3;
import unnamed.DensityUtils2;
import unnamed.ExerciseHost;
import unnamed.QuestionQuoteBuilder;
import unnamed.ViewUtils;

public class MultiStageOptionFragment extends BaseQuestionFragment {

    private LinearLayout containerLayout;

    /**
     * Returns true only for type codes 85 and 86.
     */
    public static boolean isMultiStageType(Question question) {
        return question.getType() == 85
                || question.getType() == 86;
    }

    public static Fragment newInstance(long questionId, String indexInParent) {
        MultiStageOptionFragment view = new MultiStageOptionFragment();
        view.setArguments(createArguments(questionId, indexInParent));
        return view;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same bare LinearLayout serves as the root view and as the content layout returned
        // below.
        containerLayout = new LinearLayout(container.getContext());
        return containerLayout;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return containerLayout;
    }

    @Override
    protected void setContentVisible(boolean visible) {
    }

    @Override
    protected void fillContent(final LinearLayout content, final Question question, final Answer answer) {
        QuestionQuoteBuilder builder = new QuestionQuoteBuilder(question, questionController);
        // Skips the description panel when the content UBB is empty, so no blank panel is shown.
        if (!Solution.isEmptyUbb(question.content)) {
            builder.attachDescPanel(content, this, descPanel -> addDescPanel(content, descPanel));
        }
        // The solution callback may receive null; addSolutionView ignores that case.
        builder.addQuoteView(content, solutionView -> addSolutionView(content, solutionView));

        MultiStageOptionAccessory optionAccessory =
                (MultiStageOptionAccessory) AccessoryUtils.getAccessory(question.getAccessories(), 113);
        // In this branch the user's answer is cast to AnswerSet, while the other branch passes
        // null for any answer that is not a StageAnswer.
        if (question.getCorrectAnswer() instanceof AnswerSet) {
            MultiStageOptionGroupView optionGroupView = new MultiStageOptionGroupView(content.getContext());
            ViewUtils.addViewMatchWidth(content, optionGroupView);
            optionGroupView.buildOptions(optionAccessory, (AnswerSet) answer,
                    (AnswerSet) question.getCorrectAnswer(), false);
            optionGroupView.setOnAnswerChangedCallback(this::onAnswerSetChanged);

        } else {
            MultiStageOptionView optionView = new MultiStageOptionView(content.getContext());
            ViewUtils.addViewMatchWidth(content, optionView);
            StageAnswer correctAnswer = (StageAnswer) question.getCorrectAnswer();
            optionView.showAnswers(optionAccessory,
                    answer instanceof StageAnswer ? (StageAnswer) answer : null,
                    correctAnswer,
                    false);
            // The correct answer is captured so each change can be checked for completeness before
            // saving.
            optionView.setOnAnswerChangedCallback(answer1 -> onStageAnswerChanged(correctAnswer, question, answer1));
        }
    }

    private static void addDescPanel(LinearLayout content, QuestionDescPanel descPanel) {
        int largeMargin = DensityUtils2.toPx(15);
        ViewUtils.addViewMatchWidth(content, descPanel);
        ViewUtils.setMargins(descPanel,
                DensityUtils2.toPx(20), DensityUtils2.toPx(17), DensityUtils2.toPx(20), 0);
    }

    private static void addSolutionView(LinearLayout content, UbbView solutionView) {
        if (solutionView == null) {
            return;
        }
        int smallMargin = DensityUtils2.toPx(10);
        int largeMargin = DensityUtils2.toPx(15);
        ViewUtils.addViewMatchWidth(content, solutionView);
        ViewUtils.setMargins(solutionView,
                DensityUtils2.toPx(20), smallMargin, DensityUtils2.toPx(20), 0);
    }

    /**
     * Saves under the questionId field rather than the Question object's id.
     */
    private void onAnswerSetChanged(AnswerSet newAnswer) {
        questionController.saveAnswer(questionId, newAnswer);
    }

    /**
     * When the correct answer's last stage holds exactly one entry and the new answer has as many
     * stages as the correct one, the host count is set to the question's sheet index plus one.
     * With 3 correct stages and sheet index 4, a 3-stage answer sets the count to 5. The answer is
     * saved either way, after any count update.
     */
    private void onStageAnswerChanged(StageAnswer correctAnswer, Question question, StageAnswer newAnswer) {
        if (CollectionUtils2.isNotEmpty(correctAnswer.getStageAnswers())) {
            int stageCount = correctAnswer.getStageAnswers().size();
            List<String> lastStageAnswers = correctAnswer.getStageAnswers().get(stageCount - 1);
            boolean singleAnswer = CollectionUtils2.isNotEmpty(lastStageAnswers) && lastStageAnswers.size() == 1;
            // Emptiness of the new answer is checked with CollectionUtils3 before its stage list
            // is read.
            if (singleAnswer && CollectionUtils3.isNotEmpty(newAnswer)) {
                if (newAnswer.getStageAnswers().size() == stageCount) {
                    ExerciseHost host = findParentCallback();
                    if (host != null) {
                        host.setCount(questionController.getIndexInSheet(question.id) + 1);
                    }
                }
            }
        }

        questionController.saveAnswer(questionId, newAnswer);
    }
}
