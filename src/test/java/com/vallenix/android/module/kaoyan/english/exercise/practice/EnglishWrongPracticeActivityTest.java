/*
 * Tests the wrong-question practice screen against a local ApiStandIn server. setUp answers two
 * single-choice questions whose correct choice is 0, their solutions, empty keypoints, collects,
 * meta and notes, and a DELETE on question 11's wrong-list entry. open() routes a query to the
 * screen and builds it, and choose() waits for an option's text and clicks the first match. The
 * tests cover four cases. A right answer sends a DELETE and shows the solution, and the bar's
 * remove button then sends a second DELETE and leaves one question. A wrong answer shows the
 * solution with no DELETE. A query without ids finishes the screen at once.
 */
package com.vallenix.android.module.kaoyan.english.exercise.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.module.kaoyan.english.exercise.R;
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

import unnamed.Router;

/**
 * Wrong-question practice: /{tiCourse:kyyy\d+}/question/wrong/practice pages through the given questions; a
 * right answer takes the question off the wrong list, a wrong one shows the solution and keeps it, and the bar's
 * remove button takes the shown question off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishWrongPracticeActivityTest {
    private static final String BASE = "/android/kyyy1";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer(BASE + "/questions", "[{\"id\":11,\"type\":1,\"content\":\"What is the main idea?\","
                + "\"accessories\":[{\"type\":101,\"options\":[\"Rivers\",\"Hills\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}},"
                + "{\"id\":12,\"type\":1,\"content\":\"What do valleys hold?\","
                + "\"accessories\":[{\"type\":101,\"options\":[\"Water\",\"Sand\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}}]");
        // Solutions in question order, ids 11 then 12, so the solution shown after an answer
        // belongs to the current question.
        server.answer(BASE + "/pure/solutions", "[{\"id\":11,\"solution\":\"Rivers.\"},{\"id\":12,\"solution\":\"Water.\"}]");
        server.answer(BASE + "/solution/keypoints", "[[],[]]");
        server.answer(BASE + "/collects", "[]");
        server.answer(BASE + "/question/meta", "[]");
        server.answer(BASE + "/notes", "[]");
        // Answered for the DELETE method only; both deletes in the first test go to this path.
        server.answer("DELETE", BASE + "/errors/11", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Asserts that the route resolves to this screen before building it, then returns the activity
     * after setup.
     */
    private EnglishWrongPracticeActivity open(String query) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/question/wrong/practice" + query));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EnglishWrongPracticeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EnglishWrongPracticeActivity.class, intent).setup().get();
    }

    private static void choose(View root, String option) throws InterruptedException {
        // An option's text exists only after the questions load, so the wait must come before the
        // lookup.
        waitFor(() -> QuestionActivityTest.find(root, option) != null);
        List<TextView> found = new ArrayList<>();
        QuestionActivityTest.collect(root, option, found);
        // The first match is the option on the question shown first, question 11.
        QuestionActivityTest.clickable(found.get(0)).performClick();
    }

    @Test
    public void aRightAnswerLeavesTheListAndRemoveTakesTheQuestionOff() throws Exception {
        EnglishWrongPracticeActivity page = open("?questionIds=11,12&title=Wrong");
        View root = page.getWindow().getDecorView();
        // A is choice 0, matching correctAnswer, so this is the right answer.
        choose(root, "A");
        // Waits for both the recorded DELETE and the solution's answer text, since either may come
        // first.
        waitFor(() -> !server.requests(BASE + "/errors/11").isEmpty() && QuestionActivityTest.find(root, "正确答案：A") != null);
        assertEquals("DELETE", server.requests(BASE + "/errors/11").get(0).method);
        assertNotNull(QuestionActivityTest.find(root, "正确答案：A"));

        // The shown question is still 11, because the count check below expects the second request
        // on question 11's path.
        page.findViewById(R.id.question_bar_delete).performClick();
        // A page counter ending in /1 means one of the two questions is left.
        waitFor(() -> QuestionActivityTest.find(root, "/1") != null);
        // Two requests: one sent after the right answer and one sent by the remove button.
        assertEquals(2, server.requests(BASE + "/errors/11").size());
        assertNotNull(QuestionActivityTest.find(root, "/1"));
    }

    @Test
    public void aWrongAnswerShowsTheSolutionAndKeepsTheQuestion() throws Exception {
        View root = open("?questionIds=11,12&title=Wrong").getWindow().getDecorView();
        // B is choice 1, which differs from correctAnswer's 0, so this is a wrong answer.
        choose(root, "B");
        waitFor(() -> QuestionActivityTest.find(root, "正确答案：A") != null);

        assertNotNull(QuestionActivityTest.find(root, "正确答案：A"));
        // A wrong answer must leave question 11 on the list, so no DELETE may be recorded for it.
        assertTrue(server.requests(BASE + "/errors/11").isEmpty());
    }

    @Test
    public void noQuestionsCloseTheScreen() throws Exception {
        // Without questionIds the screen is finishing by the time setup returns, so the check
        // needs no looper idle.
        assertTrue(open("?title=Wrong").isFinishing());
    }
}
