/*
 * Drives the scan screen end to end under Robolectric. A user is saved, ActivityUtils.toScan
 * builds the launch intent, and the screen is built from that intent and given its preview
 * surface. The shadow camera's preview callback is then fed luminance frames carrying a QR code
 * until the screen starts its next activity. That activity must be the question screen for the
 * exercise id packed in the code. frame() draws the code, and private camera fields are read by
 * reflection to learn the preview size the frames must match.
 */
package com.vallenix.android.kyzz.activity.scan;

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
import android.util.Base64;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/**
 * The older app's scan (Robolectric's camera stands in for the device): a preview frame holding the
 * signed-in user's exercise code is decoded and the exercise opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQrActivityTest {

    /** A luminance frame with the QR code of text drawn on white in its middle third. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code square is a third of the shorter side and centred. For example, a 640x480
        // preview gives side 160, left 240 and top 160.
        int side = Math.min(width, height) / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The buffer is sized like an NV21 frame: width*height luminance bytes plus half as many
        // again for chroma, so 640x480 gives 460800. Only the luminance plane is written, and the
        // chroma bytes stay zero.
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean inside = x >= left && x < left + side && y >= top && y < top + side;
                // Dark modules become 0 and everything else, including the margin around the
                // square, becomes 255, so the frame holds a black-on-white code.
                data[y * width + x] = (byte) (inside && code.get(x - left, y - top) ? 0 : 255);
            }
        }
        return data;
    }

    @Test
    public void theUsersExerciseCodeOpensTheExercise() throws Exception {
        // Camera permission is granted before the screen is built, so the screen's camera path
        // runs under the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The saved user's id, 42, reappears inside the scanned code below.
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\"}", User.class));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow only records the started intent and does not launch it. The intent is read
        // back and used to build the real screen, so whatever extras toScan put on it carry over.
        ActivityUtils.toScan(from, 7, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ScanQrActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ScanQrActivity> controller = Robolectric.buildActivity(ScanQrActivity.class, intent).setup();
        ScanQrActivity scanner = controller.get();
        // The platform tells the screen its preview surface exists.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.surface_view)).getHolder());

        // Private fields are read by name: "camera" on the manager, then "camera" and
        // "previewSize" on the object it holds. Renaming any of them breaks the test at run time,
        // not at compile time.
        Object preview = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Point size = ReflectionHelpers.getField(preview, "previewSize");
        assertTrue(shadowOf(camera).isPreviewing());
        // The code packs four big-endian ints into 16 bytes. 7 matches the id passed to toScan, 42
        // the saved user's id, and 9 the exercise id expected on the next intent. NO_WRAP keeps
        // the text on one line.
        String code = Base64.encodeToString(ByteBuffer.allocate(16).putInt(7).putInt(1).putInt(42).putInt(9).array(),
                Base64.NO_WRAP);
        Intent next = null;
        // Up to 300 frames are fed, about three seconds with the sleeps. Idling the main looper
        // runs anything the scanner posted back, and the short sleep gives work done off the main
        // looper time to finish before the next try.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(camera).invokePreviewCallback(frame(code, size.x, size.y));
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(scanner).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10);
            }
        }
        // A null here means no frame led to a started activity within the tries.
        assertNotNull(next);
        assertEquals("com.vallenix.android.kyzz.activity.question.QuestionActivity", next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("exerciseId", 0));
        // The scanner finishes itself once it hands over to the question screen.
        assertTrue(scanner.isFinishing());
        // Pausing afterwards runs the screen's pause path while its camera is still open.
        controller.pause();
    }
}
