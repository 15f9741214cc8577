/*
 * Runs a PK question screen against ApiStandIn answers for every request the flow makes. setUp
 * queues the answers for the websocket entry, the user infos, the exercise, its two questions, the
 * submits, the result detail and the report. The first test answers question 21, lets question 22
 * run out of time, checks the two submits and then builds PKResultActivity from the started
 * intent. The second test builds the screen with a saved-state bundle and checks that it still
 * creates and shows the exercise. waitFor moves the looper clock forward, which lets the question
 * timer run out.
 */
package com.vallenix.android.module.pk.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.activity.result.PKResultActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PkSocketClient;
import unnamed.Router;
import unnamed.UserManager;

/**
 * PK questions (/{prefix}/pk/question): the PK state asked over the websocket (101, answered 201
 * with status 1004) makes the exercise from the sheet; a chosen option is sent
 * (POST .../async/exercises/{id}/submit); a question whose time runs out moves on, and after the last
 * one the exercise is handed in and the PK result opens with both sides' scores.
 */
@RunWith(RobolectricTestRunner.class)
public class PkQuestionActivityTest {
    private static final String API = "/android/xingce";
    /**
     * Exercise 601 is the id the /exercises answer returns, so answers and the hand-in go to this
     * path.
     */
    private static final String SUBMIT = API + "/async/exercises/601/submit";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // The current user's id is put first in the PK users and in the user infos, so the screen
        // can tell its own side from the rival's (8, Bob).
        int me = UserManager.getInstance().getUserId();
        // The pkId 401 and sheetId 19 here match the route query used by both tests.
        server.answer("/websocket/entry/101", "{\"type\":201,\"payload\":{\"status\":1004,\"pkType\":1,\"pkId\":401,"
                + "\"sheetId\":19,\"users\":[{\"userId\":" + me + ",\"score\":0},{\"userId\":8,\"score\":0}]}}");
        server.answer(API + "/pk/users/userInfos",
                "{\"" + me + "\":{\"nickName\":\"Lin\",\"headUrl\":\"\"},\"8\":{\"nickName\":\"Bob\",\"headUrl\":\"\"}}");
        // Sheet 19 has two chapters of one question each, with times 20 and 3. The short second
        // chapter lets question 22 time out within waitFor's looper time.
        server.answer(API + "/exercises", "{\"id\":601,\"status\":0,\"sheet\":{\"id\":19,\"type\":23,\"questionIds\":[21,22],"
                + "\"chapters\":[{\"time\":20,\"questionCount\":1},{\"time\":3,\"questionCount\":1}],\"questionCount\":2}}");
        // Each question has the options one and two, and choice "0" is correct. The content is
        // pasted into JSON unescaped, so it must not contain quotes.
        server.answer(API + "/questions", "[" + question(21, "Which river is longest?") + ","
                + question(22, "Which mountain is highest?") + "]");
        server.answer(SUBMIT, "{\"pkId\":401,\"addScore\":10,\"newScore\":10}");
        // The result screen reads both sides' figures from here: 10 for the user and 40 for the
        // rival.
        server.answer(API + "/pk/historyDetail", "{\"status\":2003,\"myNick\":\"Lin\",\"myScore\":10,\"myCorrectCount\":1,"
                + "\"myUseTime\":8,\"rivalNick\":\"Bob\",\"rivalScore\":40,\"rivalCorrectCount\":2,\"rivalUseTime\":20}");
        server.answer(API + "/quest/exercise/report", "{\"answers\":[{\"questionId\":21,\"status\":1}]}");
    }

    @After
    public void tearDown() {
        // The socket client is a shared instance, so it is disconnected before the server stops so
        // that the next test starts a fresh connection.
        PkSocketClient.getInstance().disconnect();
        server.stop();
    }

    @Test
    public void anAnswerIsSentTheLastQuestionTimesOutAndTheResultShowsBothScores() throws Exception {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/pk/question?pkId=401&sheetId=19&pkType=1"));
        PkQuestionActivity page = Robolectric.buildActivity(PkQuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(() -> find(page.getWindow().getDecorView(), "A") != null);

        // "A" is the first shown TextView whose text is exactly A. tap() climbs from it to the
        // clickable row.
        tap(find(page.getWindow().getDecorView(), "A"));
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals("sheetId=19&type=23", server.requests(API + "/exercises").get(0).body);
        // The first submit carries the chosen answer to question 21.
        assertTrue(server.requests(SUBMIT).get(0).body.contains("\"questionId\":21"));
        // The second submit is the hand-in sent once the last question has timed out.
        assertEquals("status=1", server.requests(SUBMIT).get(1).body);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(PKResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("601", result.getStringExtra("exerciseId"));

        // The result screen loads its scores by itself, so the test waits for the rival's 40
        // before checking the other fields.
        PKResultActivity report = Robolectric.buildActivity(PKResultActivity.class, result).setup().get();
        TextView rivalScore = report.findViewById(R.id.rival_score);
        waitFor(() -> "40".contentEquals(rivalScore.getText()));
        assertEquals("10", ((TextView) report.findViewById(R.id.my_score)).getText().toString());
        assertEquals("Bob", ((TextView) report.findViewById(R.id.rival_name)).getText().toString());
    }

    @Test
    public void aScreenRecreatedBeforeItsExerciseLoadedLoadsItAgain() throws Exception {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/pk/question?pkId=401&sheetId=19&pkType=1"));
        PkQuestionActivity page = Robolectric.buildActivity(PkQuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup(new Bundle()).get();
        waitFor(() -> find(page.getWindow().getDecorView(), "A") != null);

        assertTrue(find(page.getWindow().getDecorView(), "A") != null);
        assertEquals("sheetId=19&type=23", server.requests(API + "/exercises").get(0).body);
    }

    private static String question(int id, String content) {
        return "{\"id\":" + id + ",\"type\":1,\"content\":\"" + content + "\",\"accessories\":[{\"type\":101,"
                + "\"options\":[\"one\",\"two\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}}";
    }

    /** Taps the view's clickable row. */
    private static void tap(View view) {
        // Relies on some ancestor being clickable. Past the root view, getParent is no longer a
        // View, and the cast fails.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * A depth-first search in child order that skips any subtree that is not shown. It returns the
     * first TextView whose text equals the given text exactly.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper on, 50 ms of its clock a round, while the requests are answered. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, so up to 10 s of looper time but only about 2 s of real sleep. It
        // never asserts.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
