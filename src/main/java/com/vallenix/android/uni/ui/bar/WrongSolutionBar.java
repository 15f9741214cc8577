/*
 * A SolutionBar that hides the answer-card wrapper and shows again the scratch and remove wrappers
 * that SolutionBar hides.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

public class WrongSolutionBar extends SolutionBar {
    public WrongSolutionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrongSolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrongSolutionBar(Context context) {
        super(context);
    }

    @Override
    protected final void bindClickListeners() {
        // Calling super first lets these VISIBLE settings replace SolutionBar's GONE settings for
        // scratch and remove.
        super.bindClickListeners();
        wrapperAnswerCard.setVisibility(GONE);
        wrapperScratch.setVisibility(VISIBLE);
        wrapperRemove.setVisibility(VISIBLE);
    }
}
