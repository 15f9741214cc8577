package com.vallenix.android.module.video.data;

import android.graphics.Bitmap;

/**
 * A decoded video frame and the clockwise angle, in degrees, it is to be shown at.
 */
public class RotationBitmap {
    public final int rotation;
    public final Bitmap bitmap;

    public RotationBitmap(int rotation, Bitmap bitmap) {
        this.rotation = rotation;
        this.bitmap = bitmap;
    }
}
