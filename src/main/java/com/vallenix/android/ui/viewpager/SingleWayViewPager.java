/*
 * Horizontal pager that can block swipes in one direction. The constructor reads the disableLeft
 * and disableRight flags from XML attributes, and both default to false. dispatchTouchEvent
 * compares each move's x with the previous event's x. It consumes any move in a blocked direction
 * before ViewPager or its pages see it.
 */
package com.vallenix.android.ui.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.ui.R;

/**
 * 只可以单向滑动的ViewPager
 */

public class SingleWayViewPager extends ViewPager {
    /**
     * Updated on every DOWN and MOVE, so deltaX measures the step since the last event, not the
     * distance from where the gesture started.
     */
    private float lastX;
    private boolean disableLeft;
    private boolean disableRight;

    public SingleWayViewPager(Context context) {
        this(context, null);
    }

    public SingleWayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SingleWayViewPager);
        disableLeft = typedArray.getBoolean(R.styleable.SingleWayViewPager_disableLeft, false);
        disableRight = typedArray.getBoolean(R.styleable.SingleWayViewPager_disableRight, false);
        typedArray.recycle();
    }

    /**
     * Returns this so that calls can be chained.
     */
    public SingleWayViewPager setDisableLeft(boolean disableLeft) {
        this.disableLeft = disableLeft;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getX() - lastX;
                lastX = ev.getX();
                // A negative delta means the finger moved left: x going from 300 to 280 gives -20.
                // Returning true consumes the event without passing it to super, so the pager
                // never scrolls that way.
                if (deltaX < 0 && disableLeft) {
                    return true;
                }
                if (deltaX > 0 && disableRight) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
