/*
 * Drives the history page end to end under Robolectric: each test routes the history path from a
 * blank activity, builds HistoryActivity from the intent the router started, and polls until the
 * list holds the two lessons answered in setUp. The ApiStandIn server is started before each test
 * and stopped after it, and it records every request so queries can be checked. Rows are forced
 * into existence by measuring and laying out the list, then clicked to reach the playback button,
 * whose refusal is checked through the latest toast.
 */
package com.vallenix.android.module.zixi.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import unnamed.ZixiTimeFormatter;

/**
 * A self-study room's past lessons: the history path the room list opens lists the lessons of
 * the room, each with its playback and questions buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Shared by the setUp answer and the query check, so both refer to the same recorded endpoint.
     */
    private static final String HISTORY = "/studyroom/android/user_exercise_study_rooms/history";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Two lessons, ids 11 and 12; each runs 3600000 ms (one hour), and the second starts
        // 86400000 ms after the first.
        server.answer(HISTORY, "{\"code\":1,\"data\":[{\"id\":11,\"classStartTime\":1700000000000,\"classEndTime\":1700003600000},"
                + "{\"id\":12,\"classStartTime\":1700086400000,\"classEndTime\":1700090000000}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 10 ms, idling the main looper each time so posted callbacks and network results
     * land, for up to 5000 ms; on timeout it returns quietly, so the following assertion is what
     * fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * RecyclerView only creates view holders during layout, so without the measure and layout at
     * 480 by 1600 px findViewHolderForAdapterPosition returns null and itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private HistoryActivity open() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The router starts the target from the plain activity; its started intent is then taken
        // and replayed into HistoryActivity.
        assertTrue(Router.getInstance().open(from, "/zixi/history/exercise/room?userLectureId=5&roomId=7"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        HistoryActivity page = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.list_view);
        // Two or more items means the setUp answer for HISTORY has been parsed and bound.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        return page;
    }

    @Test
    public void theRoomsPastLessonsAreListed() throws Exception {
        HistoryActivity page = open();
        RecyclerView list = page.findViewById(R.id.list_view);

        // Row 1 is lesson 12, so its time text must match the formatter applied to that lesson's
        // start and end.
        assertEquals(ZixiTimeFormatter.formatDateTimeRange(1700086400000L, 1700090000000L),
                ((TextView) row(list, 1).findViewById(R.id.lesson_time)).getText().toString());
        String query = server.requests(HISTORY).get(0).query;
        // The routed userLectureId=5 and roomId=7 must reach the request as user_lecture_id and
        // study_room_id, with start=0 on this first request.
        assertTrue(query, query.contains("user_lecture_id=5") && query.contains("study_room_id=7") && query.contains("start=0"));
    }

    @Test
    public void aPlaybackStillBeingMadeIsRefused() throws Exception {
        server.answer("/studyroom/android/exercise_study_rooms/lesson/detail",
                "{\"code\":1,\"data\":{\"id\":11,\"episode\":{\"id\":90,\"playStatus\":1}}}");
        HistoryActivity page = open();
        RecyclerView list = page.findViewById(R.id.list_view);

        // Row 0 is lesson 11, the id the detail answer above carries, with playStatus 1.
        row(list, 0).findViewById(R.id.lesson_playback).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("视频正在转化，请稍后重试", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        // The page's own start queue is empty after setup, so any playback screen started by the
        // click would show here.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aLessonDetailWithoutDataIsRefusedToo() throws Exception {
        // Code 1 with no data field must give the same refusal as the unready playback.
        server.answer("/studyroom/android/exercise_study_rooms/lesson/detail", "{\"code\":1}");
        HistoryActivity page = open();
        RecyclerView list = page.findViewById(R.id.list_view);

        row(list, 0).findViewById(R.id.lesson_playback).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("视频正在转化，请稍后重试", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
