/*
 * Runs the co-study room list under Robolectric against a local API server that answers each path
 * with canned JSON and records every request it gets. Each test answers the two room endpoints
 * first, opens `/costudyroom/list` through Router from a plain activity, and builds
 * RoomListActivity from the intent that call started. waitFor then pumps the main looper until the
 * page's background load reaches the views, and the tests check the rows, the query the page sent
 * and the intent a tapped room starts. setUp must run first so the server, the router and the
 * convention preference are ready.
 */
package com.vallenix.android.module.coroom.roomlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.coroom.coroom.CoStudyRoomActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Co-study rooms: the prime lecture's study-room entry opens `/costudyroom/list` with the
 * lecture; the list finds the lecture's co-study room, shows its rooms (title, teacher, free seats)
 * and a room opens `/costudyroom` with the room the list read.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomListActivityTest {
    /**
     * ROOM_ID resolves the lecture to its co-study room id and ROOMS returns that room's lessons;
     * the id from the first answer is what the page sends to the second.
     */
    private static final String ROOM_ID = "/primelecture/android/co_study_rooms";
    private static final String ROOMS = "/primelecture/android/co_study_rooms/detail";

    private ApiStandIn server;
    /**
     * Kept so tearDown can pause, stop and destroy the page; it stays null if a test fails before
     * building it.
     */
    private ActivityController<RoomListActivity> controller;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so answers and recorded requests never carry over between tests.
        server = ApiStandIn.start();
        // Router must be initialised with the application before open can resolve a route to an
        // activity.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // the room rules were read before: the convention dialog stays closed
        RuntimeEnvironment.getApplication().getSharedPreferences("show_prime_study_room_conention", 0).edit()
                .putBoolean("show_prime_study_room_conention", false).commit();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The page is taken down before the server stops.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Polls for up to about five seconds, sleeping 10 ms and then idling the main looper on each
     * round so callbacks posted from network threads run. On timeout it returns without failing,
     * and the assertions that follow report the problem.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheLecturesRoomsAndOpensOne() throws Exception {
        // The room id 7 here must come back as study_room_id=7 in the ROOMS query, as asserted
        // below.
        server.answer(ROOM_ID, "{\"code\":1,\"data\":{\"id\":7}}");
        // Two lessons: Morning with 24 of 30 seats taken, Evening with 1 of 30.
        server.answer(ROOMS, "{\"code\":1,\"data\":{\"id\":7,\"title\":\"Co-study\",\"userCount\":5,\"shareId\":\"s1\","
                + "\"lessons\":[{\"id\":21,\"studyRoomId\":7,\"userCapacity\":30,\"dispatchedUserCount\":24,"
                + "\"episode\":{\"id\":9,\"title\":\"Morning\",\"teacher\":{\"userId\":100,\"name\":\"Teacher Li\"}}},"
                + "{\"id\":22,\"studyRoomId\":7,\"userCapacity\":30,\"dispatchedUserCount\":1,"
                + "\"episode\":{\"id\":10,\"title\":\"Evening\",\"teacher\":{\"userId\":101,\"name\":\"Teacher Wu\"}}}]}}");

        // as the lecture's study-room entry (TaskListAdapter) opens it
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl("/costudyroom/list").putParam("userLectureId", 5L).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RoomListActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the page through create, start and resume, which starts the room requests.
        controller = Robolectric.buildActivity(RoomListActivity.class, intent).setup();
        RoomListActivity page = controller.get();

        RecyclerView list = page.findViewById(R.id.room_list_recycler);
        // Three items are expected: one header plus the two lessons.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // RecyclerView creates child views only when it is laid out, so it is measured and laid
        // out at 480 by 4000 pixels, tall enough for all three rows, before getChildAt is used.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        // the header, then the two rooms
        assertEquals(3, list.getAdapter().getItemCount());
        // Child 0 is the header, so child 1 is Morning and child 2 is Evening.
        TextView evening = list.getChildAt(2).findViewById(R.id.room_name);
        assertEquals("Evening", evening.getText().toString());
        assertEquals("Teacher Wu", ((TextView) list.getChildAt(2).findViewById(R.id.room_teacher_name))
                .getText().toString());
        // Morning's free seats: capacity 30 minus 24 dispatched gives 6.
        assertEquals("空座 6", ((TextView) list.getChildAt(1).findViewById(R.id.room_empty_seat_num))
                .getText().toString());
        // The lecture id passed as userLectureId (5) reaches the first request's query.
        assertTrue(server.requests(ROOM_ID).get(0).query.contains("user_prime_lecture_id=5"));
        assertTrue(server.requests(ROOMS).get(0).query.contains("study_room_id=7"));

        // a room opens the co-study room with that room, the lecture and the list's share id
        list.getChildAt(2).performClick();
        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals(CoStudyRoomActivity.class.getName(), room.getComponent().getClassName());
        // The lessonRoom extra carries the clicked lesson as JSON, so Evening's id 22 must be in
        // it.
        assertTrue(room.getStringExtra("lessonRoom").contains("\"id\":22"));
        // The share id comes from the detail answer, not from the lesson.
        assertEquals("s1", room.getStringExtra("shareId"));
    }

    @Test
    public void aLectureWithNoRoomsShowsTheHintWithoutTheSpinner() throws Exception {
        server.answer(ROOM_ID, "{\"code\":1,\"data\":{\"id\":7}}");
        // A null data field stands for a room with no lessons.
        server.answer(ROOMS, "{\"code\":1,\"data\":null}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl("/costudyroom/list").putParam("userLectureId", 5L).build()));
        controller = Robolectric.buildActivity(RoomListActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        RoomListActivity page = controller.get();

        TextView hint = page.findViewById(R.id.hint);
        // Waits until the page writes any hint text, then checks its exact wording.
        waitFor(() -> hint.getText().length() > 0);
        assertEquals("没有自习室，请联系老师或稍后再试", hint.getText().toString());
        // The spinner must be hidden once the empty result is shown.
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
    }
}
