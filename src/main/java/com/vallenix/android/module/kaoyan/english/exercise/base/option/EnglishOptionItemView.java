/*
 * Shows one option row: a container holding an OptionButton, beside a UbbView with the option
 * text. bindOption and bindSolution both go through setupButton, which builds a fresh button and
 * keeps it hidden, sets the text, and posts adjustLayout. adjustLayout runs once the text has been
 * laid out, positions the button by line count, and only then makes it visible. The optionButton
 * field is filled only by a bind call, so setEnabled and setState need a bind first. Text colour
 * follows the QuestionState through getStateColor.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;
import com.vallenix.android.ubb.UbbView;

import unnamed.DensityUtils;

/**
 * Implements OptionPanel.StateView so a panel can push QuestionState changes through setState
 * without rebuilding the row.
 */
public class EnglishOptionItemView extends FbLinearLayout implements OptionPanel.StateView {
    ViewGroup buttonContainer;
    UbbView contentView;
    /**
     * Replaced on every bind, and null before the first bind or when OptionButton.create returns
     * null for the type.
     */
    OptionButton optionButton;

    public EnglishOptionItemView(Context context) {
        super(context);
    }


    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflates into this view itself, so the two lookups below find children of the inflated
        // layout.
        inflater.inflate(R.layout.kyyy_question_option_item_view, this);
        buttonContainer = findViewById(R.id.cet_question_option);
        contentView = findViewById(R.id.cet_question_option_content);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        optionButton.setEnabled(enabled);
        contentView.setEnabled(enabled);
    }

    public EnglishOptionItemView setContentTextSize(int textSizeDp) {
        contentView.setTextSize(textSizeDp);
        return this;
    }

    public OptionButton getOptionButton() {
        return optionButton;
    }

    public UbbView getContentView() {
        return contentView;
    }

    public void bindOption(OptionType optionType, String optionLabel, String optionText,
                           OptionButton.QuestionState state) {
        // 设置按钮和选项内容
        setupButton(optionType, optionText);
        // The text takes the same state as the button: SELECT and EXCLUDE have their own colours,
        // and anything else uses the normal content colour.
        contentView.setTextColor(getStateColor(state));
        if (optionButton != null) {
            optionButton.updateQuestion(optionLabel, state);
        }
    }

    private int getStateColor(final OptionButton.QuestionState state) {
        int colorId;
        switch (state) {
            case SELECT:
                colorId = com.vallenix.android.question.common.R.color.option_content_selected;
                break;
            case EXCLUDE:
                colorId = com.vallenix.android.question.common.R.color.option_content_exclude;
                break;
            case IDLE:
            default:
                // IDLE and any unlisted state fall through to the normal content colour.
                colorId = com.vallenix.android.question.common.R.color.option_content;
        }
        return getResources().getColor(colorId);
    }

    public void bindSolution(OptionType optionType,
                             String optionLabel,
                             String optionText,
                             OptionButton.SolutionState state) {
        // 设置按钮和选项内容
        setupButton(optionType, optionText);
        // The text colour is not touched in solution mode, so it keeps whatever it had before.
        if (optionButton != null) {
            optionButton.updateSolution(optionLabel, state);
        }
    }

    private void setupButton(OptionType optionType, String optionText) {
        // If create returns null, the method stops here: the old views stay in the container, the
        // text is not updated and the field is left null.
        optionButton = OptionButton.create(getContext(), optionType);
        if (optionButton == null) {
            return;
        }
        // Hidden until adjustLayout has placed it, so it never appears at the wrong vertical
        // position.
        optionButton.setVisibility(View.GONE);
        buttonContainer.removeAllViews();
        buttonContainer.addView(optionButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setUbb(optionText);
        contentView.setSelectable(false);

        // 内容排版完成后再根据行数摆放按钮
        contentView.post(this::adjustLayout);
    }

    /**
     * Runs from the posted callback, so it reads the line count of the text set in setupButton.
     */
    private void adjustLayout() {
        if (buttonContainer == null || contentView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
        // Example: one or two lines centre the button vertically; three or more pin it to the top
        // with a 10dp margin.
        if (contentView.getLineCount() < 3) {
            // The opposite rule is removed first because rebinding reuses the same LayoutParams,
            // and leftover rules would otherwise accumulate.
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.topMargin = 0;
        } else {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = DensityUtils.dpToPx(10.0F);
        }
        buttonContainer.setLayoutParams(params);
        optionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setState(OptionButton.QuestionState state) {
        // Updates the existing button and text colour in place, and requires an earlier bind.
        optionButton.setState(state);
        contentView.setTextColor(getStateColor(state));
    }
}
