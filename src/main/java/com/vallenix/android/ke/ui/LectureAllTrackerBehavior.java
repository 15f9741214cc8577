package com.vallenix.android.ke.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Keeps the lecture home's content below the app bar and moves it as the bar collapses.
 */
public class LectureAllTrackerBehavior extends AppBarLayout.ScrollingViewBehavior {

    public LectureAllTrackerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
