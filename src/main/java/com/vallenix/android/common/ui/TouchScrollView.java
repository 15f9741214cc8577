package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that leaves to its children the touches its delegate names (such as those inside
 * a text box that scrolls by itself), instead of taking them for its own scrolling.
 */
public class TouchScrollView extends ScrollView {

    private TouchScrollViewDelegate delegate;

    public TouchScrollView(Context context) {
        super(context);
    }

    public TouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(TouchScrollViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (delegate != null && delegate.needNotIntercept(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public static abstract class TouchScrollViewDelegate {

        public void delegate(TouchScrollView view) {
            view.setDelegate(this);
        }

        public abstract boolean needNotIntercept(MotionEvent e);
    }
}
