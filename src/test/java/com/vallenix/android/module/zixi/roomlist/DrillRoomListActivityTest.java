/*
 * Robolectric tests that open DrillRoomListActivity through the router and check it against canned
 * API replies. Each test registers JSON for the list, processing-lesson and lesson-detail paths,
 * opens the page with open(), then pumps the main looper with waitFor until the UI reflects the
 * reply. A fresh ApiStandIn is started before each test and stopped after it, and the router is
 * initialised before any route is opened. The checks read the rendered list rows, toasts, dialog
 * text and the requests the server recorded.
 */
package com.vallenix.android.module.zixi.roomlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Room lists: `/zixi/room/list` (a prime lecture's study-room entry) lists the drill rooms of
 * the selected topic; a room already full is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DrillRoomListActivityTest {
    /**
     * Request paths the page calls. Each test registers its answers before open(), so the first
     * load already finds them.
     */
    private static final String LIST = "/studyroom/android/exercise_study_rooms";
    private static final String PROCESSING = "/studyroom/android/user_exercise_study_rooms/processing_lesson";
    private static final String LESSON = "/studyroom/android/exercise_study_rooms/lesson/detail";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // The router must be initialised with the application before open() can resolve any route
        // path.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // the room rules were read before: the convention dialog stays closed
        RuntimeEnvironment.getApplication().getSharedPreferences("show_drill_study_room_conention", 0).edit()
                .putBoolean("show_drill_study_room_conention", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to five seconds. Each 10 ms sleep lets replies arrive, then idling the main
     * looper runs the callbacks they posted. Unlike the helpers in the other files, it returns
     * silently on timeout, so the assertions that follow report any failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens the route from a throwaway launcher activity, then starts the page with the exact
     * Intent the router produced. This way the extras parsed from userLectureId=5 reach the page
     * as they would in the app.
     */
    private DrillRoomListActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/zixi/room/list?userLectureId=5"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(DrillRoomListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheTopicsRoomsAndRefusesAFullOne() throws Exception {
        server.answer(LIST, "{\"code\":1,\"data\":{\"id\":7,\"title\":\"Drill rooms\",\"topics\":["
                + "{\"id\":1,\"topic\":{\"id\":11,\"title\":\"Logic\"},\"lessons\":["
                + "{\"id\":21,\"title\":\"Morning drill\",\"userCapacity\":8},{\"id\":22,\"title\":\"Evening drill\",\"userCapacity\":8}]},"
                + "{\"id\":2,\"topic\":{\"id\":12,\"title\":\"Maths\"},\"lessons\":[]}]}}");
        server.answer(PROCESSING, "{\"code\":1,\"data\":null}");
        server.answer(LESSON, "{\"code\":1,\"data\":{\"id\":22,\"userCapacity\":2,"
                + "\"users\":[{\"id\":1},{\"id\":2}],\"episode\":{\"id\":9,\"kePrefix\":\"gwy\"}}}");
        DrillRoomListActivity page = open();
        RecyclerView list = page.findViewById(R.id.list_view);
        // The adapter fills asynchronously, so the item count is polled instead of asserted right
        // after open().
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // A RecyclerView creates child views only on layout. The fixed 4000 px height is tall
        // enough for all four items, so getChildAt(3) exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        // header, topic tabs, then the first topic's two rooms
        assertEquals(4, list.getAdapter().getItemCount());
        // Index 3 is the last item: the second lesson, id 22.
        TextView room = list.getChildAt(3).findViewById(R.id.room_name);
        assertEquals("Evening drill", room.getText().toString());
        // The route's userLectureId goes to the server as user_lecture_id.
        assertTrue(server.requests(LIST).get(0).query.contains("user_lecture_id=5"));
        assertEquals(View.GONE, page.loading.getVisibility());

        // the room answers full: nothing opens
        waitFor(() -> !server.requests(PROCESSING).isEmpty());
        list.getChildAt(3).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The click fetches lesson 22's detail. Its reply lists 2 users against a userCapacity of
        // 2, which the page treats as full.
        assertTrue(server.requests(LESSON).get(0).query.contains("lesson_id=22"));
        assertEquals("自习室已满员", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        // A null next activity means the refusal started nothing from the page.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aForbiddenUsersCountdownStopsAtZero() throws Exception {
        // This reply carries forbiddenInfo, which the page answers with a dialog instead of a
        // usable list.
        server.answer(LIST, "{\"code\":1,\"data\":{\"id\":7,\"title\":\"Drill rooms\","
                + "\"forbiddenInfo\":{\"type\":1,\"remainTime\":1000},\"topics\":["
                + "{\"id\":1,\"topic\":{\"id\":11,\"title\":\"Logic\"},\"lessons\":[]}]}}");
        server.answer(PROCESSING, "{\"code\":1,\"data\":null}");
        open();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        // a second past the deadline the countdown still reads zero
        long end = System.currentTimeMillis() + 2500;
        // Waits through waitFor rather than a plain sleep, so the main looper keeps running the
        // countdown's ticks while time passes.
        waitFor(() -> System.currentTimeMillis() > end);
        String message = dialogText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("你已被禁止进入自习室，00:00后解除", message);
    }

    /**
     * Depth-first search of the dialog's view tree for the first TextView whose text starts with
     * the forbidden prefix. Non-group views end the loop at once, and null comes back when no such
     * text exists.
     */
    private static String dialogText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("你已被禁止")) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = dialogText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void anEmptyListStopsLoadingAndSaysThereAreNoRooms() throws Exception {
        // A success code with null data exercises the empty path. No processing-lesson answer is
        // registered for this test.
        server.answer(LIST, "{\"code\":1,\"data\":null}");
        DrillRoomListActivity page = open();
        TextView hint = page.findViewById(R.id.hint);
        // The hint turns visible only after the empty reply has been handled, so the test waits on
        // it.
        waitFor(() -> hint.getVisibility() == View.VISIBLE);

        assertEquals("没有自习室，请联系老师或稍后再试", hint.getText().toString());
        assertEquals(View.GONE, page.loading.getVisibility());
    }
}
