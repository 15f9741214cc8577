/*
 * Builds a vertically stacked question screen inside a scroll view: an optional quoted step text
 * with a divider, an optional marked-up description, then an option panel. The caller's render
 * call picks the initial option states and hooks up listeners. The option panel is kept in a field
 * so that setEditable can later enable or disable answering. Each option state change reports an
 * analytics event tagged with the question id.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.StepQuoteAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.FbScrollView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccessoryUtils;
import unnamed.ChoiceAnswerUtils;
import unnamed.ContextUtils2;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.AnswerEditable;
import unnamed.OptionPanelFactory;
import unnamed.OptionSolutionView;
import unnamed.QuestionTypes2;
import unnamed.QuestionViewFactory;
import unnamed.SuiteProvider;
import unnamed.UbbMarkController;
import unnamed.ValueMapper;
import unnamed.ViewTracker;
import unnamed.ViewUtils;

public class EnglishQuestionView extends FbScrollView implements AnswerEditable {

    private LinearLayout container;
    private OptionPanel optionPanel;

    public EnglishQuestionView(Context context) {
        this(context, null);
    }

    public EnglishQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All content goes into one vertical LinearLayout added as the scroll view's child, and render
     * appends to it. A second render call would therefore stack a second set of views below the
     * first.
     */
    public EnglishQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.addView(this, container);
    }

    /**
     * The sections are added in a fixed order: quote, description, options. Each is optional, and
     * an early return skips everything after it.
     */
    public void render(Question question, Answer answer, final SuiteProvider suiteProvider,
                  OptionPanel.ChoiceChangedListener choiceChangedListener, ValueMapper<Question, Boolean> canAddDescFunction) {
        int spacePx10 = DensityUtils2.dp2px(10.0F);
        int spacePx15 = DensityUtils2.dp2px(15.0F);

        // quoted step text with a divider line below it
        StepQuoteAccessory stepQuoteAccessory = (StepQuoteAccessory) AccessoryUtils
                .findAccessoryByType(question.getAccessories(), 107);
        // The quote block, a UBB text view with a 1px divider below it, is added only when the
        // accessory of type 107 exists and has non-empty content.
        if (stepQuoteAccessory != null && !TextUtils.isEmpty(stepQuoteAccessory.content)) {
            UbbView ubbView = QuestionViewFactory.createUbbView(container.getContext());
            ubbView.setUbb(stepQuoteAccessory.content);
            ubbView.setTextColor(0xffa4a8b4);
            ubbView.setTextSize(DensityUtils2.sp2px(15.0F));
            ubbView.setLineSpacing(DensityUtils2.dp2px(6.0F));
            ubbView.setScrollView(QuestionViewFactory.findScrollParent(container));
            ViewUtils.addView(container, ubbView);
            ViewUtils.setMargins(ubbView, spacePx15, spacePx10, spacePx15, 0);

            View splitLine = new View(container.getContext());
            splitLine.setBackgroundColor(0xffd5d9e0);
            ViewUtils.addView(container, splitLine);
            ViewUtils.setHeight(splitLine, 1);
            ViewUtils.setMargins(splitLine, 0, spacePx10, 0, 0);
        }

        // Without an owning Activity the method stops here, so only the quote block is shown and
        // optionPanel keeps its previous value.
        final Activity activity = ContextUtils2.getActivity(container);
        if (activity == null) {
            return;
        }

        // The description is added only when a predicate is given and accepts the question. Its
        // marks are stored under a key derived from the question id.
        if (canAddDescFunction != null && canAddDescFunction.apply(question)) {
            UbbMarkController ubbMarkController = new UbbMarkController(activity,
                    new UbbMarkController.StoredMarkSource(QuestionDescPanel.getExerciseDescKey(question.id)));
            QuestionDescPanel desc = new QuestionDescPanel(getContext())
                    .setTextSize((int) getResources().getDimension(R.dimen.kyyy_exercise_question_text_size));

            desc.showByType(-1, question.getContent(), ubbMarkController, QuestionViewFactory.findScrollParent(container));
            ViewUtils.addView(container, desc);
            ViewUtils.setMargins(desc, spacePx15, spacePx10, spacePx15, 0);
        }

        // 选项板
        optionPanel = OptionPanelFactory.createOptionPanel(getContext(), question);
        // When the factory gives no panel for this question, the field becomes null and
        // setEditable does nothing.
        if (optionPanel == null) {
            return;
        }

        // Selected indexes are parsed only from a ChoiceAnswer. For any other answer type, indexes
        // stays null and no option starts selected.
        int[] indexes = null;
        if (answer instanceof ChoiceAnswer) {
            indexes = ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) answer).getChoice());
        }
        OptionButton.QuestionState[] states = null;
        if (suiteProvider != null) {
            states = suiteProvider.getOptionStates(question.id);
        }
        // States held by the suite provider take precedence. Only when it has none, or no provider
        // is given, are states rebuilt from the answer. For example, four options and a choice
        // parsed to [1, 3] give IDLE, SELECT, IDLE, SELECT.
        if (states == null) {
            states = buildStates(question, indexes);
        }

        optionPanel.setItemStyle(DensityUtils2.sp2px(16.0F))
                .render(question.type, OptionSolutionView.getOptionsFromAccessories(question.accessories),
                        states);

        // On every state change from the panel, the new states and the question are passed to
        // submitAnswer.
        optionPanel.setStateChangeListener(states2 -> submitAnswer(question, states2));

        ViewUtils.addView(container, optionPanel);
        optionPanel.setChoiceChangedListener(choiceChangedListener);
        ViewUtils.setMargins(optionPanel, spacePx15, spacePx15, spacePx15, 0);
    }

    /**
     * Reports a "practice.answer" view event on the option panel through the shared ViewTracker,
     * with the question id as extra data.
     */
    private void submitAnswer(Question question, OptionButton.QuestionState[] states) {
        Map<String, Object> eventExtraData = new HashMap<>();
        eventExtraData.put("question_id", question.id);

        ViewTracker.getInstance().reportViewEvent(optionPanel, "practice.answer", eventExtraData);
    }

    // all options idle, the ones in the given answer selected
    private static OptionButton.QuestionState[] buildStates(Question question, int[] indexes) {
        // Returns null when a question that is not true/false has no options, and that null is
        // then passed on to the panel's render call.
        OptionButton.QuestionState[] states;
        if (QuestionTypes2.isTrueFalse(question.type)) {
            // True/false questions always get exactly two states, whatever the accessories hold.
            states = new OptionButton.QuestionState[2];
        } else {
            String[] options = OptionSolutionView.getOptionsFromAccessories(question.accessories);
            if (CollectionUtils2.isEmpty(options)) {
                return null;
            }
            states = new OptionButton.QuestionState[options.length];
        }

        for (int i = 0; i < states.length; i++) {
            states[i] = OptionButton.QuestionState.IDLE;
        }

        // Each parsed index is used directly as a position in states.
        if (indexes != null) {
            for (int index : indexes) {
                states[index] = OptionButton.QuestionState.SELECT;
            }
        }
        return states;
    }

    /**
     * Toggling the panel's enabled flag is the only way answering is locked or unlocked. Calls
     * made before render, or after a render that produced no panel, have no effect.
     */
    @Override
    public void setEditable(boolean editable) {
        if (optionPanel != null) {
            optionPanel.setEnabled(editable);
        }
    }
}
