package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.vallenix.android.kyzz.data.sikao.ProgressReport;

/**
 * A keypoint's answered questions over its total as a horizontal bar.
 */
public class QuestionCountProgress extends ProgressBar {

    public QuestionCountProgress(Context context) {
        this(context, null);
    }

    public QuestionCountProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /** The bar split by the keypoint's progress reports, one step each. */
    public void render(int total, ProgressReport[] progresses) {
        render(total, progresses.length, 1);
    }

    /** answered of total, each answered question counting step. */
    public void render(int total, int answered, int step) {
        setMax(Math.max(total, 1));
        setProgress(Math.min(answered * step, Math.max(total, 1)));
    }
}
