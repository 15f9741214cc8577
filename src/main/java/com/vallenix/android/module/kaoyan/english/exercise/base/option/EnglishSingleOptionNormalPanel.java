/*
 * Renders each option as a stacked EnglishOptionItemView row holding a letter button and the
 * option text. render binds the question states, wires the row through attachListeners, and
 * forwards taps on the text to the row. renderSolution binds solution states. For translation-type
 * questions it shows only the options whose state is correct or incorrect. setEnabled passes the
 * flag down to every row, and getItemView treats the option index as the child index.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base.option;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Objects;

import unnamed.CollectionUtils;
import unnamed.ExerciseUtils;
import unnamed.QuestionTypes;
import unnamed.ViewUtils;

/**
 * 带内容的选项面板
 */
public class EnglishSingleOptionNormalPanel extends OptionPanel.SingleOptionPanel {

    /**
     * Used only in renderSolution, to check whether the question is a translation type.
     */
    private Question question;

    public EnglishSingleOptionNormalPanel(Context context, Question question) {
        super(context);
        this.question = question;
    }

    @Override
    public void render(final int questionType,
                       String[] optionTexts,
                       OptionButton.QuestionState[] optionStates) {
        // Cleared before the empty check, so empty input leaves no rows and super.render is not
        // called.
        removeAllViews();
        if (CollectionUtils.isEmpty(optionTexts)) {
            return;
        }
        super.render(questionType, optionTexts, optionStates);

        for (int i = 0; i < optionTexts.length; i++) {
            EnglishOptionItemView optionView = new EnglishOptionItemView(getContext());
            // itemStyle from the parent panel is applied as the text size only when positive; zero
            // or less keeps the layout's size.
            if (itemStyle > 0) {
                optionView.setContentTextSize(itemStyle);
            }
            // Letters come from the index, so option 0 is A and option 2 is C; the state passed is
            // whatever questionStateOf returns for optionStates and i.
            optionView.bindOption(toOptionType(questionType), (char) ('A' + i) + "", optionTexts[i],
                    questionStateOf(optionStates, i));
            addView(optionView, FbLinearLayout.LayoutParams.MATCH_PARENT, FbLinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                ViewUtils.setTopMargin(optionView, getResources().getDimensionPixelSize(R.dimen.kyyy_exercise_option_padding));
            }
            attachListeners(optionView, i);
            // A click listener makes the text view handle its own taps, so forwarding them makes a
            // tap on the text act like a tap on the row.
            optionView.getContentView().setOnClickListener(view -> performOptionClick(optionView, view));
        }
    }

    private static void performOptionClick(EnglishOptionItemView optionView, View view) {
        optionView.performClick();
        // Reports the tap on the text view to the Sensors analytics helper after the row click has
        // run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each child is an EnglishOptionItemView, whose setEnabled also reaches its button and
        // text.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void renderSolution(int questionType,
                               String[] optionTexts,
                               ChoiceAnswer correct,
                               ChoiceAnswer user) {
        removeAllViews();
        if (CollectionUtils.isEmpty(optionTexts)) {
            return;
        }

        boolean translation = ExerciseUtils.isTranslationType(question);
        for (int i = 0; i < optionTexts.length; i++) {
            OptionButton.SolutionState optionState = OptionPanel.solutionStateOf(i, correct, user);
            // Example: if only option B is marked correct and the rest have other states, a
            // translation question shows just row B.
            if (translation && !(Objects.equals(optionState, OptionButton.SolutionState.SOLUTION_STATE_CORRECT) || Objects.equals(optionState, OptionButton.SolutionState.SOLUTION_STATE_INCORRECT))) {
                continue;
            }
            EnglishOptionItemView optionView = new EnglishOptionItemView(getContext());
            if (itemStyle > 0) {
                optionView.setContentTextSize(itemStyle);
            }
            optionView.bindSolution(toOptionType(questionType), (char) ('A' + i) + "", optionTexts[i],
                    optionState);
            addView(optionView, FbLinearLayout.LayoutParams.MATCH_PARENT, FbLinearLayout.LayoutParams.WRAP_CONTENT);
            // The test uses the option index, not the child position, so when option 0 is skipped
            // the first row shown still gets a top margin.
            if (i != 0) {
                ViewUtils.setTopMargin(optionView, getResources().getDimensionPixelSize(R.dimen.kyyy_exercise_option_padding));
            }
        }
    }

    @Override
    public View getItemView(int index) {
        return getChildAt(index);
    }

    /**
     * Any question type that matches none of the three checks falls back to SINGLE.
     */
    private static OptionType toOptionType(final int questionType) {
        if (QuestionTypes.isSingleChoice(questionType)) {
            return OptionType.SINGLE;
        } else if (QuestionTypes.isMultiChoice(questionType)) {
            return OptionType.MULTI;
        } else if (QuestionTypes.isTrueOrFalse(questionType)) {
            return OptionType.TRUE_OR_FALSE;
        }
        return OptionType.SINGLE;
    }
}
