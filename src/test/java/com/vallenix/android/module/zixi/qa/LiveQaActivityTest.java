/*
 * Opens the Q&A live room for episode 9 by routing a Q&A path from a blank activity and building
 * LiveQaActivity from the started intent. Before each test the ApiStandIn server starts and the
 * shadowed external storage is mounted and given sizes. The test answers the episode, ticket,
 * server list and episode info endpoints and sets a session user, then waits for the episode title
 * in the top bar. The report button must then start an intent carrying the report path and the
 * exercise id passed in the route's query.
 */
package com.vallenix.android.module.zixi.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Q&A: the room's Q&A path opens the Q&A live room on the lesson's episode, whose report
 * button opens the room exercise's report.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveQaActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Robolectric storage is set as mounted and, through registerStats, given block count,
        // free blocks and available blocks of 262144 each for the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike the other pages' waits, this one advances the main looper's clock by 50 ms each
     * round, so delayed posts also run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void theQaRoomOpensTheExercisesReport() throws Exception {
        server.answer("/android/kaoyan/v3/episodes/9", "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Q and A\",\"teacher\":{\"name\":\"Mr Li\"}}}");
        server.answer("/android/kaoyan/v3/ticket", "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer("/dispatcher/android/kaoyan/config/server/list", "{\"code\":1,\"data\":{}}");
        server.answer("/android/kaoyan/v3/my/episodes/9/info", "{\"code\":1,\"data\":{}}");
        User user = new User();
        user.setNickname("Ann");
        // A session user with a nickname is set before the page is built, so the room can read it
        // during setup.
        UserSession.getInstance().setUser(user);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/zixi/qa/kaoyan/9?tiCourse=xingce&exerciseId=801&bizId=3"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        LiveQaActivity page = Robolectric.buildActivity(LiveQaActivity.class, intent).setup().get();
        // The title view is checked for null first because the top bar may not be inflated when
        // polling starts.
        waitFor(() -> page.findViewById(R.id.top_bar_title) != null
                && "Q and A".contentEquals(((TextView) page.findViewById(R.id.top_bar_title)).getText()));

        assertEquals("Q and A", ((TextView) page.findViewById(R.id.top_bar_title)).getText().toString());
        // Exactly one ticket request; a second would show the room fetched its ticket twice.
        assertEquals(1, server.requests("/android/kaoyan/v3/ticket").size());

        page.findViewById(R.id.report_btn_container).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals("/xingce/report", report.getStringExtra("com.vallenix.android.router.url"));
        // String.valueOf keeps the check independent of whether the extra was stored as a string
        // or a number.
        assertEquals("801", String.valueOf(report.getExtras().get("exerciseId")));
    }
}
