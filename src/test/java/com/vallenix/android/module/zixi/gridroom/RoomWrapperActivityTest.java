/*
 * Drives the grid self-study room through its Router paths: a live room, a playback room and the
 * drill room chosen by type=1, plus two failure cases and the question sheet's window settings.
 * The room tests queue JSON on ApiStandIn, open the path with open, then wait on seats, requests
 * or toasts with waitFor. The ready test reports a connection and a room through the engine's
 * callback by reflection. It then waits until the room fragment's roomId field holds the reported
 * value before tapping. Seat names are read from the laid-out rows by seatNames.
 */
package com.vallenix.android.module.zixi.gridroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutPlaybackFragment;
import com.vallenix.android.module.zixi.gridroom.analysis.GridLayoutRoomFragment;
import com.vallenix.android.module.zixi.gridroom.drill.DrillRoomFragment;
import com.vallenix.android.module.zixi.gridroom.widget.ViewExamQuestionsDialog;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import unnamed.GridRoomType;
import unnamed.Router;

/**
 * The grid self-study room: `/zixi/room/{zixiId}/{lessonId}` opens the grid room, which loads
 * the room's detail (the teacher's seat first, then a seat per student), fetches the ticket and
 * server and enters the live room (the engine's stand-in); with type 1 (the drill rooms' list) the
 * drill room opens on its lesson's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomWrapperActivityTest {
    private static final String DETAIL = "/studyroom/android/user_study_rooms/detail_v2";
    private static final String TICKET = "/android/kaoyan/v3/ticket";
    private static final String SERVERS = "/dispatcher/android/kaoyan/config/server/list";
    private static final String EPISODE = "/android/kaoyan/v3/episodes/9";
    private static final String META_PATH = "/android/kaoyan/v3/livereplay/replay/lectures/3/episodes/9/metapath";
    /**
     * The lesson used by the live and playback tests: one teacher and two students, giving three
     * seats.
     */
    private static final String ROOM = "{\"id\":13,\"shortTitle\":\"Evening room\",\"teacher\":{\"userId\":100,\"name\":\"Ms Li\"},"
            + "\"roomUsers\":[{\"id\":201,\"nickName\":\"Ann\"},{\"id\":202,\"nickName\":\"Bo\"}]}";
    private static final String PREPARE = "/biz/exercise_study_room/prepare/9";
    private static final String DRILL_LESSON = "/studyroom/android/exercise_study_rooms/lesson/detail";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Granting audio, camera and storage permissions up front makes the room's permission
        // checks pass with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper every 10 ms until done holds or 5 s of wall time pass, returning
     * silently on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RoomWrapperActivity open() {
        // Default live path: study room 7, lesson 13, episode 9 and biz id 3. The detail request
        // carries 7 and the ticket request biz 3.
        return open("/zixi/room/7/13?kePrefix=kaoyan&episodeId=9&bizId=3&bizType=1");
    }

    private RoomWrapperActivity open(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Every path used here must resolve to the wrapper activity; which fragment it hosts
        // depends on the path.
        assertEquals(RoomWrapperActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RoomWrapperActivity.class, intent).setup().get();
    }

    /** The room's failed ticket requests toast as well, so the toast looked for is found among all shown. */
    private static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts without a custom view or a message view are skipped.
            TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            if (message != null && text.contentEquals(message.getText())) {
                return true;
            }
        }
        return false;
    }

    private static List<String> seatNames(RecyclerView seats) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < seats.getChildCount(); i++) {
            // Rows without a name view are left out, so the list holds only seats that show a
            // name.
            TextView name = seats.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void showsTheTeachersAndStudentsSeatsAndEntersTheRoom() throws Exception {
        // The detail answer wraps ROOM as lesson 13 of room 7, matching the path.
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":7,\"lessons\":[{\"id\":13,\"lesson\":" + ROOM + "}]}}");
        server.answer(TICKET, "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer(SERVERS, "{\"code\":1,\"data\":{}}");
        RoomWrapperActivity page = open();
        // Both the server list and the ticket must be requested before the seats are checked.
        waitFor(() -> !server.requests(SERVERS).isEmpty() && !server.requests(TICKET).isEmpty());
        RecyclerView seats = page.findViewById(R.id.recycler_view);
        // Three rows: the teacher's seat and one per student.
        waitFor(() -> seats.getChildCount() == 3);

        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof GridLayoutRoomFragment);
        assertTrue(server.requests(DETAIL).get(0).query.contains("user_study_room_id=7"));
        assertTrue(server.requests(TICKET).get(0).query.contains("biz_id=3"));
        assertEquals(3, seats.getAdapter().getItemCount());
        // Only the students' names are collected, so of the three rows only those two have a name
        // view.
        assertEquals(List.of("Ann", "Bo"), seatNames(seats));
        assertTrue(page.findViewById(R.id.audio_btn).isShown());
    }

    @Test
    public void thePlaybackPathOpensThePlaybackRoomOnTheRecordedEpisode() throws Exception {
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":7,\"lessons\":[{\"id\":13,\"lesson\":" + ROOM + "}]}}");
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":9,\"replayDataVersion\":2}}");
        // The meta path answer points back at ApiStandIn's own base URL, so the replay meta fetch
        // is recorded like any API call.
        server.answer(META_PATH, "{\"code\":1,\"data\":{\"urls\":[\"" + server.baseUrl() + "/replay/meta/9\"]}}");
        // Served as raw bytes; the test only checks that they are fetched.
        server.answer("/replay/meta/9", new byte[]{1, 2, 3});
        RoomWrapperActivity page = open("/zixi/room/7/13/playback?kePrefix=kaoyan&episodeId=9&bizId=3&bizType=1");
        RecyclerView seats = page.findViewById(R.id.recycler_view);
        waitFor(() -> seats.getChildCount() == 3 && !server.requests(EPISODE).isEmpty()
                && !server.requests("/replay/meta/9").isEmpty());

        // The path ending in /playback hosts the playback fragment instead of the live one.
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof GridLayoutPlaybackFragment);
        assertEquals(List.of("Ann", "Bo"), seatNames(seats));
        assertTrue(server.requests(EPISODE).get(0).query, server.requests(EPISODE).get(0).query.contains("biz_id=3"));
        // The audio button is gone in playback, while the live room shows it.
        assertEquals(View.GONE, page.findViewById(R.id.audio_btn).getVisibility());
    }

    @Test
    public void theDrillRoomTypeOpensTheDrillRoomWithASeatPerPlace() throws Exception {
        server.answer(DRILL_LESSON, "{\"code\":1,\"data\":{\"id\":21,\"title\":\"Drill room\",\"userCapacity\":4,"
                + "\"minStartUserCount\":2,\"durationMinutes\":30}}");
        server.answer(TICKET, "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer(SERVERS, "{\"code\":1,\"data\":{}}");
        // type=1 selects the drill room. userLectureId 5 and lesson id 21 go into the drill lesson
        // request.
        RoomWrapperActivity page = open("/zixi/room/21/21?kePrefix=kaoyan&episodeId=9&bizId=3&bizType=1&type=1&userLectureId=5");
        RecyclerView seats = page.findViewById(R.id.recycler_view);
        // userCapacity 4 gives four seats, one per place.
        waitFor(() -> seats.getChildCount() == 4);

        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof DrillRoomFragment);
        String query = server.requests(DRILL_LESSON).get(0).query;
        assertTrue(query, query.contains("user_lecture_id=5") && query.contains("lesson_id=21"));
        assertEquals(4, seats.getChildCount());
        ArrayList<View> titles = new ArrayList<>();
        // The title is found exactly once in the whole window.
        page.getWindow().getDecorView().findViewsWithText(titles, "Drill room", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
    }

    @Test
    public void inTheDrillRoomTheReadyButtonMarksTheUserReadyInTheEnginesRoom() throws Exception {
        server.answer(DRILL_LESSON, "{\"code\":1,\"data\":{\"id\":21,\"title\":\"Drill room\",\"userCapacity\":4,"
                + "\"minStartUserCount\":2,\"durationMinutes\":30}}");
        server.answer(TICKET, "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer(SERVERS, "{\"code\":1,\"data\":{}}");
        server.answer(PREPARE, "{\"code\":1,\"data\":\"ok\"}");
        RoomWrapperActivity page = open("/zixi/room/21/21?kePrefix=kaoyan&episodeId=9&bizId=3&bizType=1&type=1&userLectureId=5");
        TextView ready = page.findViewById(R.id.view_questions);
        // The ready label appears once the drill lesson has loaded.
        waitFor(() -> "准备".contentEquals(ready.getText()));

        // the engine connects and reports the ticket's room (as its stand-in does too)
        Object engine = GridRoomType.getRoomType(page).createViewModel(page).getPlayer().getActiveEngine();
        Object callback = ReflectionHelpers.getField(engine, "callback");
        // onConnected takes no arguments; onRoomInfo takes the room info as JSON bytes carrying
        // room_id 9.
        ReflectionHelpers.callInstanceMethod(callback, "onConnected");
        ReflectionHelpers.callInstanceMethod(callback, "onRoomInfo",
                ReflectionHelpers.ClassParameter.from(byte[].class, "{\"room_id\":9,\"speakingUserList\":[]}".getBytes()));
        Object room = page.getSupportFragmentManager().getFragments().get(0);
        // The room fragment's roomId field turns 9 once the room info is handled.
        waitFor(() -> ReflectionHelpers.<Long>getField(room, "roomId") == 9L);
        // the room's reports settle before the tap
        long settled = System.currentTimeMillis() + 500;
        // Waits out 500 ms of wall time while idling, since no flag marks the reports as done.
        waitFor(() -> System.currentTimeMillis() > settled);
        ready.performClick();
        waitFor(() -> "取消准备".contentEquals(ready.getText()));

        assertEquals("取消准备", ready.getText().toString());
        // One POST to the prepare path, and the label has switched to 取消准备.
        assertEquals(1, server.requests(PREPARE).size());
        assertEquals("POST", server.requests(PREPARE).get(0).method);
    }

    @Test
    public void theDrillRoomSaysItsQuestionsDidNotLoad() throws Exception {
        server.answer(DRILL_LESSON, "{\"code\":1,\"data\":{\"id\":21,\"title\":\"Drill room\",\"userCapacity\":4,"
                + "\"minStartUserCount\":2,\"durationMinutes\":30}}");
        server.answer(TICKET, "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer(SERVERS, "{\"code\":1,\"data\":{}}");
        // the question sheet comes back cut off
        server.answer("/studyroom/android/exercise_study_rooms/lesson/sheet", "{\"code\":1,\"data\":{\"questions\":[");
        open("/zixi/room/21/21?kePrefix=kaoyan&episodeId=9&bizId=3&bizType=1&type=1&userLectureId=5");
        waitFor(() -> toastShown("网络错误，请稍后重试"));

        assertTrue(toastShown("网络错误，请稍后重试"));
    }

    @Test
    public void aRoomThatCannotBeLoadedIsLeft() throws Exception {
        server.answer(DETAIL, "{\"code\":0,\"msg\":\"no room\"}");
        RoomWrapperActivity page = open();
        // An answer with code 0 ends the page and toasts the load failure.
        waitFor(() -> page.isFinishing() && toastShown("Failed to load data"));

        assertTrue(page.isFinishing());
        assertTrue(toastShown("Failed to load data"));
    }

    /** The question sheet (a bound full-screen window whose layout is a sheet the code sizes) dims the page. */
    @Test
    public void theQuestionSheetDimsThePageBehindIt() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Built and shown on a bare activity, with no room around it; the null and false are
        // passed as given.
        ViewExamQuestionsDialog sheet = new ViewExamQuestionsDialog(page, null, false);
        sheet.show();
        WindowManager.LayoutParams params = sheet.getWindow().getAttributes();
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        // The dim amount must be 0.6, within 0.01.
        assertEquals(0.6f, params.dimAmount, 0.01f);
    }
}
