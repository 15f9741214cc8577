/*
 * ViewPager whose dragging can be turned off through the public swipeEnabled flag. While the flag
 * is false both touch methods return false, so the pager neither intercepts nor consumes touches.
 */
package com.vallenix.android.module.zhaojiao.kpxx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean swipeEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Exceptions from the base interception are swallowed and treated as not intercepting.
        try {
            if (swipeEnabled) {
                return super.onInterceptTouchEvent(event);
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}
