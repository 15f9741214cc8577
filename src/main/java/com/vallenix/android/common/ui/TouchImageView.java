/*
 * Keeps one Matrix as the only image transform. Scale, double-tap and scroll gestures change it,
 * and after each change keepInside and apply run, so the image stays centred or covering and the
 * edge flags stay current. zoom tracks the scale relative to the fitted size and is clamped
 * between 1 and maxZoom. fit resets both the matrix and zoom whenever the drawable or the view
 * size changes. onTouchEvent feeds every event to both detectors and consumes it, so a parent sees
 * the gesture only by intercepting.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user zooms by pinching or double tapping and pans by dragging. The image starts
 * fitted and centred; a single tap clicks the view. atLeftEdge and atRightEdge tell a pager whether
 * the image is panned as far as it goes to that side (an unzoomed image is at both edges).
 */
public class TouchImageView extends AppCompatImageView {

    public boolean atLeftEdge = true;
    public boolean atRightEdge = true;

    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private float maxZoom = 3f;
    /**
     * The scale relative to the fitted image, kept between 1 and maxZoom. The matrix holds the fit
     * scale times this value.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report taps, double taps and
                // scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: a zoomed image goes back to the fit, and an unzoomed one
                // zooms by 2, or by maxZoom if that is lower.
                if (isZoomed()) {
                    fit();
                } else {
                    zoomBy(Math.min(2f, maxZoom), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the finger's movement reversed, hence the negation. keepInside
                // then undoes any pan past the edges.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public boolean isZoomed() {
        // A small tolerance, so float drift after zooming back down to 1 still counts as unzoomed.
        return zoom > 1.001f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable starts fitted and unzoomed.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image, dropping any zoom and pan.
        fit();
    }

    /** Fits the whole image in the view, centred, unzoomed. */
    private void fit() {
        Drawable drawable = getDrawable();
        // The super constructor may set the layout's image before this view's fields exist.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, getWidth(), getHeight());
        matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        apply();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The factor is re-derived from the clamped zoom, so the matrix scales only as far as the
        // clamp allows. For example, at zoom 2.5 with maxZoom 3, a factor of 2 becomes 3 / 2.5 =
        // 1.2.
        float newZoom = Math.max(1f, Math.min(maxZoom, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    /** Centres an image smaller than the view and keeps a larger one covering it. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The image's on-screen rectangle is measured, then moved on each axis by the amount
        // shift() returns.
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(imageRect);
        matrix.postTranslate(shift(imageRect.left, imageRect.right, getWidth()),
                shift(imageRect.top, imageRect.bottom, getHeight()));
        apply();
    }

    /**
     * Works per axis. A span no longer than the view is centred; a longer one is pulled back if it
     * leaves a gap at either end. For example, a span of 20–520 in a 400 view is longer and starts
     * with a gap, so it moves by -20.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void apply() {
        setImageMatrix(matrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(imageRect);
            // One pixel of slack keeps float error from clearing a flag when the image sits
            // exactly at an edge.
            atLeftEdge = imageRect.left >= -1;
            atRightEdge = imageRect.right <= getWidth() + 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so a parent can take the gesture only by intercepting it.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
