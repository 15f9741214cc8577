/*
 * Tests the note practice screen of an English course whose prefix is kyyy1. setUp answers every
 * endpoint the screen reads: two choice questions sharing one material, their solutions and
 * keypoints, empty collects and meta lists, and one note per question. The test opens the route
 * with question ids and a title, then waits until the first note and the answer text are both
 * shown. Finally it checks the page counter and that the notes request names question 11.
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

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.network.standin.ApiStandIn;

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
 * Note practice: /{tiCourse:kyyy\d+}/note/solution pages through the given questions with their solutions,
 * statistics and the user's notes.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishNotePracticeActivityTest {
    /**
     * kyyy1 matches the kyyy\d+ pattern in the route, as does the route string opened below.
     */
    private static final String BASE = "/android/kyyy1";
    /**
     * Both questions embed this same material, with id 5.
     */
    private static final String MATERIAL = "\"material\":{\"id\":5,\"content\":\"[p]Rivers shape valleys.[/p]\"}";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // correctAnswer choice "0" is the first option, which is why the test waits for an answer
        // text ending in A.
        server.answer(BASE + "/questions", "[{\"id\":11,\"type\":1,\"content\":\"What is the main idea?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Rivers\",\"Hills\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}},"
                + "{\"id\":12,\"type\":1,\"content\":\"What do valleys hold?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Water\",\"Sand\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}}]");
        server.answer(BASE + "/pure/solutions", "[{\"id\":11,\"solution\":\"Rivers.\",\"source\":\"Reading one\"},"
                + "{\"id\":12,\"solution\":\"Water.\",\"source\":\"Reading two\"}]");
        // One keypoint list per question, in question order, so the outer array holds two entries.
        server.answer(BASE + "/solution/keypoints", "[[{\"id\":5,\"name\":\"Reading\"}],[{\"id\":5,\"name\":\"Reading\"}]]");
        server.answer(BASE + "/collects", "[]");
        server.answer(BASE + "/question/meta", "[]");
        // Notes are keyed by questionId; only question 11's note is looked for, since that
        // question is shown first.
        server.answer(BASE + "/notes", "[{\"id\":3,\"questionId\":11,\"content\":\"Main idea: rivers\"},"
                + "{\"id\":4,\"questionId\":12,\"content\":\"Valleys hold water\"}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds, before giving
        // up without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theQuestionsShowTheirSolutionsAndNotes() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The questionIds parameter holds comma-separated ids, and it decides both what is
        // requested and the total in the page counter.
        assertTrue(Router.getInstance().open(from, "/kyyy1/note/solution?questionIds=11,12&title=Notes"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EnglishNotePracticeActivity.class.getName(), intent.getComponent().getClassName());
        EnglishNotePracticeActivity page = Robolectric.buildActivity(EnglishNotePracticeActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // Waits for both texts, because the note and the solution come from separate requests.
        waitFor(() -> QuestionActivityTest.find(root, "Main idea: rivers") != null
                && QuestionActivityTest.find(root, "正确答案：A") != null);

        assertNotNull(QuestionActivityTest.find(root, "Main idea: rivers"));
        assertNotNull(QuestionActivityTest.find(root, "正确答案：A"));
        // Two ids in the route give a page counter ending in /2.
        assertNotNull(QuestionActivityTest.find(root, "/2"));
        // contains matches any substring of the query, so any query listing 11, such as one
        // carrying 11,12, passes.
        assertTrue(server.requests(BASE + "/notes").get(0).query.contains("11"));
    }
}
