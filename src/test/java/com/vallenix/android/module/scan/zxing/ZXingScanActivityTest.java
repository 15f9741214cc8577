package com.vallenix.android.module.scan.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vallenix.android.module.wallet.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Router;

/**
 * Scan: /scan opens the ZXing scanner on the camera (Robolectric's camera stands in for the
 * device); a preview frame holding a QR code of an app path is decoded and its screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXingScanActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** A luminance frame of the preview's size with the QR code of text drawn on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x < side && y < side && code.get(x, y);
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    @Test
    public void aScannedPathOpensItsScreen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/scan"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        assertTrue(ZXingScanActivity.class.isAssignableFrom(cls));
        @SuppressWarnings("unchecked")
        ZXingScanActivity scanner = Robolectric.buildActivity((Class<ZXingScanActivity>) cls, intent).setup().get();

        Object preview = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "captureManager"), "cameraManager");
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Point size = ReflectionHelpers.getField(preview, "previewSize");
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame("/wallet/home", size.x, size.y));

        // The scanner finishes once the path is open; as the only screen, it first opens home.
        Intent next = null;
        for (int i = 0; i < 300 && (next == null || next.getComponent().getClassName().endsWith(".HomeActivity")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(scanner).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull(next);
        assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());
        // the decoding thread opens the path, then finishes the scanner
        for (int i = 0; i < 300 && !scanner.isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(scanner.isFinishing());
    }
}
