package com.vallenix.android.business.moment.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can show a bitmap scaled to a given width and height. Mode 1 fills the width
 * and keeps the top, so a long picture is cut at its bottom; any other mode centre-crops.
 */
public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageBitmap(Bitmap bitmap, int mode, int width, int height) {
        if (bitmap == null || mode != 1 || bitmap.getWidth() <= 0) {
            setScaleType(ScaleType.CENTER_CROP);
            super.setImageBitmap(bitmap);
            return;
        }
        float scale = width / (float) bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        super.setImageBitmap(bitmap);
    }
}
