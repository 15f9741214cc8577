/*
 * A single-choice option list that draws one OptionItemView per option, lettered from A, in both
 * answering and solution modes. render and renderSolution each clear the panel and rebuild it from
 * top to bottom. Only render attaches listeners, and getItemView maps an option index straight to
 * a child view.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base.option;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionItemView;
import com.vallenix.android.question.common.view.OptionPanel;

import unnamed.CollectionUtils2;
import unnamed.ViewUtils;

public class EnglishOptionPanel extends OptionPanel.SingleOptionPanel {

    public EnglishOptionPanel(Context context) {
        super(context);
    }

    /**
     * Rebuilds the whole panel on each call; children end up in option order, which getItemView
     * relies on.
     */
    @Override
    public void render(int questionIndex, String[] optionsArray, OptionButton.QuestionState[] questionStates) {
        removeAllViews();
        // Empty or missing options leave the panel empty and skip the base render.
        if (CollectionUtils2.isEmpty(optionsArray)) {
            return;
        }

        OptionItemView option;

        super.render(questionIndex, optionsArray, questionStates);

        for (int i = 0; i < optionsArray.length; i++) {
            option = new OptionItemView(getContext());
            // itemStyle is used as a text size only when it is positive; otherwise the item keeps
            // its default size.
            if (itemStyle > 0) {
                option.setTextSize(itemStyle);
            }

            // The label is 'A' plus the index, so index 0 shows A and index 3 shows D.
            option.setQuestion(OptionType.SINGLE, "" + (char) ('A' + i), optionsArray[i], questionStateOf(questionStates, i));
            addView(option, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Only options after the first get the divider margin, which keeps the first option
            // flush with the top.
            if (0 != i) {
                ViewUtils.setTopMargin(option, getResources().getDimensionPixelSize(R.dimen.single_option_normal_divider));
            }
            attachListeners(option, i);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The options are child views, so disabling the panel alone would not stop taps on them;
        // each child is set to the panel's state.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void renderSolution(int questionIndex, String[] optionsArray, ChoiceAnswer questionAnswer, ChoiceAnswer userAnswer) {
        removeAllViews();
        if (CollectionUtils2.isEmpty(optionsArray)) {
            return;
        }

        OptionItemView option;

        for (int i = 0; i < optionsArray.length; i++) {
            option = new OptionItemView(getContext());

            if (itemStyle > 0) {
                option.setTextSize(itemStyle);
            }
            option.setSolution(OptionType.SINGLE, "" + (char) ('A' + i), optionsArray[i],
                    OptionPanel.solutionStateOf(i, questionAnswer, userAnswer));
            addView(option, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (0 != i) {
                ViewUtils.setTopMargin(option, getResources().getDimensionPixelSize(R.dimen.single_option_normal_divider));
            }
        }
    }

    /**
     * Relies on there being one child per option; an index past the last option gets null from
     * getChildAt.
     */
    @Override
    public View getItemView(int option) {
        return this.getChildAt(option);
    }
}
