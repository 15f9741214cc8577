/*
 * Abstract base for the single-choice panels here. It records how many options the last render or
 * renderSolution received, counting null or empty as zero. setEnabled uses that count to reach
 * each option view through getItemView.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base.option;

import android.content.Context;

import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;

import unnamed.CollectionUtils;

/**
 * 单选面板的通用父类，记录选项数并实现 setEnabled
 */
public abstract class EnglishSingleOptionPanel extends OptionPanel.SingleOptionPanel {
    int optionCount;

    public EnglishSingleOptionPanel(Context context) {
        super(context);
    }

    @Override
    public void render(int questionType, String[] optionTexts, OptionButton.QuestionState[] optionStates) {
        super.render(questionType, optionTexts, optionStates);
        // The count is taken from the same array the subclass goes on to render.
        optionCount = CollectionUtils.isEmpty(optionTexts) ? 0 : optionTexts.length;
    }

    @Override
    public void renderSolution(int questionType, String[] optionTexts, ChoiceAnswer correct, ChoiceAnswer user) {
        // Only the count is updated here; the parent's renderSolution is not called.
        optionCount = CollectionUtils.isEmpty(optionTexts) ? 0 : optionTexts.length;
    }

    /**
     * Does not call super. It enables each option view through getItemView, so views must exist
     * for every index below optionCount.
     */
    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < optionCount; i++) {
            getItemView(i).setEnabled(enabled);
        }
    }
}
