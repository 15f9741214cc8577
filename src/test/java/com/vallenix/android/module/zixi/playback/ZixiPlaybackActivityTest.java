/*
 * Checks the playback page under Robolectric: the playback path names room 7 and lesson 12, and
 * the page loads the room's detail, picks lesson 12 out of two, and asks for its exercise. setUp
 * answers both endpoints before each test, and open() waits for the report button text that
 * follows the exercise answer. By then both requests are done and their recorded queries can be
 * checked. The share button is tested against a lesson with no clip data, which must give a toast
 * and start nothing.
 */
package com.vallenix.android.module.zixi.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * A self-study lesson's playback page: the playback path loads the room's detail, shows the
 * chosen lesson with its room, teacher and members, and the state of the lesson's exercise.
 */
@RunWith(RobolectricTestRunner.class)
public class ZixiPlaybackActivityTest {
    private static final String DETAIL = "/studyroom/android/user_study_rooms/detail_v2";
    private static final String EXERCISE = "/android/xingce/room/exercises";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Lesson 11 comes first but lesson 12 is the routed one; only lesson 12 has times, an
        // exercise sheet and two room users.
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":7,\"lessons\":["
                + "{\"id\":11,\"lesson\":{\"shortTitle\":\"Evening room\",\"teacher\":{\"name\":\"Wang\"},\"roomUsers\":[]}},"
                + "{\"id\":12,\"lesson\":{\"shortTitle\":\"Morning room\",\"teacher\":{\"name\":\"Li\"},"
                + "\"startTime\":1700000000000,\"endTime\":1700003600000,"
                + "\"studyRoomSheet\":{\"tikuPrefix\":\"xingce\",\"tikuSheetId\":3},"
                + "\"roomUsers\":[{\"id\":1,\"nickName\":\"a\"},{\"id\":2,\"nickName\":\"b\"}]}}]}}");
        // An exercise with status 0; the report button text that open() waits for depends on this
        // answer.
        server.answer(EXERCISE, "{\"code\":1,\"data\":{\"id\":5,\"status\":0}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 10 ms, idling the main looper, for at most 5000 ms, and returns quietly on
     * timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ZixiPlaybackActivity open() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/studyroom/playback/7/12"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ZixiPlaybackActivity page = Robolectric.buildActivity(ZixiPlaybackActivity.class, intent).setup().get();
        TextView report = page.findViewById(R.id.report);
        // The report text changes only after the exercise answer is bound, so both requests have
        // been made by the time open() returns.
        waitFor(() -> "去做练习".contentEquals(report.getText()));
        return page;
    }

    @Test
    public void theChosenLessonIsShownWithItsExercise() throws Exception {
        ZixiPlaybackActivity page = open();

        // Showing "Morning room" rather than "Evening room" proves the lesson is picked by id 12,
        // not by position.
        assertEquals("Morning room", ((TextView) page.findViewById(R.id.room_title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.room_info)).getText().toString().startsWith("Li "));
        // Two rows, one for each roomUsers entry of lesson 12.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.users)).getAdapter().getItemCount());
        assertEquals("去做练习", ((TextView) page.findViewById(R.id.report)).getText().toString());
        assertTrue(server.requests(DETAIL).get(0).query.contains("user_study_room_id=7"));
        String query = server.requests(EXERCISE).get(0).query;
        // The sheet id 3 comes from lesson 12's studyRoomSheet; type=115 is checked as sent.
        assertTrue(query, query.contains("sheetId=3") && query.contains("type=115"));
    }

    @Test
    public void aLessonWithoutItsClipCannotBeShared() throws Exception {
        ZixiPlaybackActivity page = open();
        // Drains anything started during open(), so the assertNull below sees only what the share
        // click started.
        shadowOf(page).getNextStartedActivity();

        page.findViewById(R.id.share).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("没有生成剪辑", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
