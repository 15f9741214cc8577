/*
 * Captures the tab strip LinearLayout that the base TabLayout passes to its layout listener and
 * exposes it through getSlidingTabStrip. Every constructor registers the same listener, so the
 * strip is recorded whichever constructor is used to create the view.
 */
package com.vallenix.android.module.vip_lecture.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vallenix.android.ui.tablayout.TabLayout;

public class VIPLectureTabLayout extends TabLayout {

    /**
     * Null until the base class first invokes the listener. After that it holds the most recent
     * strip passed in, and baseView is ignored.
     */
    private LinearLayout slidingTabStrip;

    public LinearLayout getSlidingTabStrip() {
        return slidingTabStrip;
    }

    public VIPLectureTabLayout(Context context) {
        super(context);
        bindTabLayoutListener();
    }

    public VIPLectureTabLayout(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        bindTabLayoutListener();
    }

    public VIPLectureTabLayout(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindTabLayoutListener();
    }

    private void bindTabLayoutListener() {
        setTabLayoutListener((baseView, slidingTabStrip) -> onTabLayoutChanged(baseView, slidingTabStrip));
    }


    private void onTabLayoutChanged(FrameLayout baseView, LinearLayout slidingTabStrip) {
        this.slidingTabStrip = slidingTabStrip;
    }

}
