/*
 * RecyclerView whose measured height is capped at maxHeight after normal measurement; the width is
 * left as measured.
 */
package com.vallenix.android.module.yiliao.keypoint.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HeightLimitRecyclerView extends RecyclerView {
    /**
     * Defaults to 0, so until setMaxHeight is called the measured height comes out as 0.
     */
    private int maxHeight;

    public HeightLimitRecyclerView(Context context) {
        super(context);
    }

    public HeightLimitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightLimitRecyclerView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int currentHeight = getMeasuredHeight();
        // Example: a measured 800 with maxHeight 500 gives 500, while a measured 300 stays 300. A
        // new cap takes effect on the next measure pass.
        int newHeight = Math.min(currentHeight, maxHeight);
        setMeasuredDimension(getMeasuredWidth(), newHeight);
    }
}
