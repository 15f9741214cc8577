/*
 * Keeps one Matrix for the picture. fitToFrame sets its starting scale and centre, onTouchEvent
 * adds drag translations, and onScale adds pinch scales about the fingers' focus. After each
 * change keepFrameCovered shifts the picture so that its edges stay outside the clip square, which
 * is inset PADDING px from the left and right and centred vertically.
 */
package com.vallenix.android.module.account.user.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the round clip frame (ClipImageRoundBorderView): it can be dragged and pinched,
 * always covers the frame, and getClippedBitmap returns the square the frame's circle sits in.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    /** Gap in px between the view's sides and the clip circle. */
    public static final int PADDING = 20;
    /**
     * Upper bound on the matrix scale, relative to the picture's own pixel size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private int lastPointerCount;
    /**
     * True once the picture is fitted, which stops onLayout from undoing the user's drag and zoom;
     * setImageDrawable clears it so that a new picture is fitted again.
     */
    private boolean initialized;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to place the picture.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initialized = false;
        fitToFrame();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitToFrame();
    }

    /** Scales the picture so that it just covers the clip square, centred. */
    private void fitToFrame() {
        Drawable d = getDrawable();
        // Before the first layout the width is 0, so the fit waits for onLayout; a picture without
        // an intrinsic size is not fitted.
        if (initialized || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int frame = getWidth() - PADDING * 2;
        // The larger ratio makes the shorter side fill the frame: an 800x600 picture in a 400 px
        // frame gets max(0.5, 0.667) = 0.667, about 533x400.
        float scale = Math.max(frame / (float) d.getIntrinsicWidth(), frame / (float) d.getIntrinsicHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(imageMatrix);
        initialized = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Adding or lifting a finger moves the centroid; resetting the last point here keeps that
        // jump from moving the picture.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                imageMatrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
                setImageMatrix(imageMatrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the next gesture's first event reset the last point before any move
                // is applied.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Drawable d = getDrawable();
        if (d == null) {
            return true;
        }
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float current = values[Matrix.MSCALE_X];
        // At this scale the shorter side equals the frame, the same as the scale fitToFrame starts
        // from, so zooming out cannot uncover the frame; MSCALE_X stands for the whole scale
        // because only uniform scales are posted.
        float minScale = (getWidth() - PADDING * 2) / (float) Math.min(d.getIntrinsicWidth(), d.getIntrinsicHeight());
        float target = Math.max(minScale, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
        // postScale multiplies, so the target becomes a factor relative to the current scale:
        // current 1.0 with a requested factor of 5 clamps to 4, giving 4.
        float factor = target / current;
        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepFrameCovered();
        setImageMatrix(imageMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** Moves the picture back so that no part of the clip square is left uncovered. */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        int frame = getWidth() - PADDING * 2;
        float frameLeft = PADDING;
        float frameTop = (getHeight() - frame) / 2f;
        float frameRight = frameLeft + frame;
        float frameBottom = frameTop + frame;
        float dx = 0;
        float dy = 0;
        // The picture is at least as wide as the frame, so only one side can fall short: a left
        // edge at 30 with the frame at 20 gives dx = -10.
        if (rect.left > frameLeft) {
            dx = frameLeft - rect.left;
        } else if (rect.right < frameRight) {
            dx = frameRight - rect.right;
        }
        if (rect.top > frameTop) {
            dy = frameTop - rect.top;
        } else if (rect.bottom < frameBottom) {
            dy = frameBottom - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    /** The part of the picture inside the clip square, as shown. */
    public Bitmap getClippedBitmap() {
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Everything the view draws is captured, then the square is cut out; the view must be laid
        // out, because a zero size makes createBitmap throw.
        draw(new Canvas(whole));
        int frame = getWidth() - PADDING * 2;
        return Bitmap.createBitmap(whole, PADDING, (getHeight() - frame) / 2, frame, frame);
    }
}
