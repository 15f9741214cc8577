/*
 * Makes a ViewPager size its height to the page it currently shows. The listener re-runs layout
 * whenever a page is selected. onMeasure then measures the current child with no height limit and
 * fixes the pager to that height.
 */
package com.vallenix.android.module.kaoyan.home.tiku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import unnamed.DensityUtils;

public class WrapContentViewPager extends ViewPager {

    public WrapContentViewPager(@NonNull Context context) {
        super(context);
        initPageListener();
    }

    public WrapContentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPageListener();
    }

    public void initPageListener() {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Without this, the pager keeps the height measured for the previous page.
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            View child = getChildAt(getCurrentItem());
            if (child != null) {
                // UNSPECIFIED lets the child report its natural height; for example, a page laid
                // out 400px tall measures 400 regardless of the pager's limit.
                int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthMeasureSpec, unspecifiedSpec);
                int height = child.getMeasuredHeight();
                // Heights of 50dp or less are not used, and the incoming height spec is passed on
                // instead; anything taller becomes an EXACTLY spec of that height.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height <= DensityUtils.dp(50.0f) ? heightMeasureSpec : height, MeasureSpec.EXACTLY);
            }
        } catch (Exception e) {
            // A failure while measuring leaves heightMeasureSpec as it came in, so the pager
            // measures normally.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
