/*
 * Drives the word challenge screen end to end under Robolectric, against an ApiStandIn server
 * whose begin_challenge and answer replies are set before each test. The test routes from a plain
 * host activity, builds WordChallengeActivity from the intent Router started, and polls the main
 * looper until an option renders. It then taps the option and checks the recorded query strings
 * and the activity the page starts next. waitFor handles the polling and shown finds the view to
 * tap.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.reciteword.report.challenge.ChallengeReportActivity;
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
 * Word challenge: /{tiCourse}/reciteword/challenge/{bookId}/{stageId} begins the stage's challenge, the option
 * tapped is sent with the stage, and the answer that ends it opens the challenge report.
 */
@RunWith(RobolectricTestRunner.class)
public class WordChallengeActivityTest {
    /**
     * Shared prefix of both endpoints; recorded requests are looked up by this prefix plus the
     * endpoint name.
     */
    private static final String API = "/word/android/kaoyan/recitation/v3/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown, so requests recorded in one test are
        // not counted in the next.
        server = ApiStandIn.start();
        // Router has to be initialised with the application before open can resolve a route.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // One question left (surplusQuestionCnt 1) whose right option is id 2, "to give up"; its
        // questionId 201 is what the answer request must carry.
        server.answer(API + "begin_challenge", "{\"code\":1,\"data\":{\"currentStage\":3,\"nextQuestionIndex\":1,\"surplusQuestionCnt\":1,"
                + "\"nextQuestion\":{\"id\":11,\"word\":\"abandon\",\"questionId\":201,\"type\":1,\"rightOptionId\":2,\"questionOptions\":["
                + "{\"id\":1,\"value\":\"to keep\"},{\"id\":2,\"value\":\"to give up\"}]}}}");
        // A right answer that brings surplusQuestionCnt to 0, the case in which the page opens the
        // challenge report rather than another question.
        server.answer(API + "answer", "{\"code\":1,\"data\":{\"currentStage\":3,\"right\":true,\"rightOptionId\":2,\"continuousRightCnt\":1,"
                + "\"nextQuestionIndex\":2,\"surplusQuestionCnt\":0,\"wordCardVO\":{\"wordMetaVO\":{\"id\":11,\"word\":\"abandon\"}}}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 300 rounds of a 10 ms sleep followed by draining the main looper, so callbacks posted
     * to the main thread actually run; after about 3 s without success it fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Depth-first search for a shown TextView whose text equals text exactly. The match is widened
     * to its nearest clickable ancestor, or to the topmost View ancestor when none is clickable,
     * so that performClick reaches the row's listener. Returns null when nothing matches.
     */
    private static View shown(View root, String text) {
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

    @Test
    public void theAnswerIsSentWithItsStageAndTheLastOneOpensTheReport() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // In the path, 4 is the book and 3 is the stage; the begin request is checked below for
        // wordbook_id=4 and stage=3.
        assertTrue(Router.getInstance().open(from, "/kaoyan/reciteword/challenge/4/3"));
        // Robolectric does not launch a started activity by itself, so the intent Router produced
        // is popped and the activity is built from it.
        WordChallengeActivity page = Robolectric.buildActivity(WordChallengeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = page.findViewById(android.R.id.content);
        // Once the right option's text is shown, the begin reply has been parsed and the options
        // have been laid out.
        waitFor(() -> shown(root, "to give up") != null);
        String begin = server.requests(API + "begin_challenge").get(0).query;
        assertTrue(begin, begin.contains("wordbook_id=4") && begin.contains("stage=3"));

        shown(root, "to give up").performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still read it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        String answer = server.requests(API + "answer").get(0).query;
        // 201 is the questionId from the begin reply, and stage=3 comes from the route.
        assertTrue(answer, answer.contains("stage=3") && answer.contains("201"));
        assertEquals(ChallengeReportActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
