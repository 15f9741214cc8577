/*
 * Robolectric tests of the writing question inside EnglishQuestionActivity, run against a local
 * HTTP server that gives canned replies and records requests. open() routes to exercise 124, whose
 * two questions are writing types. It then waits until the empty-answer placeholder shows. One
 * test types an answer in the input page. The other goes through the photo input, whose result
 * comes back through the activity result. Each test then pauses the screen so the pending answers
 * are uploaded and checks the recorded upload body.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.scan.EnglishScanActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Router;

/**
 * Writing practice: a writing question of /{tiCourse:kyyy\d+}/exercise/{id} gets its answer typed in the input
 * page or read from a photo (the camera input's result is added to the answer), and the answer is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishWritingFragmentTest {
    private static final String BASE = "/android/kyyy1";
    /**
     * Placeholder shown for an unanswered writing question; it both marks that loading is done and
     * that the answer is still empty.
     */
    private static final String EMPTY = "请输入你的答案";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Sheet type 3 sends the exercise to EnglishQuestionActivity, and question types 101 and
        // 102 make both questions writing ones.
        server.answer(BASE + "/exercises/124", "{\"id\":124,\"status\":0,"
                + "\"sheet\":{\"id\":2,\"type\":3,\"name\":\"Writing\",\"questionIds\":[21,22]}}");
        server.answer(BASE + "/questions", "[{\"id\":21,\"type\":101,\"content\":\"Write a letter.\"},"
                + "{\"id\":22,\"type\":102,\"content\":\"Describe the chart.\"}]");
        server.answer(BASE + "/question/customExerciseModuleDesc", "{}");
        // An empty reply lets the answer upload succeed so its body can be read.
        server.answer(BASE + "/async/exercises/124/incr", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times, 10 ms apart, running the main looper each time (about 3 seconds); it
     * ends silently on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns only after the placeholder shows, so each test starts with the questions loaded.
     */
    private ActivityController<EnglishQuestionActivity> open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/exercise/124"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<EnglishQuestionActivity> screen = Robolectric.buildActivity(EnglishQuestionActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        waitFor(() -> QuestionActivityTest.find(root, EMPTY) != null);
        return screen;
    }

    /**
     * Takes the first placeholder in tree order, which is question 21's; it is null when none is
     * shown, which the cancel check relies on.
     */
    private static TextView firstStatus(View root) {
        List<TextView> found = new ArrayList<>();
        QuestionActivityTest.collect(root, EMPTY, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Pausing flushes the batched answers; the first recorded upload body is returned.
     */
    private String sentAnswers(ActivityController<EnglishQuestionActivity> screen) throws InterruptedException {
        // Answers are sent in batches; leaving the screen sends what is pending.
        screen.pause();
        waitFor(() -> !server.requests(BASE + "/async/exercises/124/incr").isEmpty());
        return server.requests(BASE + "/async/exercises/124/incr").get(0).body;
    }

    @Test
    public void theTypedAnswerIsShownAndSent() throws Exception {
        ActivityController<EnglishQuestionActivity> screen = open();
        EnglishQuestionActivity page = screen.get();
        // Tapping the placeholder opens the input page, and idling lets it appear before its views
        // are looked up.
        firstStatus(page.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = page.findViewById(R.id.input_edit);
        assertEquals("Write your answer", input.getHint().toString());
        // Confirming copies the typed text into the answer, which then replaces the placeholder on
        // the page.
        input.setText("Dear Tom, my school is big.");
        page.findViewById(R.id.input_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(QuestionActivityTest.find(page.getWindow().getDecorView(), "Dear Tom, my school is big."));
        String body = sentAnswers(screen);
        assertTrue(body, body.contains("\"questionId\":21") && body.contains("Dear Tom, my school is big."));
    }

    @Test
    public void thePhotoTextIsAddedToTheAnswerAndACancelledPhotoChangesNothing() throws Exception {
        ActivityController<EnglishQuestionActivity> screen = open();
        EnglishQuestionActivity page = screen.get();
        View root = page.getWindow().getDecorView();
        // The photo input button starts the camera screen with startActivity for a result.
        QuestionActivityTest.find(root, "Photo input").performClick();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(EnglishScanActivity.class.getName(), camera.getComponent().getClassName());
        // String.valueOf lets the check pass whether the extra was stored as a number or a string.
        assertEquals("21", String.valueOf(camera.getExtras().get("questionId")));

        // A cancelled result with no data must leave the answer empty, so the placeholder is still
        // there.
        shadowOf(page).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNotNull(firstStatus(root));

        QuestionActivityTest.find(root, "Photo input").performClick();
        camera = shadowOf(page).getNextStartedActivity();
        // On RESULT_OK the text under the recognition extra is added to the answer, shown on the
        // page and then sent.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("recognition", "Hello world"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(QuestionActivityTest.find(root, "Hello world"));
        String body = sentAnswers(screen);
        assertTrue(body, body.contains("\"questionId\":21") && body.contains("Hello world"));
    }
}
