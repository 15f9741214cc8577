/*
 * Builds one answer row: a marker button from `OptionButton.create` in a container, beside
 * rich-text content in a `UbbView`. `setQuestion` or `setSolution` must run first, since they
 * create the button; `setEnabled` and `setState` then forward to it. Each bind replaces the button
 * and hides it. Once the content has laid out, the container's gravity is chosen from the line
 * count and the button is shown.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.UbbView;

/**
 * 选项条目
 */
public class OptionItemView extends FbLinearLayout implements OptionPanel.StateView {

    /**
     * Null until `bindOption` runs; `setEnabled`, `setState` and `adjustLayoutGravity` dereference
     * it.
     */
    OptionButton optionButton;
    ViewGroup container;
    UbbView contentView;

    public OptionItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        inflater.inflate(R.layout.question_option_item_view, this);
        container = findViewById(R.id.cet_question_option);
        contentView = findViewById(R.id.cet_question_option_content);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        optionButton.setEnabled(enabled);
        contentView.setEnabled(enabled);
    }

    /**
     * 设置内容文字大小
     */
    public OptionItemView setTextSize(int sp) {
        contentView.setTextSize(sp);
        return this;
    }

    public OptionButton getOptionButton() {
        return optionButton;
    }

    public UbbView getContentView() {
        return contentView;
    }

    /**
     * Expects a non-null state, since `contentColor` switches on it. The row's selected flag
     * mirrors `SELECT`.
     */
    public void setQuestion(OptionType optionType, String option, String content, OptionButton.QuestionState questionState) {
        bindOption(optionType, content);
        contentView.setTextColor(contentColor(questionState));
        optionButton.updateQuestion(option, questionState);
        setSelected(questionState == OptionButton.QuestionState.SELECT);
    }

    private int contentColor(OptionButton.QuestionState questionState){
        int contentColorRes;
        switch (questionState){
            case EXCLUDE:
                contentColorRes = R.color.option_content_exclude;
                break;
            case SELECT:
                contentColorRes = R.color.option_content_selected;
                break;
            case IDLE:
            default:
                contentColorRes = R.color.option_content;
        }
        return getResources().getColor(contentColorRes);
    }

    public void setSolution(OptionType optionType, String option, String content, OptionButton.SolutionState solutionState) {
        bindOption(optionType, content);
        if(optionButton != null){
            optionButton.updateSolution(option, solutionState);
        }
    }

    private void bindOption(OptionType optionType, String content){
        // A new button on every bind; the previous one is dropped by `removeAllViews`.
        optionButton = OptionButton.create(getContext(), optionType);
        if(optionButton == null) {
            return;
        }
        // Kept hidden until `adjustLayoutGravity` has placed the container.
        optionButton.setVisibility(GONE);
        container.removeAllViews();
        container.addView(optionButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setUbb(content);
        contentView.setSelectable(false);
        // Posting runs the check after the content is laid out, so `getLineCount` reflects
        // wrapping.
        contentView.post(this::adjustLayoutGravity);
    }

    /**
     * 左右和中间是否对齐对内容的行数不一样
     */
    private void adjustLayoutGravity() {
        if (container == null || contentView == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // One or two lines centre the button vertically; three or more pin it to the top so it
        // lines up with the first line.
        if (contentView.getLineCount() < 3) {
            params.gravity = Gravity.CENTER_VERTICAL;
        } else {
            params.gravity = Gravity.TOP | Gravity.START;
        }
        container.setLayoutParams(params);
        optionButton.setVisibility(VISIBLE);
    }

    @Override
    public void setState(OptionButton.QuestionState state) {
        // Needs a non-null state for `contentColor` and a button already bound.
        optionButton.setState(state);
        contentView.setTextColor(contentColor(state));
        setSelected(state == OptionButton.QuestionState.SELECT);
    }
}
