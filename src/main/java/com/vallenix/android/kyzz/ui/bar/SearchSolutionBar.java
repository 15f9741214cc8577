/*
 * A solution bar that reuses SolutionBar's layout and buttons. Its delegate type only supplies an
 * empty answer card callback.
 */
package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

/** The solution bar of a searched question: back and collect. */
public class SearchSolutionBar extends SolutionBar {

    public SearchSolutionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchSolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchSolutionBar(Context context) {
        super(context);
    }

    public static abstract class SearchSolutionBarDelegate extends SolutionBarDelegate {

        /**
         * The empty body means a search delegate need not handle the answer card tap, which
         * SolutionBarDelegate leaves abstract.
         */
        @Override
        public void onAnswerCardClick() {
        }
    }
}
