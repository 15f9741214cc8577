/*
 * Extends the zoomable image view with crop boxes kept in highlightViews. Each layout and each
 * translation of the image is passed on to every box's matrix, so the boxes stay over the same
 * image area, and onDraw draws them after the image. On a touch down the first box hit is picked;
 * moves feed it the finger's deltas, and the up releases it and re-centres the image.
 */
package com.vallenix.android.module.ocr.base.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Shows the image to crop and the crop boxes on it; a box is moved by dragging inside it and
 * resized by dragging its edges.
 */
public class CropImageView extends ImageViewTouchBase {

    /**
     * Boxes in drawing and hit-test order; on a touch down, the earliest box whose hit test
     * matches wins.
     */
    public ArrayList<HighlightView> highlightViews = new ArrayList<>();
    /** The screen showing this view. */
    public Context context;

    /**
     * The box being dragged, the part grabbed and the last touch point; the box is null between
     * gestures.
     */
    private HighlightView motionHighlightView;
    private float lastX;
    private float lastY;
    private int motionEdge;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Boxes are re-mapped only once a bitmap is shown; each box copies the base class's
        // unrotated matrix and recomputes its screen rect.
        if (bitmapDisplayed.getBitmap() != null) {
            for (HighlightView hv : highlightViews) {
                hv.matrix.set(getUnrotatedMatrix());
                hv.invalidate();
            }
        }
    }

    public void addHighlightView(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }

    public void add(HighlightView hv) {
        // Same as addHighlightView.
        addHighlightView(hv);
    }

    /** Drops the crop boxes and the image; the image's bitmap goes to the recycler. */
    public void release() {
        highlightViews.clear();
        clear();
    }

    @Override
    protected void postTranslate(float deltaX, float deltaY) {
        super.postTranslate(deltaX, deltaY);
        // Applying the same translation to each box keeps it over the same part of the image while
        // the image pans.
        for (HighlightView hv : highlightViews) {
            hv.matrix.postTranslate(deltaX, deltaY);
            hv.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (HighlightView hv : highlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    // getHit returns GROW_NONE for a miss; any other value is a set of edges or
                    // MOVE.
                    if (edge != HighlightView.GROW_NONE) {
                        motionEdge = edge;
                        motionHighlightView = hv;
                        lastX = event.getX();
                        lastY = event.getY();
                        hv.setMode(edge == HighlightView.MOVE ? HighlightView.ModifyMode.Move : HighlightView.ModifyMode.Grow);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (motionHighlightView != null) {
                    motionHighlightView.setMode(HighlightView.ModifyMode.None);
                }
                // Clearing the box ends the drag, and center re-centres the image after each
                // gesture.
                motionHighlightView = null;
                center();
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlightView != null) {
                    // Deltas are taken from the previous event, not from the down point, so each
                    // move is applied once.
                    motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // The image is not panned while it is fitted.
                if (getScale() == 1F) {
                    center();
                }
                break;
        }
        invalidate();
        // All events are consumed, so the view gets the rest of each gesture, even one that
        // started outside every box.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : highlightViews) {
            hv.draw(canvas);
        }
    }
}
