package com.vallenix.android.kyzz.ui.home;

import android.content.Context;

/** The sliding menu of a single-course build: the menu rows alone. */
public class SingleCourseHomeSlidingView extends HomeSlidingView {

    public SingleCourseHomeSlidingView(Context context, HomeSlidingViewDelegate delegate) {
        super(context, delegate);
    }
}
