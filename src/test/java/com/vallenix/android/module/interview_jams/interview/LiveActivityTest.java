/*
 * Opens the live mock-interview room through the Router and checks how it reacts to the room-info
 * answer. setUp starts ApiStandIn and grants camera, audio and storage permissions so the room's
 * permission checks pass. openRoom resolves the episode path to a LiveActivity intent and builds
 * the activity from it; each test then polls with waitFor. The tests cover a full load and a
 * failed room-info answer. A third test covers a speaker id missing from the room's user list,
 * which it reaches by calling the engine callback's onRoomInfo through reflection.
 */
package com.vallenix.android.module.interview_jams.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Mock interview, the live room: /interview/mock/live/{episodeId} loads the room of the
 * episode, its questions, the episode, ticket and server, enters the room through the live
 * engine (its stand-in) and lays out the examiners above the student, with the jam's title on top.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps 10 ms, then runs the main-looper tasks already due without advancing its clock, so
     * responses posted from other threads get handled. It gives up after five seconds and the
     * assertion fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private LiveActivity openRoom() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Episode 7 with bizType 5, bizId 3 and the gwy prefixes; the answers and checks below use
        // these values, such as the episodes/7 path and biz_type=5 on the ticket request.
        assertTrue(Router.getInstance().open(from, "/interview/mock/live/7?bizType=5&bizId=3&kePrefix=gwy&tiCourse=gwy"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
    }

    @Test
    public void theRoomLoadsItsJamAndEntersWithTheExaminersShown() throws Exception {
        // Room info carries jam id 11, which the jam_sheet check below expects, and the title
        // expected in the top bar.
        server.answer("/interview/android/interview_jams/room_info_by_episode",
                "{\"code\":1,\"data\":{\"interviewJam\":{\"id\":11,\"title\":\"Mock seven\",\"examForm\":1},"
                        + "\"roomUsers\":[{\"userId\":21,\"userJamId\":31,\"roomIndex\":1},"
                        + "{\"userId\":22,\"userJamId\":32,\"roomIndex\":2}],\"fakeTeacherVideos\":[]}}");
        server.answer("/interview/android/interview_jams/jam_sheet",
                "{\"code\":1,\"data\":{\"questions\":[{\"content\":\"Question one\"},{\"content\":\"Question two\"}]}}");
        server.answer("/android/gwy/v3/episodes/7", "{\"code\":1,\"data\":{\"id\":7,\"bizType\":5,\"title\":\"Episode seven\"}}");
        server.answer("/android/gwy/v3/ticket", "{\"code\":1,\"data\":{\"id\":7,\"key\":\"k7\"}}");
        // The server list answer is an empty object but still carries code 1.
        server.answer("/dispatcher/android/gwy/config/server/list", "{\"code\":1,\"data\":{}}");

        LiveActivity page = openRoom();
        // Waits until the examiner area has at least one child before the layout is checked.
        waitFor(() -> page.teacherVideoArea.getChildCount() > 0);

        TextView title = page.topBar.findViewById(R.id.top_bar_title);
        assertEquals("Mock seven", title.getText().toString());
        // Two examiners on each side of the real one; one student in the single-student mode.
        assertEquals(5, page.teacherVideoArea.getChildCount());
        assertEquals(1, page.studentVideoArea.getChildCount());
        // The jam sheet is requested with the jam id from room info, not the episode id, and with
        // no other query parameter, since the whole query must equal jam_id=11.
        assertEquals("jam_id=11", server.requests("/interview/android/interview_jams/jam_sheet").get(0).query);
        assertTrue(server.requests("/interview/android/interview_jams/room_info_by_episode").get(0).query
                .contains("episode_id=7"));
        assertTrue(server.requests("/android/gwy/v3/ticket").get(0).query.contains("biz_type=5"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aRoomThatFailsToLoadClosesWithoutAskingForTheTicket() throws Exception {
        // Code 0 with a message marks the room-info call as failed.
        server.answer("/interview/android/interview_jams/room_info_by_episode",
                "{\"code\":0,\"msg\":\"no room\"}");

        LiveActivity page = openRoom();
        // The activity closing itself shows up as isFinishing turning true.
        waitFor(page::isFinishing);

        // Neither the jam sheet nor the ticket was requested, so both loads only happen after room
        // info succeeds.
        assertTrue(server.requests("/interview/android/interview_jams/jam_sheet").isEmpty());
        assertTrue(server.requests("/android/gwy/v3/ticket").isEmpty());
    }

    @Test
    public void aSpeakerOutsideTheInterviewerListTakesTheMicAndTheRoomStays() throws Exception {
        server.answer("/interview/android/interview_jams/room_info_by_episode",
                "{\"code\":1,\"data\":{\"interviewJam\":{\"id\":11,\"title\":\"Mock seven\",\"examForm\":1},"
                        + "\"roomUsers\":[{\"userId\":21,\"userJamId\":31,\"roomIndex\":1}],\"fakeTeacherVideos\":[]}}");
        server.answer("/interview/android/interview_jams/jam_sheet", "{\"code\":1,\"data\":{\"questions\":[]}}");
        server.answer("/android/gwy/v3/episodes/7", "{\"code\":1,\"data\":{\"id\":7,\"bizType\":5,\"title\":\"Episode seven\"}}");
        server.answer("/android/gwy/v3/ticket", "{\"code\":1,\"data\":{\"id\":7,\"key\":\"k7\"}}");
        server.answer("/dispatcher/android/gwy/config/server/list", "{\"code\":1,\"data\":{}}");
        LiveActivity page = openRoom();
        waitFor(() -> page.teacherVideoArea.getChildCount() > 0);

        // the class has started and user 99 (not among the room's users) speaks on the first mic
        Object callback = ReflectionHelpers.getField(page.getPlayerEngine(), "callback");
        ReflectionHelpers.callInstanceMethod(callback, "onRoomInfo", ReflectionHelpers.ClassParameter.from(byte[].class,
                ("{\"room_id\":7,\"startTime\":5,\"isMicrophoneQueueOpen\":true,"
                        + "\"speakingUserList\":[{\"id\":99,\"channel\":0,\"isVideoOpen\":1}]}").getBytes()));
        // Runs the tasks the callback posted to the main thread before the cover's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The cover is hidden and the activity stays open even though user 99 is not among the
        // room users.
        assertEquals(View.GONE, page.coverView.getVisibility());
        assertFalse(page.isFinishing());
    }
}
