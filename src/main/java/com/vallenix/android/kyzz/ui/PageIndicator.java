package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page; the current page's dot is drawn in the selected colour.
 */
public class PageIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#3C7CFC");

    private int page;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows one dot for each of the max pages.
     */
    public void renderMax(int max) {
        removeAllViews();
        int size = dp(8);
        for (int i = 0; i < max; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = params.rightMargin = dp(4);
            addView(dot, params);
        }
        renderPage(page);
    }

    /**
     * Marks the dot of the given page as the current one.
     */
    public void renderPage(int page) {
        this.page = page;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == page ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(drawable);
            getChildAt(i).setSelected(i == page);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
