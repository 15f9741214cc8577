/*
 * Draws an image fitted and centred inside a padded frame, then paints white L-shaped brackets at
 * the four corners of the image's on-screen bounds. Those bounds are pushed outward by the same
 * padding amount. onDraw recomputes the frame on every pass and stores it in cropRect. getCropRect
 * shrinks that frame back by the padding. Until the first onDraw with a drawable, cropRect is the
 * empty Rect, so getCropRect then returns (p, p, -p, -p) for padding p.
 */
package com.vallenix.android.module.kaoyan.english.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.UiHelper;

public class ScanCornerImageView extends ImageView {
    /**
     * Written by onDraw and read by getCropRect; it is the only state the two share.
     */
    private Rect cropRect = new Rect();
    /**
     * These three values are always passed through UiHelper.dpToPx before use, never used as raw
     * pixels.
     */
    private final int cornerStrokeWidth = 4;
    private final int cornerLength = 25;
    private final int cropPadding = 8;
    private Paint paint = new Paint();

    public ScanCornerImageView(final Context context) {
        super(context);
        initView();
    }

    public ScanCornerImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScanCornerImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The frame maths in onDraw assumes centred aspect-fit scaling, so a different scale type
        // would put the brackets off the image.
        setScaleType(ScaleType.FIT_CENTER);
        int padding = UiHelper.dpToPx(cropPadding);
        // The padding equals the outward margin onDraw adds, so the brackets fall in this band
        // rather than over the image.
        setPadding(padding, padding, padding, padding);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        Drawable drawable = getDrawable();
        // With no drawable nothing is drawn, and cropRect keeps whatever the last drawn frame was.
        if (drawable == null) {
            return;
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int imageWidthSize = getWidth() - getPaddingLeft() - getPaddingRight();
        int imageAreaHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // This is the outward margin added on every side of the fitted image; it is the same value
        // used as padding.
        int imageSize = UiHelper.dpToPx(cropPadding);
        // The image fills the padded width and scales its height by the aspect ratio, unless that
        // height exceeds the padded height, in which case it fills the height instead. For
        // example, a 300px-wide area and a 400x200 drawable give 300 * 200 / 400 = 150.
        int imageHeightSize = imageWidthSize * height / width;
        // Fallback case: a 300x100 padded area with a 400x200 drawable gives a height of 150,
        // which is over 100, so the height becomes 100 and the width 100 * 400 / 200 = 200.
        if (imageHeightSize > imageAreaHeight) {
            imageHeightSize = imageAreaHeight;
            imageWidthSize = imageAreaHeight * width / height;
        }
        // set frame.
        int left = (getWidth() - imageWidthSize) / 2 - imageSize;
        int right = (getWidth() + imageWidthSize) / 2 + imageSize;
        int top = (getHeight() - imageHeightSize) / 2 - imageSize;
        int bottom = (getHeight() + imageHeightSize) / 2 + imageSize;
        cropRect.set(left, top, right, bottom);

        // cornerLength can't exceed width or height.
        int maxCornerLength = UiHelper.dpToPx(cornerLength);
        int minCropSize = Math.min(cropRect.width(), cropRect.height());
        // Arm length is the smaller of the frame's shorter side and the cap, so a 100x60 frame
        // with a 75px cap gets 60px arms.
        minCropSize = Math.min(minCropSize, maxCornerLength);
        float cornerWidth = UiHelper.dpToPx(cornerStrokeWidth);
        // draw corner.
        // left top
        canvas.drawRect(cropRect.left, cropRect.top, cropRect.left + cornerWidth, cropRect.top + minCropSize, paint);
        canvas.drawRect(cropRect.left + cornerWidth, cropRect.top, cropRect.left + minCropSize, cropRect.top + cornerWidth, paint);
        // right top
        canvas.drawRect(cropRect.right - cornerWidth, cropRect.top, cropRect.right, cropRect.top + minCropSize, paint);
        canvas.drawRect(cropRect.right - minCropSize, cropRect.top, cropRect.right - cornerWidth, cropRect.top + cornerWidth, paint);
        // left bottom
        canvas.drawRect(cropRect.left, cropRect.bottom - minCropSize, cropRect.left + cornerWidth, cropRect.bottom, paint);
        canvas.drawRect(cropRect.left + cornerWidth, cropRect.bottom - cornerWidth, cropRect.left + minCropSize, cropRect.bottom, paint);
        // right bottom
        canvas.drawRect(cropRect.right - minCropSize, cropRect.bottom - cornerWidth, cropRect.right, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right - cornerWidth, cropRect.bottom - minCropSize, cropRect.right, cropRect.bottom - cornerWidth, paint);
    }

    /**
     * Insetting by the padding undoes the margin from onDraw, giving the fitted image's rectangle
     * in view coordinates. A new Rect is built so callers cannot change cropRect.
     */
    public Rect getCropRect() {
        int padding = UiHelper.dpToPx(cropPadding);
        return new Rect(cropRect.left + padding,
                cropRect.top + padding,
                cropRect.right - padding,
                cropRect.bottom - padding);
    }
}
