/*
 * Tests the English scan page that the route /kyyy1/camera/input?questionId=77 starts. setUp
 * grants the camera permission before any page is built, starts the server and initialises the
 * router. Each test builds the page, calls surfaceCreated on its surfaceCallback with the surface
 * view's holder, captures, crops, and waits on the upload answer. The first test checks the upload
 * form and the result handed back; the second checks that a failed recognition brings the preview
 * back and that a second picture then succeeds. drawScreen lays out and draws the whole screen at
 * 1080x1920 after an upload.
 */
package com.vallenix.android.module.kaoyan.english.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Camera input: /{tiCourse}/camera/input opens the English scan; a picture taken through Robolectric's camera
 * (the device's stand-in) is cropped and uploaded with the question id, and the recognised text goes back as the
 * screen's result.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishScanActivityTest {
    /**
     * All uploads go to this one path, so requests(UPLOAD) counts the attempts in order.
     */
    private static final String UPLOAD = "/api/tarzan/english/image";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // The permission is granted on the application before the server starts and before any
        // page is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 s, and returns
     * quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lays out and draws the screen, as the device does before the scan line reads the preview's frame. */
    private static void drawScreen(Activity page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aTakenPictureIsUploadedAndItsTextReturned() throws Exception {
        // The text in data.text is what the page returns as the "recognition" extra.
        server.answer(UPLOAD, "{\"code\":1,\"data\":{\"text\":\"Hello world\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // questionId 77 in the route query is expected to reach the upload as the qid form field.
        assertTrue(Router.getInstance().open(from, "/kyyy1/camera/input?questionId=77"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EnglishScanActivity.class.getName(), intent.getComponent().getClassName());
        EnglishScanActivity page = Robolectric.buildActivity(EnglishScanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the device's surface comes up: the preview starts on the camera
        SurfaceView surface = page.findViewById(R.id.surface_view);
        // The callback is read by reflection from the field named surfaceCallback, so renaming
        // that field breaks the test.
        SurfaceHolder.Callback callback = ReflectionHelpers.getField(page, "surfaceCallback");
        callback.surfaceCreated(surface.getHolder());
        // Capturing and then idling lets the crop container be shown before it is checked.
        page.findViewById(R.id.btn_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_crop).getVisibility());

        page.findViewById(R.id.btn_crop).performClick();
        // The result intent is set only once the recognition answer has arrived, so it marks the
        // end of the upload.
        waitFor(() -> shadowOf(page).getResultIntent() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_upload).getVisibility());
        String body = server.requests(UPLOAD).get(0).body;
        // The body is passed as the assertion message, so a failure shows the whole multipart
        // body.
        assertTrue(body, body.contains("name=\"qid\"") && body.contains("77") && body.contains("yingyu"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Hello world", shadowOf(page).getResultIntent().getStringExtra("recognition"));
        // Setting the result is followed by finishing, so the caller gets the text back.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRetakeAfterAFailedRecognitionIsRecognised() throws Exception {
        // the first upload finds no text, the second finds it
        server.answer(UPLOAD, "{\"code\":1,\"msg\":\"no text\"}\n{\"code\":1,\"data\":{\"text\":\"Hello world\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/camera/input?questionId=77"));
        EnglishScanActivity page = Robolectric.buildActivity(EnglishScanActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView surface = page.findViewById(R.id.surface_view);
        SurfaceHolder.Callback callback = ReflectionHelpers.getField(page, "surfaceCallback");
        callback.surfaceCreated(surface.getHolder());
        page.findViewById(R.id.btn_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_crop).performClick();
        // Waiting until the server is no longer answering as well as for the first request makes
        // sure the failed answer has been delivered before the screen is drawn.
        waitFor(() -> server.requests(UPLOAD).size() == 1 && !server.answering());
        drawScreen(page);
        // Up to 100 rounds of 10 ms sleep and 100 ms of looper clock, about 10 s on the clock,
        // until the preview is shown again after the failure.
        for (int i = 0; i < 100 && page.findViewById(R.id.container_preview).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_preview).getVisibility());

        // the user takes the picture again: this upload is waited for, not failed at once
        page.findViewById(R.id.btn_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_crop).performClick();
        // The count of 2 shows that the retake sent a second upload rather than ending at the
        // first answer.
        waitFor(() -> server.requests(UPLOAD).size() == 2 && !server.answering());
        drawScreen(page);
        // The looper clock is moved 1.1 s before polling, then waitFor runs until the result
        // intent is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> shadowOf(page).getResultIntent() != null);

        // The upload container is still shown when the result is set, as in the first test.
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_upload).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Hello world", shadowOf(page).getResultIntent().getStringExtra("recognition"));
    }
}
