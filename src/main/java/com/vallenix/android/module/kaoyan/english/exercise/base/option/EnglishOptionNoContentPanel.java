/*
 * Lays out single-choice option buttons, showing only their letters, in centred rows of seven. For
 * example, 10 options give a first row A–G, then H–J followed by four invisible cells, which keep
 * the grid spacing. render marks the selected option and attaches listeners. renderSolution shows
 * each option's solution state and attaches no listeners. getItemView converts a flat index into a
 * row and column, so it depends on every row holding exactly seven children.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base.option;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ViewUtils;

public class EnglishOptionNoContentPanel extends EnglishSingleOptionPanel {
    /**
     * 每行选项数
     */
    private static final int COLUMN_COUNT = 7;

    public EnglishOptionNoContentPanel(Context context) {
        super(context);
    }

    @Override
    public void render(int optionType, String[] optionTexts, OptionButton.QuestionState[] optionStates) {
        // The parent is called first, so optionCount is recorded even for empty input; on empty
        // input the existing rows are kept.
        super.render(optionType, optionTexts, optionStates);
        if (CollectionUtils.isEmpty(optionTexts)) {
            return;
        }

        int count = optionTexts.length;
        removeAllViews();

        int i = 0;
        // i counts options, not loop passes: it advances only when a real option fills a cell, so
        // each pass of the outer loop uses up to seven options.
        while (i < count) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Rows after the first get a 20dp gap above them.
                ViewUtils.setTopMargin(row, DensityUtils.dpToPx(20.0F));
            }
            for (int j = 0; j < COLUMN_COUNT; j++) {
                OptionButton optionButton = OptionButton.create(getContext(), OptionType.SINGLE);
                // The width is used for both sides, so every button is square.
                int btnWidth = getResources().getDimensionPixelSize(R.dimen.kyyy_single_option_btn_width);
                row.addView(optionButton, btnWidth, btnWidth);
                if (j != 0) {
                    ViewUtils.setStartMargin(optionButton, DensityUtils.dpToPx(12.0F));
                }
                // Cells after the last option are INVISIBLE rather than GONE, so they still take
                // space and the last row stays aligned with the rows above.
                if (i >= count) {
                    optionButton.setVisibility(View.INVISIBLE);
                } else {
                    // selectedIndex comes from the parent panel, and optionStates is not read
                    // here, so only the selected option is marked and every other option shows
                    // IDLE.
                    OptionButton.QuestionState itemState = i == selectedIndex ?
                            OptionButton.QuestionState.SELECT :
                            OptionButton.QuestionState.IDLE;
                    // Labels come from the flat index: 0 gives A, 7 gives H.
                    optionButton.updateQuestion(String.valueOf((char) ('A' + i)), itemState);
                    // Listeners get the flat index before i advances, so it matches the letter on
                    // the button.
                    attachListeners(optionButton, i);
                    i++;
                }
            }
        }
    }

    @Override
    public void renderSolution(int questionType,
                               String[] optionTexts,
                               ChoiceAnswer correct,
                               ChoiceAnswer user) {
        // Unlike render, old rows are cleared before the empty check, so empty input leaves the
        // panel blank.
        removeAllViews();

        if (CollectionUtils.isEmpty(optionTexts)) {
            return;
        }

        int count = optionTexts.length;
        int i = 0;
        while (i < count) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                ViewUtils.setTopMargin(row, DensityUtils.dpToPx(20.0F));
            }
            for (int j = 0; j < COLUMN_COUNT; j++) {
                OptionButton optionButton = OptionButton.create(getContext(), OptionType.SINGLE);
                int btnWidth = getResources()
                        .getDimensionPixelSize(com.vallenix.android.question.common.R.dimen.single_option_btn_width);
                row.addView(optionButton, btnWidth, btnWidth);
                if (j != 0) {
                    ViewUtils.setStartMargin(optionButton, DensityUtils.dpToPx(12.0F));
                }
                if (i >= count) {
                    optionButton.setVisibility(View.INVISIBLE);
                } else {
                    // Each cell's state comes from comparing its index with the correct and user
                    // answers.
                    OptionButton.SolutionState solutionState = OptionPanel.solutionStateOf(i, correct, user);
                    optionButton.updateSolution(String.valueOf((char) ('A' + i)), solutionState);
                    i++;
                }
            }
        }
    }

    @Override
    public View getItemView(int index) {
        // Example: index 9 gives row 9/7 = 1 and column 9%7 = 2, which is the third button of the
        // second row.
        int rowIndex = (int) Math.floor(index / COLUMN_COUNT);
        ViewGroup row = (ViewGroup) getChildAt(rowIndex);
        int colIndex = index % COLUMN_COUNT;
        return row.getChildAt(colIndex);
    }


}
