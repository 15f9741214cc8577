/*
 * Opens the correction page for exercise 32 through the Router, with the server's answers loaded
 * from a resource directory. The test waits until three edit fields are shown, finds both save
 * buttons by their label, and then checks two cases. Saving the last question without a score only
 * shows a toast and sends nothing. Saving the first question's comment sends the exercise and
 * question ids together with the text. shown and collect walk the whole window so that views
 * inside lists are found in tree order.
 */
package com.vallenix.android.module.interview_qa.teacher.correction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;

import java.nio.file.Paths;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Correcting an answer: /interview/qa/teacher/correction (a homework row's tap) loads the
 * exercise's two questions with their solutions; the teacher's comment on question one is saved with
 * the question's id, and question two, the last, is not saved without a score.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherCorrectionActivityTest {
    /**
     * Teacher endpoints sit under the oa prefix, unlike the student ones.
     */
    private static final String BASE = "/oa/android/v3/simulate_interviews/";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // The answers below are loaded from a relative path, which Java resolves against the
        // working directory, so the test has to run from the module's root.
        server = ApiStandIn.start();
        // The answers the start command's correction run uses.
        server.answerFiles(Paths.get("src/test/resources/start/interview-correct"));
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This version advances the looper by 50 ms of its clock each round before sleeping, so
     * delayed posts run too, and it gives up after 5 s of real time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Walks the tree depth first in child-index order, adding each view of the given type that
     * isShown, meaning it is visible and attached with every ancestor visible. The walk descends
     * into every ViewGroup whatever its visibility, but hidden descendants fail isShown, so they
     * are never added.
     */
    private static void collect(View view, Class<? extends TextView> type, List<TextView> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static List<TextView> shown(Activity page, Class<? extends TextView> type) {
        List<TextView> found = new ArrayList<>();
        collect(page.getWindow().getDecorView(), type, found);
        return found;
    }

    @Test
    public void commentIsSavedAndTheLastQuestionWantsAScore() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The RouteRequest builder passes exerciseId as a long param instead of a path segment.
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl("/interview/qa/teacher/correction").putParam("exerciseId", 32L).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TeacherCorrectionActivity.class.getName(), intent.getComponent().getClassName());
        TeacherCorrectionActivity page = Robolectric.buildActivity(TeacherCorrectionActivity.class, intent).setup().get();

        // Both questions' correction views: a comment field each, and the score on the last.
        waitFor(() -> shown(page, EditText.class).size() == 3);
        assertTrue(server.requests(BASE + "correction_detail").get(0).query.contains("exercise_id=32"));
        List<EditText> fields = new ArrayList<>();
        for (TextView field : shown(page, EditText.class)) {
            fields.add((EditText) field);
        }
        // The field indexes follow collect's tree order: 0 is question one's comment, 1 is
        // question two's comment, and 2 is question two's score.
        assertEquals("Write your comment", fields.get(0).getHint().toString());
        assertEquals("Score", fields.get(2).getHint().toString());
        List<View> saves = new ArrayList<>();
        // Buttons are TextViews too, so this search finds the save buttons. contentEquals compares
        // the label without converting it to a String.
        for (TextView text : shown(page, TextView.class)) {
            if ("Save correction".contentEquals(text.getText())) {
                saves.add(text);
            }
        }
        assertEquals(2, saves.size());

        // The last question with a comment but no score: nothing is sent.
        fields.get(1).setText("Good structure.");
        // This is question two's save, which refuses to send without a score and shows a toast
        // instead.
        saves.get(1).performClick();
        assertEquals("还未填写评分", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests(BASE + "save_question_correction_text").isEmpty());

        fields.get(0).setText("Clear answer, speak more slowly.");
        // Question one has no score field, so its save goes through with the comment alone.
        saves.get(0).performClick();
        waitFor(() -> !server.requests(BASE + "save_question_correction_text").isEmpty());
        String body = server.requests(BASE + "save_question_correction_text").get(0).body;
        assertTrue(body, body.contains("exercise_id=32") && body.contains("question_id=1"));
        // Spaces in the form body may be encoded either as "+" or as "%20", and the check accepts
        // both.
        assertTrue(body, body.contains("speak+more+slowly") || body.contains("speak%20more%20slowly"));
        // The same save must also issue exactly one audio-correction request.
        assertEquals(1, server.requests(BASE + "save_question_correction_audio").size());
    }
}
