/*
 * Drives the essay photo-recognition screen through capture, crop and recognition under
 * Robolectric, with the camera's surface events played by the test. setUp starts a fresh server,
 * initialises the Router, grants CAMERA and registers one back-facing camera, so the screen has a
 * camera to open. Robolectric never creates a real surface, so each test calls the preview
 * holder's callbacks by hand. Each test keeps the same order: capture tips dismissed, surface
 * created, capture, crop tips dismissed, then crop or recapture. waitFor and tapOkOn pump the main
 * looper until dialogs and network results land.
 */
package com.vallenix.android.module.ocr.shenlun;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.vallenix.android.module.ocr.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import unnamed.OcrCaptureTipsDialog;
import unnamed.OcrCropTipsDialog;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * An essay answer by photo: /shenlun/ocr/{questionId} shows its capture tips, a picture taken shows the crop
 * tips, and the cropped picture is read (POST /android/ape/image) and its text handed back to the exercise; a retake
 * after the app was in the background on the crop screen takes a new picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ShenlunOcrActivityTest {
    /**
     * The question id is expected to travel in this request's query as qid.
     */
    private static final String RECOGNIZE = "/android/ape/image";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // ShadowCamera lists only the cameras registered here, so camera 0 is the one back-facing
        // camera the screen can find.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps 10 ms and then runs all queued main-looper work on each pass, stopping after 5
     * seconds; the closing assertion fails if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }


    /**
     * Waits until the latest dialog is of the given type, presses its button labelled 知道了, and
     * asserts the dialog has closed.
     */
    private static void tapOkOn(Class<? extends Dialog> type) throws InterruptedException {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        Dialog tips = ShadowDialog.getLatestDialog();
        // The button is found by its label text in the dialog's view tree, not by id.
        find(tips.getWindow().getDecorView(), "知道了").performClick();
        // Idling runs the dismissal and anything the tap posted before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!tips.isShowing());
    }

    @Test
    public void aCroppedPhotoIsReadAndItsTextHandedBack() throws Exception {
        // The answer carries the recognised text directly, with no wait time.
        server.answer(RECOGNIZE, "{\"status\":0,\"waitTimeInSeconds\":0,\"text\":\"Read from the photo\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The last path segment, 102, is the question id that later shows up as qid=102.
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/shenlun/ocr/102").build()));
        ShenlunOcrActivity page = Robolectric.buildActivity(ShenlunOcrActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        tapOkOn(OcrCaptureTipsDialog.class);
        // the window shows: the preview's surface is created and the camera opens on it
        SurfaceView preview = page.findViewById(R.id.surface_view);
        // The fake holder never creates a surface on its own, so every registered callback is told
        // the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        page.findViewById(R.id.capture).performClick();
        tapOkOn(OcrCropTipsDialog.class);
        // Crop sends the cropped picture to RECOGNIZE; the screen finishes once the text comes
        // back.
        page.findViewById(R.id.crop).performClick();

        // Finishing marks the result as set, so the result code and extra can be read right after.
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Read from the photo", shadowOf(page).getResultIntent().getStringExtra("recognition_result"));
        assertTrue(server.requests(RECOGNIZE).get(0).query.contains("qid=102"));
    }

    @Test
    public void aRetakeAfterTheAppWasInTheBackgroundTakesANewPicture() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/shenlun/ocr/102").build()));
        ShenlunOcrActivity page = Robolectric.buildActivity(ShenlunOcrActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        tapOkOn(OcrCaptureTipsDialog.class);
        SurfaceView preview = page.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        page.findViewById(R.id.capture).performClick();
        tapOkOn(OcrCropTipsDialog.class);

        // the app goes to the background on the crop screen: the preview's surface goes, and the camera with it
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(preview.getHolder());
        }
        // Recapture is pressed while the surface, and with it the camera, is gone; the capture
        // view must still come back.
        page.findViewById(R.id.recapture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.capture_container).getVisibility());
        // the preview shows again: its surface comes back and the camera opens on it
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // The surface is recreated before the second capture so the camera can reopen on it.
            callback.surfaceCreated(preview.getHolder());
        }
        page.findViewById(R.id.capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop view showing again means a second picture was taken on the reopened camera.
        assertEquals(View.VISIBLE, page.findViewById(R.id.crop_container).getVisibility());
    }
}
