/*
 * A SolutionBar that, after the parent's listener binding and visibility setup, also hides the
 * answer-card and more wrappers.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

public class SearchSolutionBar extends SolutionBar {
    public SearchSolutionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchSolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchSolutionBar(Context context) {
        super(context);
    }

    @Override
    protected final void bindClickListeners() {
        // super runs first, so these GONE settings are applied after SolutionBar's own and take
        // effect.
        super.bindClickListeners();
        wrapperAnswerCard.setVisibility(GONE);
        wrapperMore.setVisibility(GONE);
    }
}
