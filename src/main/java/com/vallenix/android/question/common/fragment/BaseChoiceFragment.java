/*
 * Renders a choice question and records the options the user picks. fillContent stacks views in
 * order: an optional step quote with a divider, then the QuestionDescPanel with an optional
 * header, then an OptionPanel. Option state changes go to questionController and are reported as a
 * view event. Choice changes save a ChoiceAnswer and, for single-answer and judge types, move the
 * host to the next question after a short delay. setContentVisible enables or disables the option
 * panel.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.StepQuoteAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccessoryUtils;
import unnamed.ChoiceAnswerUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ExerciseHost;
import unnamed.OptionSolutionView;
import unnamed.QuestionDescHelper;
import unnamed.QuestionDialogs;
import unnamed.QuestionTypes;
import unnamed.QuestionViewFactory;
import unnamed.UbbMarkController;
import unnamed.ViewTracker;
import unnamed.ViewUtils;

public class BaseChoiceFragment extends BaseQuestionFragment {

    protected LinearLayout contentLayout;
    protected OptionPanel optionPanel;
    protected boolean unsureEnabled;

    /**
     * Defaults to having the unsure option enabled.
     */
    public static BaseChoiceFragment newInstance(long questionId, String indexTitle) {
        return newInstance(questionId, indexTitle, true);
    }

    public static BaseChoiceFragment newInstance(long questionId, String indexTitle, boolean unsureEnabled) {
        BaseChoiceFragment fragment = new BaseChoiceFragment();
        Bundle args = createArguments(questionId, indexTitle);
        // Stored under the same key that onActivityCreated reads back.
        args.putBoolean("key.question.unsure.enable", unsureEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentLayout = new LinearLayout(container.getContext());
        return contentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the unsure flag from the arguments first and falls back to the saved state. If
        // both are null, the field keeps its default of false.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = savedInstanceState;
        }
        if (bundle != null) {
            unsureEnabled = bundle.getBoolean("key.question.unsure.enable");
        }
    }

    @Override
    protected LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void fillContent(LinearLayout parentView, final Question question, Answer userAnswer) {
        final int smallPadding = DensityUtils2.dp2px(10);
        final int largePadding = DensityUtils2.dp2px(15);

        // Accessory type 107 is cast to StepQuoteAccessory. If its content is non-empty, it is
        // drawn in grey above the question with a 1 px divider line under it.
        StepQuoteAccessory stepQuoteAccessory = (StepQuoteAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 107);
        if (stepQuoteAccessory != null && !TextUtils.isEmpty(stepQuoteAccessory.content)) {

            UbbView ubbView = QuestionViewFactory.createUbbView(parentView.getContext());
            ubbView.setUbb(stepQuoteAccessory.content);
            ubbView.setTextColor(0xffa4a8b4);
            ubbView.setTextSize(DensityUtils2.sp2px(15));
            ubbView.setLineSpacing(DensityUtils2.dp2px(6));
            ubbView.setScrollView(QuestionViewFactory.findScrollParent(parentView));

            ViewUtils.addViewMatchWidth(parentView, ubbView);
            ViewUtils.setMargins(ubbView, largePadding, smallPadding, largePadding, 0);

            View line = new View(parentView.getContext());
            line.setBackgroundColor(0xffd5d9e0);
            ViewUtils.addViewMatchWidth(parentView, line);
            ViewUtils.setHeight(line, 1);
            ViewUtils.setMargins(line, 0, smallPadding, 0, 0);
        }

        // Marks are keyed by the question id, the same way the blank-filling fragment keys them.
        final UbbMarkController markController = new UbbMarkController(getActivity(),
                new UbbMarkController.StoredMarkSource(QuestionDescPanel.getExerciseDescKey(question.id)));

        QuestionDescPanel questionDescPanel = new QuestionDescPanel(getContext());
        QuestionDescHelper.fromFragment(this).bindPanel(questionDescPanel, question);
        questionDescPanel.showQuestion(question, markController, QuestionViewFactory.findScrollParent(parentView));

        // A non-empty "questionDesc" label accessory becomes the panel's header.
        LabelContentAccessory questionDescAccessory = AccessoryUtils.findLabelAccessory(question.getAccessories(), "questionDesc");
        if (questionDescAccessory != null && CollectionUtils2.isNotEmpty(questionDescAccessory.getContent())) {
            questionDescPanel.setHeaderUbb(questionDescAccessory.getContent());
        }

        ViewUtils.addViewMatchWidth(parentView, questionDescPanel);
        ViewUtils.setMargins(questionDescPanel, DensityUtils2.dp2px(20), largePadding, DensityUtils2.dp2px(20), 0);

        optionPanel = OptionPanel.createPanel(getContext(), question.getType());
        if (userAnswer != null && (userAnswer instanceof ChoiceAnswer)) {
            ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) userAnswer).getChoice());
        }
        // The option panel starts from the states stored in questionController for this question,
        // so earlier option states appear again when the view is rebuilt.
        OptionButton.QuestionState[] states = questionController.getOptionStates(question.id);
        optionPanel.render(question.type, OptionSolutionView.getOptionsFromAccessories(question.accessories), states);
        optionPanel.setStateChangeListener(states1 -> {
            onOptionStatesChanged(question, states1);
        });
        ViewUtils.addViewMatchWidth(parentView, optionPanel);
        optionPanel.setChoiceChangedListener(choices -> {
            onChoiceChanged(question, choices);
        });
        ViewUtils.setMargins(optionPanel, 0, largePadding, 0, 0);

        // Multi-answer types get the scroll guide dialog once the options have been added.
        if (QuestionTypes.isMultiAnswerType(question.getType())) {
            QuestionDialogs.showMultipleOptionScrollGuide(getActivity(), getDialogManager(), true);
        }
    }

    /**
     * Saves the states under the fragment's questionId. It reports a "practice.answer" view event
     * on optionPanel with the question's id as the only property.
     */
    private void onOptionStatesChanged(Question question, OptionButton.QuestionState[] states) {
        questionController.setOptionStates(questionId, states);
        Map<String, Object> props = new HashMap<>();
        props.put("question_id", question.id);
        ViewTracker.getInstance().reportViewEvent(optionPanel, "practice.answer", props);
    }

    /**
     * The answer is saved on every change, including when the selection is emptied. Only a
     * non-empty choice on a single-answer or judge type triggers the move to the next question.
     */
    private void onChoiceChanged(Question question, int[] choices) {
        ChoiceAnswer answer = new ChoiceAnswer(ChoiceAnswerUtils.formatIndexes(choices));
        questionController.updateAnswer(question.id, answer);
        if (CollectionUtils2.isEmpty(choices)) {
            return;
        }
        if (QuestionTypes.isSingleAnswerType(question.type)
                || QuestionTypes.isJudgeType(question.type)) {
            optionPanel.postDelayed(() -> goToNextQuestion(question), 100);
        }
    }

    /**
     * Exits if the activity is gone, finishing or destroyed, because the call runs 100 ms after
     * the choice. A parent fragment that is an ExerciseHost takes priority over the activity. The
     * host's count is set to the question's sheet index plus one.
     */
    private void goToNextQuestion(Question question) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        ExerciseHost host = null;
        if (getParentFragment() instanceof ExerciseHost) {
            host = (ExerciseHost) getParentFragment();
        } else if (getActivity() instanceof ExerciseHost) {
            host = (ExerciseHost) getActivity();
        }
        if (host == null) {
            return;
        }
        host.setCount(questionController.getIndexInSheet(question.id) + 1);
    }

    /**
     * Disabling the panel while hidden keeps choices from being changed when the content is not
     * visible.
     */
    @Override
    protected void setContentVisible(boolean visible) {
        if (optionPanel != null) {
            optionPanel.setEnabled(visible);
        }
    }
}
