package com.vallenix.android.gwy.question.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.network.standin.ApiStandIn;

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
 * Mistakes: /{tiCourse}/question/wrong/practice pages through the given wrong questions,
 * loading each question as it is reached; a chosen option checked with "Check answer" reveals the solution.
 */
@RunWith(RobolectricTestRunner.class)
public class WrongPracticeActivityTest {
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
    public void wrongQuestionsArePractisedOneByOne() throws Exception {
        server.answer("/android/xingce/collects", "[]");
        // Reuses the shared fixture with ids 11 and 12 renamed to 9021 and 9022. Every "]}]" gets
        // a correctAnswer with choice 0 appended after it, so option A is the expected right pick.
        server.answer("/android/xingce/questions", com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.QUESTIONS
                .replace("\"id\":11", "\"id\":9021").replace("\"id\":12", "\"id\":9022")
                .replace("]}]", "]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}"));
        // The sources "Drill one" and "Drill two" are what the later waits look for to know a
        // solution is on screen.
        server.answer("/android/xingce/pure/solutions", "[{\"id\":9021,\"solution\":\"The Yangtze.\",\"source\":\"Drill one\"},"
                + "{\"id\":9022,\"solution\":\"Everest.\",\"source\":\"Drill two\"}]");
        server.answer("/android/xingce/solution/keypoints", "[[{\"id\":5,\"name\":\"Rivers\"}]]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/question/wrong/practice?questionIds=9021,9022&title=Mistakes"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WrongPracticeActivity.class.getName(), intent.getComponent().getClassName());
        WrongPracticeActivity page = Robolectric.buildActivity(WrongPracticeActivity.class, intent).setup().get();
        // Becomes true once any recorded questions request names 9021 or 9022 in its ids
        // parameter.
        boolean first = false;
        // Runs up to 1000 passes, about ten seconds. It stops only when the request has been seen
        // and the "/2" index is also shown.
        for (int i = 0; i < 1000 && !(first && find(page.getWindow().getDecorView(), "/2") != null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (ApiStandIn.Recorded request : server.requests("/android/xingce/questions")) {
                // The pattern accepts ids as the first or a later parameter, so "questionIds=9021"
                // does not match. The id must be followed by an encoded comma (%2C), a plain
                // comma, another parameter or the end. "ids=9021%2C9022" matches, while
                // "ids=90210" does not.
                first |= java.util.regex.Pattern.compile("(^|&)ids=(9021|9022)(%2C|,|&|$)").matcher(request.query).find();
            }
        }
        assertNotNull(find(page.getWindow().getDecorView(), "/2"));
        // Every recorded path and query go into the next assertion's failure message, one per
        // line, to show what was requested instead.
        StringBuilder queries = new StringBuilder();
        for (ApiStandIn.Recorded request : server.requests()) {
            queries.append(request.path).append('?').append(request.query).append('\n');
        }
        assertTrue("questions requested: " + queries, first);

        // A on the first mistake, then "Check answer" reveals its solution.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "Check answer") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        java.util.List<android.widget.TextView> options = new java.util.ArrayList<>();
        // Gathers every view whose text is "A"; the first one found is the one clicked.
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.collect(page.getWindow().getDecorView(), "A", options);
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable(options.get(0)).performClick();
        find(page.getWindow().getDecorView(), "Check answer").performClick();
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "Drill one") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(find(page.getWindow().getDecorView(), "Drill one"));
        // The right pick's letter is white on its green disc.
        assertEquals(android.graphics.Color.WHITE, options.get(0).getCurrentTextColor());
    }

    @Test
    public void multiChoiceMistakeTakesTwoOptionsBeforeItIsChecked() throws Exception {
        server.answer("/android/xingce/collects", "[]");
        // One multi-choice question of type 2 with three options. The right answer "0,2" is
        // Yangtze and Pearl, picked below as A and C.
        server.answer("/android/xingce/questions", "[{\"id\":9031,\"type\":2,\"content\":\"Which rivers are in China?\","
                + "\"accessories\":[{\"type\":101,\"options\":[\"Yangtze\",\"Nile\",\"Pearl\"]}],"
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"0,2\"}}]");
        server.answer("/android/xingce/pure/solutions", "[{\"id\":9031,\"solution\":\"Yangtze and Pearl.\",\"source\":\"Drill three\"}]");
        server.answer("/android/xingce/solution/keypoints", "[[{\"id\":5,\"name\":\"Rivers\"}]]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/question/wrong/practice?questionIds=9031&title=Mistakes"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        WrongPracticeActivity page = Robolectric.buildActivity(WrongPracticeActivity.class, intent).setup().get();
        // Up to 1000 passes for the question to show its Check answer button.
        for (int i = 0; i < 1000 && find(page.getWindow().getDecorView(), "Check answer") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A multi-choice mistake shows its options; A and then C are picked before "Check answer".
        java.util.List<android.widget.TextView> a = new java.util.ArrayList<>();
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.collect(page.getWindow().getDecorView(), "A", a);
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable(a.get(0)).performClick();
        // Idles once so any work the first pick posted has run before the button is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        // One pick checks nothing yet: the question stays open for the second.
        assertNotNull(find(page.getWindow().getDecorView(), "Check answer"));
        java.util.List<android.widget.TextView> c = new java.util.ArrayList<>();
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.collect(page.getWindow().getDecorView(), "C", c);
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable(c.get(0)).performClick();
        find(page.getWindow().getDecorView(), "Check answer").performClick();
        // "Drill three" is the solution's source, so seeing it shows the solution was revealed
        // after both picks.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "Drill three") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(find(page.getWindow().getDecorView(), "Drill three"));
    }
}
