/*
 * ViewPager that pages with vertical drags: each touch event is handed to the standard horizontal
 * logic with its x and y swapped and rescaled, then swapped back. Because the second swap restores
 * the event's original coordinates, code that sees the event afterwards gets its real position.
 */
package com.vallenix.android.module.jingpinban.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swaps the X and Y coordinates of the touch event.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        final float width = getWidth();
        final float height = getHeight();
        final float swappedX = event.getY() / height * width;
        final float swappedY = event.getX() / width * height;
        event.setLocation(swappedX, swappedY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(event));
        // Applying the swap a second time maps the coordinates back to the originals, up to float
        // rounding.
        swapAxes(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = super.onTouchEvent(swapAxes(event));
        swapAxes(event);
        return touched;
    }
}
