/*
 * Checks the word test screen end to end against an ApiStandIn server. Each test goes through
 * openTest, which sets the answer reply to right or wrong, routes to the test, builds
 * WordTestActivity from the started intent and waits for the question to render. A right last
 * answer must open TestReportActivity at once. A wrong one must show the finish button and open
 * the report only when that button is tapped. waitFor and shown are package-visible helpers for
 * polling the looper and finding views.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.report.test.TestReportActivity;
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
 * Word test: /{tiCourse}/reciteword/test/{bookId}/{type} starts the test and shows its question's word and
 * options; the option tapped is sent, and a right answer with no question left opens the test report. A wrong answer
 * waits on its word card until 完成 is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class WordTestActivityTest {
    /**
     * Prefix shared by the start and answer endpoints.
     */
    private static final String API = "/word/android/kaoyan/recitation/test/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The start reply holds one question (questionId 101) with three options; option 2, "to
        // give up", is right.
        server.answer(API + "start", "{\"code\":1,\"data\":{\"nextQuestionIndex\":1,\"surplusQuestionCnt\":1,\"nextQuestion\":"
                + "{\"id\":11,\"word\":\"abandon\",\"questionId\":101,\"type\":1,\"rightOptionId\":2,\"questionOptions\":["
                + "{\"id\":1,\"value\":\"to keep\"},{\"id\":2,\"value\":\"to give up\"},{\"id\":3,\"value\":\"to find\"}]}}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for about 3 s (300 rounds of 10 ms plus a looper drain) and fails with "timed out" if
     * done never holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The shown view with this text, or the clickable view holding it. */
    static View shown(View root, String text) {
        // Only a TextView that is shown and whose text matches exactly counts. The climb stops at
        // the first clickable ancestor; with none, it stops at the outermost View parent.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            View view = root;
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * right sets the "right" flag in the answer reply, which is registered before the page opens;
     * surplusQuestionCnt 0 makes any answer the last.
     */
    private WordTestActivity openTest(boolean right) throws Exception {
        server.answer(API + "answer", "{\"code\":1,\"data\":{\"right\":" + right + ",\"rightOptionId\":2,\"nextQuestionIndex\":2,"
                + "\"surplusQuestionCnt\":0,\"wordCardVO\":{\"wordMetaVO\":{\"id\":11,\"word\":\"abandon\"}}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Route 4/1 is book 4, type 1; the start request must then carry wordbook_id=4.
        assertTrue(Router.getInstance().open(from, "/kaoyan/reciteword/test/4/1"));
        WordTestActivity page = Robolectric.buildActivity(WordTestActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        View root = page.findViewById(android.R.id.content);
        // "to find" is the third option, so waiting for it means all options are laid out.
        waitFor(() -> shown(root, "to find") != null);
        assertTrue(server.requests(API + "start").get(0).query.contains("wordbook_id=4"));
        // The question's word is also on screen, not only its options.
        assertTrue(shown(root, "abandon") != null);
        return page;
    }

    @Test
    public void aRightAnswerIsSentAndTheLastOneOpensTheReport() throws Exception {
        WordTestActivity page = openTest(true);
        // Taps the right option; the reply says right with no questions left.
        shown(page.findViewById(android.R.id.content), "to give up").performClick();
        // Waits until the page starts an activity without consuming the intent, which is read
        // below.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        String answer = server.requests(API + "answer").get(0).query;
        assertTrue(answer, answer.contains("wordbook_id=4"));
        // 101 is the questionId from the start reply.
        assertTrue(answer, answer.contains("101"));
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(TestReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void aWrongAnswerWaitsOnItsWordUntilFinishIsTapped() throws Exception {
        WordTestActivity page = openTest(false);
        // Taps a wrong option; the reply set by openTest(false) says not right.
        shown(page.findViewById(android.R.id.content), "to keep").performClick();
        TextView next = page.findViewById(R.id.next_btn);
        // The next button becomes visible only once the wrong answer's reply has been handled.
        waitFor(() -> next.isShown());

        // With no question left, the button reads 完成 instead of going on to another question.
        assertEquals("完成", next.getText().toString());
        // A wrong answer starts nothing until the button is tapped.
        assertNull(shadowOf(page).getNextStartedActivity());
        next.performClick();
        // The report starts directly from the click, with no waiting, so the tap alone opens it.
        assertEquals(TestReportActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
