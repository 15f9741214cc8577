package com.vallenix.android.module.video.refact.webrtc.explore.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.video.R;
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
 * Explore live class: the route opens the explore live room, which loads the episode and
 * ticket and the server list, builds the engine (its stand-in), enters the room and shows the lesson's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreLiveTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The total, free and available block counts are equal, so external storage reads as
        // mounted and wholly unused to any free-space check the room makes on the way in.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to five seconds of wall time: each pass sleeps 10 ms so work on other threads
     * can run, then drains the main looper. It returns quietly on timeout and leaves the
     * assertions after it to report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LiveActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // open returns false when no route matches, so this fails fast; episode 9 and bizId 3 come
        // from this path.
        assertTrue(Router.getInstance().open(from, "/webrtc/live/explore/kaoyan/episode/9?bizId=3"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
    }

    @Test
    public void theExploreLiveRoomEntersAndShowsTheLesson() throws Exception {
        // Type 19 marks the episode as an explore lesson; the title and teacher name are what the
        // cover is expected to show.
        server.answer("/android/kaoyan/v3/episodes/9", "{\"code\":1,\"data\":{\"id\":9,\"type\":19,"
                + "\"title\":\"Lesson nine\",\"teacher\":{\"name\":\"Mr Li\"}}}");
        server.answer("/android/kaoyan/v3/ticket", "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer("/dispatcher/android/kaoyan/config/server/list", "{\"code\":1,\"data\":{}}");
        User user = new User();
        user.setNickname("Ann");
        UserSession.getInstance().setUser(user);
        LiveActivity page = open();
        // The view and its text are both checked because the cover title view may not exist until
        // the episode has loaded.
        waitFor(() -> page.findViewById(R.id.player_view_cover_title) != null
                && "Lesson nine".contentEquals(((TextView) page.findViewById(R.id.player_view_cover_title)).getText()));

        assertEquals("Lesson nine", ((TextView) page.findViewById(R.id.player_view_cover_title)).getText().toString());
        assertEquals("Mr Li", ((TextView) page.findViewById(R.id.player_view_cover_teacher)).getText().toString());
        // Exactly one ticket request shows the room fetched its ticket once on entry.
        assertEquals(1, server.requests("/android/kaoyan/v3/ticket").size());
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutANicknameTheRoomAsksForOneAndLoadsNothing() {
        UserSession.getInstance().setUser(new User());
        LiveActivity page = open();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.vallenix.android.module.account.user.NickEditActivity", next.getComponent().getClassName());
        assertTrue(server.requests().isEmpty());
    }
}
