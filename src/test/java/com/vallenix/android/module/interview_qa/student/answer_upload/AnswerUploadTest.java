package com.vallenix.android.module.interview_qa.student.answer_upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.module.interview_qa.student.correction.StudentCorrectionActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import unnamed.Router;
import unnamed.UploadManager;

/**
 * Answer upload: an answer video queued for upload is signed by the server, published (through
 * the UGC publisher's stand-in) and its video id reported back; the upload page then finds the
 * exercise's answer uploaded and hands over to the correction page.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerUploadTest {
    private static final String BASE = "/android/gwyms/v3/simulate_interviews/";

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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void answerVideoIsSignedPublishedAndReported() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.mp4");
        Files.write(video.toPath(), "answer video".getBytes(StandardCharsets.UTF_8));
        server.answer(BASE + "question_answer_upload_sign", "{\"code\":1,\"data\":{\"fileId\":\"f1\",\"sign\":\"s1\"}}");
        server.answer(BASE + "save_media_result", "{\"code\":1,\"data\":\"ok\"}");

        UploadManager.getInstance().addUpload("gwyms", 5, 9, 0, video.getPath(), false);

        waitFor(() -> !server.requests(BASE + "save_media_result").isEmpty());
        assertTrue(server.requests(BASE + "question_answer_upload_sign").get(0).query.startsWith("exercise_id=5&question_id=9"));
        String report = server.requests(BASE + "save_media_result").get(0).body;
        // The publisher's video id: the SHA-1 of the file's content.
        assertEquals("{\"exercise_id\":5,\"question_id\":9,\"media_id\":\"f1\","
                + "\"url\":\"4993fb7b7b6c4b768f8a7d695ef97be8caa61aa3\"}", report);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/gwyms/mnms/student/exercise/5/upload"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AnswerUploadActivity.class.getName(), intent.getComponent().getClassName());
        AnswerUploadActivity page = Robolectric.buildActivity(AnswerUploadActivity.class, intent).setup().get();
        // The exercise's one answer is already uploaded, so no upload is left to wait for: the page
        // hands over to the correction page at once.
        assertEquals("视频处理中，可能需要几分钟时间，请稍等…", page.tipView.getText().toString());
        assertTrue(page.isFinishing());
        assertEquals(StudentCorrectionActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
