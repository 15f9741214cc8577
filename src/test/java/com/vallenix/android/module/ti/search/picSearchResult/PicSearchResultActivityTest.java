/*
 * Tests photo search end to end. A temp image file is routed to the result page with a course, and
 * the test inspects the multipart search request the server recorded. It looks up the found
 * questions in the view tree with find from QuestionActivityTest. The right-click action must
 * start feedback carrying the search's request id. The second test runs the crop screen on a real
 * PNG under native graphics, clicks Crop until the screen finishes, and feeds the returned file
 * path into a new search.
 */
package com.vallenix.android.module.ti.search.picSearchResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.module.ti.search.feedback.PicSearchFeedbackActivity;
import com.vallenix.android.module.ti.search.picClip.PicSearchClipActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;

/**
 * Photo search: /ti/picSearch/result sends the photo with the course and lists the questions
 * found; a feedback names the search's request id. The clip (/ti/picSearch/clip) hands its cropped
 * picture back for the search.
 */
@RunWith(RobolectricTestRunner.class)
public class PicSearchResultActivityTest {
    /**
     * The search request's body is multipart form data, which the tests read as text.
     */
    private static final String SEARCH = "/android/ti/picSearch";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void photoSearchListsTheQuestionsFound() throws Exception {
        // The temp file gives the route a real path on disk for imagePath.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        server.answer(SEARCH, "{\"code\":1,\"requestId\":77,\"data\":{\"totalCount\":2,\"items\":["
                + "{\"questionId\":11,\"coursePrefix\":\"xingce\",\"stemSnippet\":\"Which river is longest?\",\"source\":\"2020 national\"},"
                + "{\"questionId\":12,\"coursePrefix\":\"xingce\",\"stemSnippet\":\"Which mountain is highest?\",\"source\":\"2021 national\"}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/ti/picSearch/result?tiCourse=xingce&imagePath=" + photo.getPath()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PicSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        PicSearchResultActivity page = Robolectric.buildActivity(PicSearchResultActivity.class, intent).setup().get();

        // Polls up to 300 rounds of 10 ms until the second question's stem shows; the first stem
        // and a source line are then checked.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "Which mountain is highest?") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(find(page.getWindow().getDecorView(), "Which river is longest?") != null);
        assertTrue(find(page.getWindow().getDecorView(), "2021 national") != null);
        String body = server.requests(SEARCH).get(0).body;
        // The multipart body must hold a field named coursePrefix and the course value xingce.
        assertTrue(body, body.contains("name=\"coursePrefix\"") && body.contains("xingce"));

        // onRightClick is called directly. It must start the feedback screen with the answer's
        // requestId, 77, as a string extra.
        page.onRightClick();
        Intent feedback = shadowOf(page).getNextStartedActivity();
        assertEquals(PicSearchFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("77", feedback.getStringExtra("requestId"));
    }

    /**
     * NATIVE graphics mode gives Bitmap real compression, so the 300 by 200 PNG written below is a
     * genuine image file.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aClippedPhotoIsHandedBackAndSearched() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        // try-with-resources closes the stream, so the PNG is fully written before the clip screen
        // reads it.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty result is enough here, since only the upload of the clipped file is checked.
        server.answer(SEARCH, "{\"code\":1,\"requestId\":78,\"data\":{\"totalCount\":0,\"items\":[]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/ti/picSearch/clip?originImagePath=" + photo.getPath()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PicSearchClipActivity.class.getName(), intent.getComponent().getClassName());
        PicSearchClipActivity clip = Robolectric.buildActivity(PicSearchClipActivity.class, intent).setup().get();
        // Decoded as on a device (through its file descriptor), the photo shows with its crop frame; Crop hands
        // the clipped picture back.
        for (int i = 0; i < 300 && !clip.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // After each idle, Crop is found by its string resource text and clicked again, for up
            // to 300 rounds until the screen finishes.
            TextView crop = find(clip.getWindow().getDecorView(), clip.getString(com.vallenix.android.module.ti.R.string.ti_clip_crop));
            crop.performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The cropped picture comes back as a file path in the pic_path extra, and a non-empty
        // file shows it was written.
        String clipped = shadowOf(clip).getResultIntent().getStringExtra("pic_path");
        assertTrue(clipped, new File(clipped).length() > 0);

        // Routes the clipped path into a new result page from the same starting activity.
        assertTrue(Router.getInstance().open(from, "/ti/picSearch/result?tiCourse=xingce&imagePath=" + clipped));
        Robolectric.buildActivity(PicSearchResultActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        for (int i = 0; i < 300 && server.requests(SEARCH).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The upload carries the clipped file's name, so the search sent that file and not the
        // original photo.
        assertTrue(server.requests(SEARCH).get(0).body.contains(new File(clipped).getName()));
    }
}
