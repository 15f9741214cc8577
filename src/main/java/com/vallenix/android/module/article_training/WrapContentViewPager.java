/*
 * Makes a ViewPager whose height follows its current page instead of filling the parent. onMeasure
 * finds the child that shows the current item, measures it with an unbounded height, and forces
 * this pager's height to the larger of that child's height and minHeight. A page-selected listener
 * requests a new layout, so the height follows each page change. minHeight comes from
 * android:minHeight in the layout XML.
 */
package com.vallenix.android.module.article_training;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPager extends ViewPager {

    private int minHeight = 0;

    public WrapContentViewPager(Context context) {
        this(context, null);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WrapContentViewPager);
        // Defaults to 0 when the attribute is absent, so the page height alone decides.
        minHeight = typedArray.getDimensionPixelSize(R.styleable.WrapContentViewPager_android_minHeight, 0);
        // The TypedArray must be recycled after use; the value is already copied into minHeight.
        typedArray.recycle();
        registerPageListener();
    }

    // 切换页面时重新测量, 使高度跟随当前页
    public void registerPageListener() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = null;
        try {
            // Child order need not match page positions, so a child whose Integer tag equals the
            // current item is searched for first.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof Integer) {
                    if (((Integer) tag).intValue() == getCurrentItem()) {
                        view = child;
                        break;
                    }
                }
            }

            if (view == null) {
                // This falls back to the child at the current item's index. getChildAt returns
                // null past the last child, in which case the height spec is left unchanged.
                view = getChildAt(getCurrentItem());
            }

            if (view != null) {
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Example: a child measured at 320px with minHeight 400 gives an exact 400; a
                // child of 600px gives 600.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(view.getMeasuredHeight(), minHeight), MeasureSpec.EXACTLY);
            }
        } catch (Exception e) {
            // On any exception, the error is printed and measuring continues with whatever height
            // spec was set so far.
            e.printStackTrace();
        }
        // Always called, so ViewPager measures its pages and sets its own size with the possibly
        // replaced height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
