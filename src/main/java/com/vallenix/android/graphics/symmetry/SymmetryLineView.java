/*
 * A FrameLayout that draws a SelectionView on top of its children and forwards touches to it.
 * Lines are added and undone through this view, and each change that alters the renderer asks for
 * a redraw with postInvalidate. The renderer's bounds are the padded content rectangle, set on
 * size change and again before every draw. The renderer can be replaced or set to null; a null
 * renderer turns off drawing, line edits and touch handling, and getLines then returns null.
 */
package com.vallenix.android.graphics.symmetry;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.List;

import unnamed.SelectionView;
import unnamed.SymmetryLine;

public class SymmetryLineView extends FrameLayout {
    /**
     * Starts non-null, but setLineRender may store null, so each method below checks for it first.
     */
    private SelectionView lineRender = new SelectionView();

    public SymmetryLineView(Context context) {
        super(context);
    }

    public SymmetryLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SymmetryLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLineRender(SelectionView lineRender) {
        this.lineRender = lineRender;
        postInvalidate();
    }

    public void addLine(SymmetryLine line, boolean isEmpty) {
        if (lineRender != null) {
            lineRender.addPoint(line, isEmpty);
            postInvalidate();
        }
    }

    public SymmetryLine undoLine() {
        SymmetryLine line = null;
        if (lineRender != null) {
            // removeSelected yields the removed line or null; only an actual removal triggers a
            // redraw, and the caller gets that same line or null.
            line = lineRender.removeSelected();
        }
        if (line != null) {
            postInvalidate();
        }
        return line;
    }

    public List<SymmetryLine> getLines() {
        return lineRender == null ? null : lineRender.getPoints();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (lineRender == null) {
            return;
        }
        lineRender.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineRender == null) {
            return;
        }
        // Bounds are reset on every draw as well as in onSizeChanged, so a padding change without
        // a size change still reaches the renderer.
        lineRender.setBounds(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Drawn after super.dispatchDraw so the lines sit above any child views.
        lineRender.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lineRender == null) {
            return super.onTouchEvent(event);
        }
        boolean eventHandled = false;

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // Only a DOWN the renderer accepts makes this view consume the event. If it
                // declines and the super call also returns false, Android stops sending this
                // gesture's later MOVE events here.
                if (lineRender.onTouchDown(event.getX(), event.getY())) {
                    eventHandled = true;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (lineRender.onTouchMove(event.getX(), event.getY())) {
                    postInvalidate();
                }
                break;
            // UP and CANCEL both end the renderer's gesture and then fall into default. No redraw
            // is posted, and the result comes from the super call alone.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                lineRender.onTouchUp();
            }
            default:
                break;
        }

        return eventHandled || super.onTouchEvent(event);
    }
}
