/*
 * Caches the last measure specs and the measured size, so a repeated onMeasure with the same specs
 * reuses the cached size instead of measuring the UBB content again. setUbb and requestLayout both
 * clear the cache, so new content or a layout request forces a full measure.
 */
package com.vallenix.android.question.common.ui.shenlun;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.ubb.UbbView;

import unnamed.ElementTree;
import unnamed.RenderedDocumentBuilder;

public class StaticUbbView extends UbbView {
    /**
     * -1 means no spec has been recorded yet. A cachedWidth of 0 also forces the first full
     * measure.
     */
    private int lastWidthSpec = -1;
    private int lastHeightSpec = -1;
    private int cachedHeight;
    private int cachedWidth;

    public StaticUbbView(Context context) {
        super(context);
    }

    public StaticUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setUbb(ElementTree tree, RenderedDocumentBuilder builder) {
        super.setUbb(tree, builder);
        lastHeightSpec = -1;
        lastWidthSpec = -1;
        cachedHeight = 0;
        cachedWidth = 0;
    }

    @Override
    public void requestLayout() {
        lastHeightSpec = -1;
        lastWidthSpec = -1;
        cachedHeight = 0;
        cachedWidth = 0;
        super.requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A cached width or height of 0 forces a full measure, so an empty size is never reused
        // from the cache.
        if (lastWidthSpec != widthMeasureSpec || lastHeightSpec != heightMeasureSpec ||
                cachedWidth == 0 || cachedHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            lastWidthSpec = widthMeasureSpec;
            lastHeightSpec = heightMeasureSpec;
        } else {
            // Reuses the cached size when both specs match. Going through setMeasuredSize stores
            // the same values again.
            setMeasuredSize(cachedWidth, cachedHeight);
        }
    }

    @Override
    public void setMeasuredSize(int width, int height) {
        // Records the size so that the next onMeasure with unchanged specs can reuse it.
        cachedWidth = width;
        cachedHeight = height;
        super.setMeasuredSize(width, height);
    }
}
