/*
 * Scroll view whose scrolling can be switched off: with touchEnabled false it neither intercepts
 * nor handles touch events, so drags do not scroll it while its children still get their touches.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class FbScrollView extends ScrollView {
    private boolean touchEnabled = true;

    public FbScrollView(Context context) {
        super(context);
    }

    public FbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FbScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * The flag is read on every touch event, so a change applies from the next one.
     */
    public FbScrollView setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isTouchEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isTouchEnabled()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
