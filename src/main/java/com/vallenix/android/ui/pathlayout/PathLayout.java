/*
 * Hands measuring, placing and drawing of the children to a replaceable LayoutStrategy, which
 * onMeasure, onLayout and onDraw each consult in turn. setPathManager starts a new layout pass and
 * a redraw, so a swapped strategy takes effect on the next frame. With no strategy set, the
 * children are still measured but never placed.
 */
package com.vallenix.android.ui.pathlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;

import unnamed.LayoutStrategy;

/**
 * A container whose path manager measures and places the children (for example along a path) and
 * draws beneath them.
 */
public class PathLayout extends ViewGroup {

    private LayoutStrategy pathManager;

    public PathLayout(Context context) {
        this(context, null);
    }

    public PathLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, so without this pathManager.draw would never be
        // called.
        setWillNotDraw(false);
    }

    public void setPathManager(LayoutStrategy pathManager) {
        this.pathManager = pathManager;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pathManager == null) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            // With no strategy the height collapses to the vertical padding, e.g. 8 px top and 8
            // px bottom give 16 px, whatever the children measured.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + getPaddingBottom());
            return;
        }
        // The pair's first value becomes the width and its second the height, used as given and
        // not resolved against the specs here.
        Pair<Integer, Integer> size = pathManager.measure(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size.first, size.second);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (pathManager != null) {
            // Without a strategy the children are not positioned, so they keep whatever bounds
            // they already had.
            pathManager.layout(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pathManager != null) {
            pathManager.draw(this, canvas);
        }
    }
}
