/*
 * Opens the recorded group room through the Router and checks that it finishes loading with the
 * episode's title. ApiStandIn answers the episode, the replay metapath, the meta file it lists,
 * room info, the jam sheet and the universal questions, and records each request. setUp
 * initialises the Router and grants permissions. waitFor polls the main looper until the loading
 * view is gone. The test then checks the title, the single meta fetch and the jam id sent for the
 * sheet.
 */
package com.vallenix.android.module.interview_jams.leader_less;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Mock interview, the recorded group room: /leader_less_group/offline/{episodeId} (the
 * report's recording for a group exam) loads the episode and its replay meta, opens the recording
 * in the replay engine (its stand-in), then the room's questions, and shows the episode's title.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {
    /**
     * Lecture 3 and episode 18 match bizId=3 and the episode id in the route opened below.
     */
    private static final String METAPATH = "/android/gwy/v3/livereplay/replay/lectures/3/episodes/18/metapath";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The room asks for its media permissions under names the code keeps hidden (empty here).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps 10 ms, then runs the main-looper tasks already due, for up to five seconds; the
     * closing assertion fails with "timed out" if loading never ends.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void theRecordedGroupRoomOpensWithItsTitle() throws Exception {
        // The top-bar title expected below comes from this episode answer, not from the jam title
        // in room info.
        server.answer("/android/gwy/v3/episodes/18", "{\"code\":1,\"data\":{\"id\":18,\"bizType\":5,\"title\":\"Group replay\"}}");
        // The metapath lists one URL whose path is /meta/group-18, answered next with the meta
        // body.
        server.answer(METAPATH, "{\"code\":1,\"data\":{\"urls\":[\"https://cdn.site.example/meta/group-18\"]}}");
        server.answer("/meta/group-18", "group-meta");
        server.answer("/interview/android/interview_jams/room_info_by_episode",
                "{\"code\":1,\"data\":{\"interviewJam\":{\"id\":14,\"title\":\"Group jam\",\"examForm\":3},"
                        + "\"roomUsers\":[{\"userId\":21,\"userJamId\":31,\"roomIndex\":1}],\"fakeTeacherVideos\":[]}}");
        server.answer("/interview/android/interview_jams/jam_sheet",
                "{\"code\":1,\"data\":{\"questions\":[{\"tikuPrefix\":\"gwy\",\"tikuQuestionId\":43},"
                        + "{\"tikuPrefix\":\"gwy\",\"tikuQuestionId\":44}]}}");
        server.answer("/android/gwy/universal/questions",
                "{\"questions\":[{\"id\":43,\"content\":\"Question one\"},{\"id\":44,\"content\":\"Question two\"}]}");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/leader_less_group/offline/18?bizType=5&bizId=3&kePrefix=gwy&tiCourse=gwy"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The route must resolve to this package's OfflineActivity, not the mock-interview one of
        // the same name.
        assertEquals(OfflineActivity.class.getName(), intent.getComponent().getClassName());
        OfflineActivity page = Robolectric.buildActivity(OfflineActivity.class, intent).setup().get();
        waitFor(() -> page.loadingView.getVisibility() == View.GONE);

        assertEquals("Group replay", page.topBarTitle.getText().toString());
        // Exactly one request reached the meta file, so the recording's meta was fetched once.
        assertEquals(1, server.requests("/meta/group-18").size());
        // Jam id 14 comes from room info, so the sheet request can only be built after room info
        // has arrived, and the query carries nothing else.
        assertEquals("jam_id=14", server.requests("/interview/android/interview_jams/jam_sheet").get(0).query);
        assertFalse(page.isFinishing());
    }
}
