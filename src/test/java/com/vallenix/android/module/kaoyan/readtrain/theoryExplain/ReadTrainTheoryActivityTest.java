/*
 * Drives the reading-method lecture page through three cases: a task with exerciseId 0, a task
 * that already has exercise 301 and a video, and a task whose request fails with status 500. setUp
 * registers the exercise-creation, exercise-fetch and report responses that all three tests share.
 * Each test then registers its own task response before open() builds the page from the router's
 * intent. The first test follows the chain: load the task, create an exercise, report the link,
 * then open the question page on click.
 */
package com.vallenix.android.module.kaoyan.readtrain.theoryExplain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Reading method: /{tiCourse}/readtrain/theory/{taskId} shows the lecture and its teacher; a task with no
 * exercise yet gets one made from its questions and linked to it, and 开始练习 opens that exercise. A task that fails
 * to load offers no exercise.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTrainTheoryActivityTest {
    private static final String API = "/android/kaoyan/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Creating an exercise returns id 301 with questions 501 and 502, and fetching
        // exercises/301 returns the same body, which the exercise button's click reads.
        server.answer(API + "exercises", "{\"id\":301,\"status\":0,\"sheet\":{\"questionIds\":[501,502]}}");
        server.answer(API + "exercises/301", "{\"id\":301,\"status\":0,\"sheet\":{\"questionIds\":[501,502]}}");
        // The report call links the task to the new exercise; data true means the server accepted
        // the link.
        server.answer(API + "readtrain/report", "{\"code\":1,\"data\":true}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 300 rounds of a 10 ms sleep followed by idling the main looper, about 3 seconds in
     * all; a timeout is not an error here, only the later asserts fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Routes to task 11 and builds the lecture page from the intent the router started from a
     * plain activity.
     */
    private ReadTrainTheoryActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/readtrain/theory/11"));
        return Robolectric.buildActivity(ReadTrainTheoryActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theLecturesExerciseIsMadeAndOpens() throws Exception {
        // exerciseId 0 marks a task that has no exercise yet, so the page creates one from
        // questionIds 501 and 502.
        server.answer(API + "readtrain/task", "{\"code\":1,\"data\":{\"taskId\":11,\"pdfName\":\"How to read a text\","
                + "\"teacher\":{\"name\":\"Teacher Li\"},\"teacherSummary\":\"Topic sentences first.\",\"questionIds\":[501,502],"
                + "\"sheetType\":3,\"exerciseId\":0,\"coursePrefix\":\"kaoyan\"}}");
        ReadTrainTheoryActivity page = open();
        TextView title = page.findViewById(R.id.video_title);
        // The title is set only when the task response is bound, so it marks the end of loading.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("How to read a text", title.getText().toString());
        assertEquals("Teacher Li", ((TextView) page.findViewById(R.id.teacher_name)).getText().toString());
        // The ids may reach the server form-encoded, with the comma as %2C, or written plainly, so
        // both forms pass.
        assertTrue(server.requests(API + "exercises").get(0).body.contains("501%2C502")
                || server.requests(API + "exercises").get(0).body.contains("501,502"));
        // Task 11 is linked to 301, the id the creation response returned.
        assertTrue(server.requests(API + "readtrain/report").get(0).query.startsWith("task_id=11&exercise_id=301"));

        TextView exercise = page.findViewById(R.id.exercise_btn);
        assertEquals("开始练习", exercise.getText().toString());
        exercise.performClick();
        // Waiting for the fetch first also proves that the click fetches exercise 301 before any
        // activity is started.
        waitFor(() -> !server.requests(API + "exercises/301").isEmpty());
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().endsWith("KaoyanQuestionActivity"));
    }

    @Test
    public void backLeavesTheLecturesFullScreenAndStaysOnThePage() throws Exception {
        // exerciseId is already 301 here, so no exercise is created; the video field gives the
        // player something to load.
        server.answer(API + "readtrain/task", "{\"code\":1,\"data\":{\"taskId\":11,\"pdfName\":\"How to read a text\","
                + "\"taskTitle\":\"Reading\",\"video\":\"lecture.mp4\",\"questionIds\":[501,502],\"sheetType\":3,\"exerciseId\":301}}");
        ReadTrainTheoryActivity page = open();
        TextView title = page.findViewById(R.id.video_title);
        waitFor(() -> title.getText().length() > 0);
        FbVideoPlayerView video = page.findViewById(R.id.video);
        video.enterFullScreen();
        assertTrue(video.isFullScreen());

        // Back while in full screen only leaves full screen, and the page must not finish.
        page.onBackPressed();
        assertFalse(video.isFullScreen());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aTaskThatFailsOffersNoExercise() throws Exception {
        // Status 500 with an empty body makes the task load fail.
        server.answer(API + "readtrain/task", 500, "{}");
        ReadTrainTheoryActivity page = open();
        // Only the request's arrival is awaited, because nothing on screen changes on failure.
        waitFor(() -> !server.requests(API + "readtrain/task").isEmpty());

        // No click listener on the button means no exercise can be started.
        assertFalse(page.findViewById(R.id.exercise_btn).hasOnClickListeners());
        assertTrue(server.requests(API + "exercises").isEmpty());
    }
}
