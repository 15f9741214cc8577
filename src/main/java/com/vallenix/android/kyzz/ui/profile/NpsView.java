/*
 * Builds equal-width checkable cells for each score from 0 to 10 and keeps the tapped one as the
 * score, checking that cell alone.
 */
package com.vallenix.android.kyzz.ui.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

/**
 * The score row of the NPS survey: scores 0 to 10, one of which the user picks.
 */
public class NpsView extends LinearLayout {

    /**
     * An inclusive bound, so the loop makes MAX_SCORE + 1 = 11 cells.
     */
    private static final int MAX_SCORE = 10;

    private int score = -1;

    public NpsView(Context context) {
        super(context);
        init(context);
    }

    public NpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i <= MAX_SCORE; i++) {
            CheckedTextView scoreView = new CheckedTextView(context);
            scoreView.setText(String.valueOf(i));
            scoreView.setGravity(Gravity.CENTER);
            // The tag carries the score; the cells are added in order, so a cell's child index
            // equals its score, which select relies on.
            scoreView.setTag(i);
            scoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select((Integer) v.getTag());
                }
            });
            addView(scoreView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void select(int score) {
        // There is no deselect: tapping the checked cell again keeps it checked.
        this.score = score;
        for (int i = 0; i < getChildCount(); i++) {
            ((CheckedTextView) getChildAt(i)).setChecked(i == score);
        }
    }

    /** The chosen score, 0 to 10; -1 while none is chosen. */
    public int getScore() {
        return score;
    }
}
