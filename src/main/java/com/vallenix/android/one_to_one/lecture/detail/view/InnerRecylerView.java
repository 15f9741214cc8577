/*
 * A RecyclerView that, once its flag is set, asks its parent not to intercept touches on every
 * touch event it dispatches, so a scrolling container around it leaves the gestures to this list;
 * with the flag false it behaves like a plain RecyclerView.
 */
package com.vallenix.android.one_to_one.lecture.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class InnerRecylerView extends RecyclerView {
    private boolean disallowParentInterceptTouch = false;

    public InnerRecylerView(Context context) {
        super(context);
    }

    public InnerRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerRecylerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisallowParentInterceptTouch(boolean disallowParentInterceptTouch) {
        this.disallowParentInterceptTouch = disallowParentInterceptTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The request is made again on each event because a ViewGroup clears a disallow-intercept
        // request when a new gesture starts.
        if (disallowParentInterceptTouch) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(e);
    }
}
