/*
 * Drives exercise 5's answer page from start to finish under Robolectric. setUp starts a new
 * ApiStandIn server, initialises the Router and registers two cameras with their recording
 * profiles. The test then scripts the server's replies, opens the answer route, builds
 * ExerciseActivity from the intent that route starts, and fires the surface callbacks itself.
 * waitFor advances the main looper until the status label reaches its answering text, which
 * enables the next button. Clicking next and confirming the dialog sends three requests, whose
 * bodies and queries are checked, and the page moves to the second and last question.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Answering an interview exercise: the answer page counts down, plays the question's reading
 * audio (served by its media host), records once the audio has ended, and the confirmed answer is
 * reported and its video uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {
    /**
     * The same prefix must be used to register each answer and to look up its recorded requests,
     * because the server keys both by full path.
     */
    private static final String BASE = "/android/gwyms/v3/simulate_interviews/";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so requests recorded by one test never show up in
        // another; tearDown stops it.
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The permissions are granted before the activity is built, so any permission check the
        // page makes while it is created already sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device with a back and a front camera
        for (int facing = Camera.CameraInfo.CAMERA_FACING_BACK; facing <= Camera.CameraInfo.CAMERA_FACING_FRONT; facing++) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
            // Each camera gets a 480p profile registered under the same id as its camera info, so
            // a profile lookup by that camera id finds one. The profile is 640x480 H.264 at 30 fps
            // in MPEG-4, with AAC audio.
            ShadowCamcorderProfile.addProfile(facing, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                    30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    1000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 200 rounds. Each round sleeps 50 ms of real time so background threads can
     * progress, then moves the main looper's clock on by 250 ms so delayed posts such as timers
     * can fire. That allows about 10 s of real time and 50 s of looper time before the final
     * assert fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A second of silent MP3 frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono). */
    private static byte[] silentMp3() {
        // The audio is 40 frames of 417 bytes, 16,680 bytes in all. Only each frame's first four
        // header bytes are set, and the rest stay zero from array creation.
        byte[] audio = new byte[40 * 417];
        for (int frame = 0; frame < 40; frame++) {
            audio[frame * 417] = (byte) 0xFF;
            audio[frame * 417 + 1] = (byte) 0xFB;
            audio[frame * 417 + 2] = (byte) 0x90;
            audio[frame * 417 + 3] = (byte) 0xC4;
        }
        return audio;
    }

    @Test
    public void answerIsRecordedAfterTheQuestionIsReadAndUploaded() throws Exception {
        // Only the first of the two questions carries a reading audio. Its url names a media host,
        // and the next line answers that host's path, so the test can check that the audio was
        // fetched.
        server.answer(BASE + "exercise_detail", "{\"code\":1,\"data\":{\"exerciseId\":5,\"status\":1,\"bizType\":1,"
                + "\"remainTime\":600000,\"interviewQuiz\":{\"backgroundVideo\":{\"url\":\"http://media.site.example/room.mp4\"}},"
                + "\"userInterviewQuestions\":[{\"questionId\":1,\"interviewQuestion\":{\"id\":1,\"content\":\"Why serve?\","
                + "\"readingAudio\":{\"url\":\"http://media.site.example/q1.mp3\"}}},"
                + "{\"questionId\":2,\"interviewQuestion\":{\"id\":2,\"content\":\"How to settle a quarrel?\"}}]}}");
        server.answer("/q1.mp3", silentMp3());
        server.answer(BASE + "end_answer_question", "{\"code\":1,\"data\":\"ok\"}");
        server.answer(BASE + "question_answer_upload_sign", "{\"code\":1,\"data\":{\"fileId\":\"f1\",\"sign\":\"s1\"}}");
        server.answer(BASE + "save_media_result", "{\"code\":1,\"data\":\"ok\"}");

        // A plain activity acts as the launcher. Router.open starts the route from it, and
        // getNextStartedActivity hands back the resulting intent, which the test builds itself.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/gwyms/mnms/student/exercise/5/answer"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ExerciseActivity page = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        // the shown window's camera surface is created, as Android does
        SurfaceHolder holder = page.surfaceView.getHolder();
        // The callbacks are iterated over a copy, so a callback that adds or removes another
        // during surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(page.surfaceView).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }

        waitFor(() -> "读题中".equals(page.questionStatusView.getText().toString()));
        assertEquals("1/2 题", page.questionIndexView.getText().toString());
        // no answer can be handed in while the question is read
        assertFalse(page.nextQuestionView.isEnabled());
        // The page switches to the answering status only after the one second of audio has played
        // through, which needs the looper time waitFor advances.
        waitFor(() -> "作答中".equals(page.questionStatusView.getText().toString()));
        assertEquals(1, server.requests("/q1.mp3").size());
        // The request's host must be the media host named in the detail, which shows the audio was
        // requested with that host rather than the API's own.
        assertEquals("media.site.example", server.requests("/q1.mp3").get(0).host);
        assertTrue(page.nextQuestionView.isEnabled());

        // Next opens a confirmation dialog, and nothing is sent until its positive button is
        // pressed.
        page.nextQuestionView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        // The test waits only for save_media_result, so end_answer_question and
        // question_answer_upload_sign must already be recorded by then; otherwise their get(0)
        // calls throw.
        waitFor(() -> !server.requests(BASE + "save_media_result").isEmpty());
        assertTrue(server.requests(BASE + "end_answer_question").get(0).body.startsWith("exercise_id=5&question_id=1&"));
        assertTrue(server.requests(BASE + "question_answer_upload_sign").get(0).query.startsWith("exercise_id=5&question_id=1"));
        // The media_id must equal the fileId "f1" from the upload-sign reply, so the sign's result
        // is carried into the save request.
        assertTrue(server.requests(BASE + "save_media_result").get(0).body.contains("\"media_id\":\"f1\""));
        // After the confirmed answer the page shows question two of two, and because that question
        // is the last one, the next button carries the finishing label.
        assertEquals("2/2 题", page.questionIndexView.getText().toString());
        assertEquals("完成", page.nextQuestionView.getText().toString());
    }
}
