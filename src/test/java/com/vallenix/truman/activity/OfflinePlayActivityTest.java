/*
 * Runs OfflinePlayActivity under Robolectric with a local API server and the ShadowOfflinePlay
 * engine. Each test queues answers for an episode, its ticket and its media meta, starts the
 * activity with play type 2, and polls until the private player field holds an engine that has a
 * ticket. The shadow then shows what the screen did: the ticket, the storage callback it
 * registered, and the play, pause and seek calls in order. The test drives the screen further by
 * reporting media info through the callback. setUp saves a user and a one-course list with prefix
 * "kaoyan".
 */
package com.vallenix.truman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.truman.activity.base.VideoActivity;
import com.vallenix.truman.engine.OfflinePlay;
import com.vallenix.truman.engine.ShadowOfflinePlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.Collections;

import unnamed.CourseManager;
import unnamed.JsonUtils;
import unnamed.UserSession;

/**
 * O5, the older offline playback: started as a class reference would start it (episode, lecture,
 * replay play type), it loads the episode, its ticket and the episode's meta, opens the media in the
 * engine with the ticket and a storage that answers the episode's meta; the media info the engine
 * reports sets the length and starts playing, and the play button pauses. Meta that can't be had
 * shows the init failure and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlayActivityTest {
    /**
     * Base path of episode 61; the ticket, meta and watch_progress paths are built by appending to
     * it.
     */
    private static final String EPISODE = "/android/ke/episodes/61";
    /**
     * The meta body served from the meta address; the storage callback must return exactly this
     * string for the episode's media key.
     */
    private static final String META = "{\"id\":61,\"dataVersion\":1,\"cmdChunkCount\":2}";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        user.setNickname("Ann");
        UserSession.getInstance().saveUser("13800000000", user);
        CourseWithConfig course = new CourseWithConfig();
        course.setId(4);
        course.setPrefix("kaoyan");
        CourseManager.getInstance().setCourseList(1, 3, Collections.singletonList(course));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void replayOpensTheEpisodeWithItsMetaPlaysAndPauses() throws Exception {
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":61,\"title\":\"Grammar review\",\"startTime\":0,"
                + "\"endTime\":3600000,\"teacher\":{\"id\":100,\"name\":\"Teacher Wu\"}}}");
        server.answer(EPISODE + "/ticket", "{\"code\":1,\"data\":{\"id\":9,\"host\":\"replay.example\"}}");
        // The meta answer names one address under url that answers 404 and a second under urls
        // that answers META. The storage assertion below passes only if META was fetched from the
        // second address.
        server.answer(EPISODE + "/mediafile/meta", "{\"code\":1,\"data\":{\"url\":\"https://cdn.site.example/meta/gone-61\","
                + "\"urls\":[\"https://cdn.site.example/meta/replay-61\"]}}");
        server.answer("/meta/gone-61", 404, "{}");
        server.answer("/meta/replay-61", META);

        // Play type 2 here, where the live room tests use 1.
        Intent intent = new Intent().putExtra("episode_id", 61).putExtra("lecture_id", 3).putExtra("play_type", 2);
        OfflinePlayActivity screen = Robolectric.buildActivity(OfflinePlayActivity.class, intent).setup().get();

        // playerOf is tested first so engineOf never receives null; the ticket marks that
        // openMedia has been called.
        waitFor(() -> playerOf(screen) != null && engineOf(playerOf(screen)).getTicket() != null);
        ShadowOfflinePlay engine = engineOf(playerOf(screen));
        assertEquals("Grammar review", ((TextView) screen.findViewById(R.id.cover_episode_title)).getText().toString());
        assertEquals(9, ticketId(engine));
        // "p_media:61" is episode 61's media key, and the storage returns the fetched meta text
        // unchanged.
        assertEquals(META, engine.getStorage().get("p_media:61"));
        // The first meta request must carry client_version=1 in its query.
        assertTrue(server.requests(EPISODE + "/mediafile/meta").get(0).query.contains("client_version=1"));

        // A duration of 600000 yields a seek bar max of 600 and a time label ending "/10:00":
        // 600000 / 1000 = 600, and 600 shown as minutes and seconds is 10:00. Playing starts only
        // after this report, hence the wait on "play".
        engine.reportMediaInfo(JsonUtils.fromJson("{\"duration\":600000}", MediaInfo.class));
        waitFor(() -> engine.getCalls().contains("play"));
        assertEquals(600, ((SeekBar) screen.findViewById(R.id.replay_progress)).getMax());
        assertTrue(((TextView) screen.findViewById(R.id.replay_time)).getText().toString().endsWith("/10:00"));

        screen.findViewById(R.id.replay_play_btn).performClick();
        // The click after playing must record pause as the last engine call and leave the button
        // unselected.
        assertEquals("pause", engine.getCalls().get(engine.getCalls().size() - 1));
        assertTrue(!screen.findViewById(R.id.replay_play_btn).isSelected());
    }

    @Test
    public void leavingBeforeTheLengthIsKnownReportsNoFinishedWatch() throws Exception {
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":61,\"title\":\"Grammar review\",\"startTime\":0,"
                + "\"endTime\":3600000,\"teacher\":{\"id\":100,\"name\":\"Teacher Wu\"}}}");
        server.answer(EPISODE + "/ticket", "{\"code\":1,\"data\":{\"id\":9,\"host\":\"replay.example\"}}");
        server.answer(EPISODE + "/mediafile/meta", "{\"code\":1,\"data\":{\"url\":\"https://cdn.site.example/meta/replay-61\"}}");
        server.answer("/meta/replay-61", META);
        server.answer(EPISODE + "/watch_progress", "{\"code\":1}");

        Intent intent = new Intent().putExtra("episode_id", 61).putExtra("lecture_id", 3).putExtra("play_type", 2);
        // The controller is kept so the test can take the activity through pause, stop and destroy
        // itself.
        ActivityController<OfflinePlayActivity> controller = Robolectric.buildActivity(OfflinePlayActivity.class, intent).setup();
        OfflinePlayActivity screen = controller.get();
        waitFor(() -> playerOf(screen) != null && engineOf(playerOf(screen)).getTicket() != null);

        // The engine has not reported the media info yet, so the length is still unknown.
        controller.pause().stop().destroy();
        // Waits up to 2 seconds for a report but does not fail when none comes. Sending no report
        // passes, and any report that was sent must not contain "finished":true.
        long end = System.currentTimeMillis() + 2000;
        while (server.requests(EPISODE + "/watch_progress").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every recorded report is checked, and a failure message shows the offending body.
        for (ApiStandIn.Recorded report : server.requests(EPISODE + "/watch_progress")) {
            assertFalse(report.body, report.body.contains("\"finished\":true"));
        }
    }

    @Test
    public void metaThatCannotBeHadShowsTheInitFailureAndOpensNothing() throws Exception {
        // Episode 62's answers omit the start and end times and the ticket host, and its meta path
        // answers status 500.
        server.answer("/android/ke/episodes/62", "{\"code\":1,\"data\":{\"id\":62,\"title\":\"Listening\",\"teacher\":{\"id\":101,\"name\":\"Teacher Ma\"}}}");
        server.answer("/android/ke/episodes/62/ticket", "{\"code\":1,\"data\":{\"id\":10}}");
        server.answer("/android/ke/episodes/62/mediafile/meta", 500, "{}");

        Intent intent = new Intent().putExtra("episode_id", 62).putExtra("lecture_id", 3).putExtra("play_type", 2);
        OfflinePlayActivity screen = Robolectric.buildActivity(OfflinePlayActivity.class, intent).setup().get();

        // Once the InitFailDialog fragment is present, the player field must still be null, so no
        // engine was opened.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VideoActivity.InitFailDialog));
        assertNull(playerOf(screen));
    }

    /**
     * Shadow.extract returns the ShadowOfflinePlay that Robolectric attached to this player.
     */
    private static ShadowOfflinePlay engineOf(OfflinePlay player) {
        return Shadow.extract(player);
    }

    /**
     * The engine is held in the private field "player"; renaming that field makes getDeclaredField
     * throw and fails these tests.
     */
    private static OfflinePlay playerOf(OfflinePlayActivity screen) throws Exception {
        Field field = OfflinePlayActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        return (OfflinePlay) field.get(screen);
    }

    /**
     * Reads the id declared on the ticket's runtime class by reflection; inherited fields are not
     * found this way.
     */
    private static int ticketId(ShadowOfflinePlay engine) throws Exception {
        Field field = engine.getTicket().getClass().getDeclaredField("id");
        field.setAccessible(true);
        return field.getInt(engine.getTicket());
    }

    /**
     * Checks first and returns at once if the condition is already met. Otherwise it sleeps 10 ms,
     * runs the main looper's queued work and checks again, failing with "timed out" after 10
     * seconds.
     */
    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A check that may throw, so it can call the reflective helpers directly.
     */
    private interface Check {
        boolean done() throws Exception;
    }
}
