/*
 * Tests the PK match screen, whose websocket messages are answered per type at SOCKET plus "/"
 * plus the type. setUp answers type 101 with the match instruction and answers the user-info path
 * with names for the signed-in id and for user 8. Each test answers 102 with a found match; open
 * routes to quest 12's match page and keeps its controller. tearDown destroys the activity,
 * disconnects the shared socket client and stops the server. The first test advances the countdown
 * on the looper clock, and the second gives a match naming only the user and checks that no user
 * info is requested.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.pk.R;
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
import org.robolectric.android.controller.ActivityController;

import unnamed.PkSocketClient;
import unnamed.Router;
import unnamed.UserManager;

/**
 * English PK match (/{course}/quest/{questId}/pk/match): over the PK websocket the client asks
 * for its state (101), is told to match (201, status 1007), asks to match in the quest (102), and the
 * match found (202, status 1004) shows both sides with their names, and its countdown (about 3 s)
 * opens the quest's question page. A match that names only one side shows the retry.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishPkMatchActivityTest {
    /**
     * requests(SOCKET) records the sent messages in order; the first test reads entries 1 and 2 as
     * the state request and the match request.
     */
    private static final String SOCKET = "/websocket/entry";

    private ApiStandIn server;
    /**
     * Set only by open; tearDown calls match.destroy() without a null check, so every test must
     * call open.
     */
    private ActivityController<EnglishPkMatchActivity> match;
    /** The signed-in user's id (none: 0), the match's own side. */
    private int me;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        server.answer(SOCKET + "/101", "{\"type\":201,\"payload\":{\"status\":1007,\"pkType\":4}}");
        me = UserManager.getInstance().getUserId();
        // Names are keyed by user id as a string: the signed-in id gets Ann and 8 gets Bob, which
        // fixes the names both tests compare against.
        server.answer("/android/kyyy1/pk/users/userInfos",
                "{\"" + me + "\":{\"nickName\":\"Ann\",\"headUrl\":\"\"},\"8\":{\"nickName\":\"Bob\",\"headUrl\":\"\"}}");
    }

    @After
    public void tearDown() {
        match.destroy();
        PkSocketClient.getInstance().disconnect();
        server.stop();
    }

    @Test
    public void theMatchFoundShowsBothSidesAndItsCountdownOpensTheQuestions() throws Exception {
        // The users array names the signed-in id first and 8 second; the page is expected to show
        // 8 as the rival and the signed-in user as its own side.
        server.answer(SOCKET + "/102", "{\"type\":202,\"payload\":{\"status\":1004,\"pkType\":4,\"pkId\":301,"
                + "\"sheetId\":9,\"users\":[{\"userId\":" + me + "},{\"userId\":8}]}}");
        EnglishPkMatchActivity activity = open();
        TextView rival = activity.findViewById(R.id.rival_name);
        // The rival name is filled only after the user-info answer arrives, so it marks the match
        // as fully shown.
        waitFor(() -> rival.getText().length() > 0);

        assertEquals("Bob", rival.getText().toString());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.my_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.match_succ_container).getVisibility());
        assertTrue(server.requests(SOCKET).get(1).body.contains("\"type\":101"));
        // positionId 12 is the quest id from the route path /kyyy1/quest/12/pk/match.
        assertTrue(server.requests(SOCKET).get(2).body.contains("\"positionId\":12"));
        // The ids go out in the order of the match's users: the signed-in id, then 8.
        assertTrue(server.requests("/android/kyyy1/pk/users/userInfos").get(0).query.startsWith("ids=" + me + ",8"));

        // Nothing starts before the countdown; idleFor then moves the looper clock 4 s, past the
        // roughly 3 s countdown, without waiting in real time.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent questions = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnglishPkQuestionActivity.class.getName(), questions.getComponent().getClassName());
        // pkId and sheetId come from the 202 payload and questId from the route path, all passed
        // on as strings.
        assertEquals("301", questions.getStringExtra("pkId"));
        assertEquals("9", questions.getStringExtra("sheetId"));
        assertEquals("12", questions.getStringExtra("questId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMatchWithoutTheRivalShowsTheRetry() throws Exception {
        server.answer(SOCKET + "/102", "{\"type\":202,\"payload\":{\"status\":1004,\"pkType\":4,\"pkId\":301,"
                + "\"sheetId\":9,\"users\":[{\"userId\":" + me + "}]}}");
        EnglishPkMatchActivity activity = open();
        View fail = activity.findViewById(R.id.match_fail_container);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, fail.getVisibility());
        // With only one side named, the page shows the retry without asking for any user's info.
        assertTrue(server.requests("/android/kyyy1/pk/users/userInfos").isEmpty());
    }

    /**
     * The router is initialised here, not in setUp, right before the route with pkType=4 is
     * opened.
     */
    private EnglishPkMatchActivity open() {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/quest/12/pk/match?pkType=4"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        match = Robolectric.buildActivity(EnglishPkMatchActivity.class, intent).setup();
        return match.get();
    }

    /**
     * Polls up to 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 s, and returns
     * quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
