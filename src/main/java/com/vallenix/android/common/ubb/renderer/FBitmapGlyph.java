package com.vallenix.android.common.ubb.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A glyph drawn from a bitmap (image, formula, label), one block. Its size is the one given, or
 * the bitmap's once loaded, scaled down to the width the line has; until the bitmap comes a frame
 * stands in its place.
 */
public abstract class FBitmapGlyph extends FGlyph {

    private final int width;
    private final int height;
    private Bitmap bitmap;
    private float maxWidth = Float.MAX_VALUE;

    protected FBitmapGlyph(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    /** The size before scaling to the line: the bitmap's once loaded, else the markup's. */
    protected float naturalWidth(Paint paint) {
        return bitmap != null ? bitmap.getWidth() : width > 0 ? width : paint.getTextSize();
    }

    protected float naturalHeight(Paint paint) {
        return bitmap != null ? bitmap.getHeight() : height > 0 ? height : paint.getTextSize();
    }

    @Override
    public int getBlockNum() {
        return 1;
    }

    @Override
    public void measure(Paint paint) {
        float w = naturalWidth(paint);
        float h = naturalHeight(paint);
        if (w > maxWidth && w > 0) {
            h = h * maxWidth / w;
            w = maxWidth;
        }
        bounds.set(w, h);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, float x, float lineBottom, float descent) {
        RectF dst = new RectF(x, lineBottom - bounds.getHeight(), x + bounds.getWidth(), lineBottom);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, dst, paint);
        } else {
            Paint.Style oldStyle = paint.getStyle();
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(dst, paint);
            paint.setStyle(oldStyle);
        }
    }
}
