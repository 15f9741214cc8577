/*
 * ViewPager whose swiping can be turned off. It treats an IllegalArgumentException from touch
 * handling as an unhandled event and uses a software layer on API levels 11 to 15. An optional
 * measurer can set its size from the first measured result.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import unnamed.AspectRatioMeasurer;
import unnamed.DeviceInfo2;

public class FbViewPager extends ViewPager {

    public FbViewPager(Context context) {
        super(context);
        initView(context, null);
    }
    
    public FbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    protected void initView(Context context, AttributeSet attrs) {
        // From HONEYCOMB up to but not including JELLY_BEAN, that is, API levels 11 to 15.
        if (DeviceInfo2.getInstance().getSdkInt() >= Build.VERSION_CODES.HONEYCOMB
                && DeviceInfo2.getInstance().getSdkInt() < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private AspectRatioMeasurer ratioCalculator;

    public void setRatio(AspectRatioMeasurer ratioCalculator) {
        this.ratioCalculator = ratioCalculator;
    }

    private boolean pagingEnabled = true;

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off, both touch methods return false, so the pager neither intercepts nor
        // scrolls and the touches go to its children.
        if (this.pagingEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return false;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != ratioCalculator) {
            // The view is measured twice: the measurer reads the first result and returns width
            // and height specs for the second pass.
            int[] spec = ratioCalculator.measure(this);
            super.onMeasure(spec[0], spec[1]);
        }
    }
}
