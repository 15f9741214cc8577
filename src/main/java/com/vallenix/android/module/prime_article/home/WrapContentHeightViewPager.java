/*
 * ViewPager whose height follows its tallest child instead of the parent's constraint, so pages of
 * different heights fit inside a scrolling layout. When the fill flag is set, it also stretches
 * down to the bottom of the screen.
 */
package com.vallenix.android.module.prime_article.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.prime_article.R;

/**
 * 支持children不等高的ViewPager
 */
public class WrapContentHeightViewPager extends ViewPager {
    /**
     * Read from the fillBottomBlank XML attribute, with a default of false, and changeable later
     * through the setter.
     */
    private boolean fillBottomBlank = false;

    public WrapContentHeightViewPager(Context context) {
        this(context, null);
    }


    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WrapContentHeightViewPager);
        fillBottomBlank = typedArray.getBoolean(R.styleable.WrapContentHeightViewPager_fillBottomBlank, false);
        typedArray.recycle();
    }

    public void setFillBottomBlank(boolean fillBottomBlank) {
        this.fillBottomBlank = fillBottomBlank;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with an unspecified height to get its natural height, and the
        // largest one wins. For example, pages 300 px and 500 px tall give 500.
        int height=0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }
        if (fillBottomBlank) {
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int top = getTop();
            // Stretches only after layout has given the pager a non-zero top. For example, with
            // top 200, content height 500 and screen height 1920, the height becomes 1720.
            if (top != 0 && (height + top < screenHeight)) {
                height = screenHeight - top;
            }
        }

        // The final height is passed as EXACTLY, so the base ViewPager lays out every page with
        // that height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
