/*
 * Sizes the pager to wrap its pages. Each attached child is measured with an unbounded height, and
 * the pager is then measured with an exact height: the larger of the tallest child and minHeight.
 */
package com.vallenix.android.question.common.view.yanyu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 测量高度时取子 item 的最大高度和给定的最小高度中的较大值
 */

public class MinHeightWrapContentViewPager extends ViewPager {
    /**
     * Lower bound in pixels for the measured height. It is 0 until setMinHeight is called, so by
     * default the pager takes the height of its tallest child.
     */
    private int minHeight;

    public MinHeightWrapContentViewPager(Context context) {
        this(context, null);
    }

    public MinHeightWrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinHeight(int height) {
        minHeight = height;
        requestLayout();
    }

    /**
     * 测量所有Item的高度，设置为子item的最大高度和minHeight中的较大值
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = minHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childH = child.getMeasuredHeight();
            if (childH > h) {
                h = childH;
            }
        }
        // Example: minHeight 200 with children measuring 150 and 320 gives h = 320. A single child
        // of 120 leaves h at 200.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
