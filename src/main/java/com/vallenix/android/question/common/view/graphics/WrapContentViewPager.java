/*
 * Sizes the pager's height to the page that is currently shown instead of the height the parent
 * offers. Each page selection requests a new layout, so the height follows the selected page.
 */
package com.vallenix.android.question.common.view.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPager extends ViewPager {

    public WrapContentViewPager(Context context) {
        super(context);
        initPageChangeListener();
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageChangeListener();
    }

    private ViewPager.OnPageChangeListener getPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    public void initPageChangeListener() {
        this.addOnPageChangeListener(getPageChangeListener());
    }

    /**
     * Looks for the child whose Integer tag equals the current item and measures it with unbounded
     * height, then passes that height to super as an exact spec.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        View child = null;
        try {
            for (int i = 0; i < getChildCount(); i++) {
                final View current = this.getChildAt(i);
                final Object tag = current.getTag();
                if (tag instanceof Integer) {
                    if (((Integer) tag).intValue() == getCurrentItem()) {
                        child = current;
                        break;
                    }
                }
            }
            // Without a tagged match, falls back to the child at the current item's index;
            // getChildAt gives null when that index is out of range, and the original spec is then
            // kept.
            if (child == null) child = getChildAt(getCurrentItem());
            if (child != null) {
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
