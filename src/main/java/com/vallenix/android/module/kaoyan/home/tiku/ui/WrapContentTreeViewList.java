/*
 * Extends the pinned-section tree list so that it measures to the full height of all its rows
 * instead of scrolling internally, which lets it sit inside another scrolling container.
 */
package com.vallenix.android.module.kaoyan.home.tiku.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.treeview.PinnedSectionTreeViewList;

public class WrapContentTreeViewList extends PinnedSectionTreeViewList {

    public WrapContentTreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentTreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two
            // to stay within the bits left for it; AT_MOST with that bound lets the list grow to
            // its content height.
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } catch (Exception e) {
            e.printStackTrace();
            // If measuring with the enlarged spec throws, the parent's own spec is used instead.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
