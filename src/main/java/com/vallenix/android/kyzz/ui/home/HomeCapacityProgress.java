package com.vallenix.android.kyzz.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The home tree row's capacity bar: the keypoint's capacity (0 to 1) as a horizontal bar.
 */
public class HomeCapacityProgress extends ProgressBar {

    public HomeCapacityProgress(Context context) {
        this(context, null);
    }

    public HomeCapacityProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void render(double capacity) {
        setProgress((int) Math.round(capacity * 100));
    }
}
