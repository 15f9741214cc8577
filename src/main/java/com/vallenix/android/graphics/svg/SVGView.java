/*
 * Hosts a renderer that draws into the view's content area. updateBounds keeps that area in step
 * with the view's size and padding whenever the renderer or the size changes. onDraw hands the
 * canvas to the renderer, and when the view is interactive each finger release is hit-tested
 * through the renderer.
 */
package com.vallenix.android.graphics.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.SvgViewContract;

/**
 * Shows an SVG document through the renderer set on it. When interactive, a tap selects the
 * element under it and the view redraws.
 */
public class SVGView extends View {
    private SvgViewContract svgRender;
    private boolean interactive = true;

    public SVGView(Context context) {
        super(context);
    }

    public SVGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pushes the bounds at once if the view is already laid out, then redraws with the new
     * renderer.
     */
    public void setSvgRender(SvgViewContract svgRender) {
        this.svgRender = svgRender;
        updateBounds();
        invalidate();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    private void updateBounds() {
        // Skipped while the view has zero size; onSizeChanged applies the bounds later. A 200×100
        // view with 10px padding gives bounds 10, 10, 190, 90.
        if (svgRender != null && getWidth() > 0 && getHeight() > 0) {
            svgRender.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (svgRender != null) {
            svgRender.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive || svgRender == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            // Claiming ACTION_DOWN is what lets the view receive the later ACTION_UP.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                // Redraws only when a node lies under the finger; performClick runs on every
                // release either way.
                if (svgRender.findNodeAt(event.getX(), event.getY()) != null) {
                    invalidate();
                }
                performClick();
                return true;
            // Moves and cancels are consumed as well, so the whole gesture stays with this view.
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
