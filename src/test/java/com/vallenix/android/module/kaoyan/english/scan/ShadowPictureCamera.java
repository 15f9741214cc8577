package com.vallenix.android.module.kaoyan.english.scan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric shadow of the device camera's shot: Robolectric's own camera hands the picture callback an empty byte
 * array, which decodes to no image where pictures are decoded for real (the start command draws natively). Here the
 * shot is a small JPEG of a grey page, as a camera gives one.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    @RealObject
    private Camera realCamera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            Bitmap page = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.LTGRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.JPEG, 80, out);
            jpeg.onPictureTaken(out.toByteArray(), realCamera);
        }
    }
}
