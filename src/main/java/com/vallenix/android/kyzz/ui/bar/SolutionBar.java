package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.kyzz.R;

/** The bar over a question's solution: back, answer card, collect and display setting. */
public class SolutionBar extends QuestionBar {

    public SolutionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionBar(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_view_solution_bar;
    }

    /** Shows whether the current question is collected. */
    public void render(boolean collected) {
        renderCollect(collected);
    }

    public static abstract class SolutionBarDelegate extends QuestionBarDelegate {

        @Override
        public abstract void onAnswerCardClick();
    }
}
