package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

/** The solution bar of the collected, noted and giant questions, which have no answer card. */
public class CollectSolutionBar extends SolutionBar {

    public CollectSolutionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CollectSolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectSolutionBar(Context context) {
        super(context);
    }

    public static abstract class CollectSolutionBarDelegate extends SolutionBarDelegate {

        @Override
        public void onAnswerCardClick() {
        }
    }
}
