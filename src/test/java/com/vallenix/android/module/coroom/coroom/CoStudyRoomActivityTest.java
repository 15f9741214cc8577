/*
 * Checks CoStudyRoomActivity opened through /costudyroom, as the room list opens it, against a
 * local ApiStandIn server for the ticket, server list, set-target and hold-seat routes. The open
 * helper builds the CoStudyRoom from JSON with a chosen capacity and dispatched count, then keeps
 * the ActivityController so tearDown can shut the activity down. Tests reach the ShadowLive behind
 * the view model's live object to push room info, read sent chat and deliver messages. They drive
 * the seat flow: gallery dialog, then the target dialog, then the seat.
 */
package com.vallenix.android.module.coroom.coroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.coroom.data.CoStudyRoom;
import com.vallenix.android.module.video.engine.ShadowLive;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * The co-study room, opened from `/costudyroom` as the room list opens it: it fetches the
 * lesson's ticket and server, enters the room through the engine's stand-in, seats the teacher
 * and the students the engine reports, and a seat is taken after the demo gallery and the study
 * target.
 */
@RunWith(RobolectricTestRunner.class)
public class CoStudyRoomActivityTest {
    /**
     * Ticket path; its query carries the episode's biz_id.
     */
    private static final String TICKET = "/android/kaoyan/v3/ticket";
    /**
     * Server-list path, answered with empty data in each test.
     */
    private static final String SERVERS = "/dispatcher/android/kaoyan/config/server/list";
    /**
     * Set-target path; its query carries the room, lesson, lecture and target minutes.
     */
    private static final String SET_TARGET = "/primelecture/android/user_co_study_rooms/set_target";
    /**
     * Hold-seat path; its query carries the lesson id.
     */
    private static final String HOLD_SEAT = "/primelecture/android/user_co_study_rooms/hold_seat";

    private ApiStandIn server;
    /**
     * Kept so tearDown can pause, stop and destroy the room activity. It stays null if a test
     * fails before open, and tearDown checks for that.
     */
    private ActivityController<CoStudyRoomActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Audio, camera and storage permissions are granted up front, so the activity's permission
        // checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Polls for up to 5000 ms, sleeping 10 ms and then idling the main looper each pass. Unlike a
     * waiting helper that asserts, it returns quietly on timeout, and each caller asserts
     * afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The room's id, 21, is the lesson id, its studyRoomId is 3 and its episode's bizId is 3. With
     * capacity equal to dispatched, as in open(2, 2), the room is full.
     */
    private CoStudyRoomActivity open(int capacity, int dispatched) {
        String room = "{\"id\":21,\"studyRoomId\":3,\"userCapacity\":" + capacity + ",\"dispatchedUserCount\":"
                + dispatched + ",\"episode\":{\"id\":9,\"kePrefix\":\"kaoyan\",\"bizType\":1,\"bizId\":3,"
                + "\"title\":\"Evening\",\"teacher\":{\"userId\":100,\"name\":\"Teacher Li\"}}}";
        // opened as RoomListActivity opens a room: `/costudyroom` with the room it read, the
        // lecture and the list's share id
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl("/costudyroom")
                .putParam("lessonRoom", new Gson().fromJson(room, CoStudyRoom.class))
                .putParam("userLectureId", 5)
                .putParam("shareId", "s1").build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup runs create, start and resume, and the controller is stored for tearDown.
        controller = Robolectric.buildActivity(CoStudyRoomActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Reads seat_name from each child the pager has laid out. Seats outside the laid-out children
     * are not included.
     */
    private static List<String> seatNames(RecyclerView pager) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.seat_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void seatsTheRoomAndTakesASeatWithATarget() throws Exception {
        // Replies for the whole seat flow: ticket, empty server list, a successful target and a
        // held seat with lesson id 21.
        server.answer(TICKET, "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer(SERVERS, "{\"code\":1,\"data\":{}}");
        server.answer(SET_TARGET, "{\"code\":1,\"data\":true}");
        server.answer(HOLD_SEAT, "{\"code\":1,\"data\":{\"id\":21}}");
        CoStudyRoomActivity page = open(30, 2);
        View holdSeat = page.findViewById(R.id.co_study_room_seat);
        waitFor(holdSeat::isShown);
        assertTrue(holdSeat.isShown());
        // The ticket is requested for the episode's bizId, 3.
        assertTrue(server.requests(TICKET).get(0).query.contains("biz_id=3"));

        // the engine reports two students in the room: the teacher's seat comes first
        ShadowLive engine = Shadow.extract(ViewModelProviders.of(page).get(CoStudyRoomViewModel.class).getLive());
        // Two speaking users of type 2 arrive through the engine's room-info report.
        engine.reportRoomInfo("{\"speakingUserList\":[{\"id\":101,\"type\":2,\"name\":\"Ann\"},"
                + "{\"id\":102,\"type\":2,\"name\":\"Bob\"}]}");
        RecyclerView pager = page.findViewById(R.id.co_study_room_pager);
        waitFor(() -> seatNames(pager).contains("Bob"));
        assertEquals("Teacher Li", seatNames(pager).get(0));
        // Capacity 30 leaves seats unfilled, so along with Ann and Bob the pager shows the label
        // used for an unfilled seat.
        assertTrue(seatNames(pager).containsAll(java.util.Arrays.asList("Ann", "Bob", "空座")));

        // taking a seat: the demo gallery, then the target (one hour), then the seat
        holdSeat.performClick();
        // The gallery dialog must be confirmed first; only after that is the target dialog shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowImageListDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_list_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.study_time_target_options) != null);
        Dialog target = ShadowDialog.getLatestDialog();
        ViewGroup options = target.findViewById(R.id.study_time_target_options);
        // Option index 1 is the choice that sends target_minutes=60.
        options.getChildAt(1).performClick();
        target.findViewById(R.id.study_time_target_confirm).performClick();
        View seated = page.findViewById(R.id.co_study_room_share_entry);
        waitFor(seated::isShown);

        // The target request carries study room 3, lesson 21, lecture 5 and 60 minutes.
        String query = server.requests(SET_TARGET).get(0).query;
        assertTrue(query, query.contains("study_room_id=3") && query.contains("study_room_lesson_id=21")
                && query.contains("user_prime_lecture_id=5") && query.contains("target_minutes=60"));
        assertTrue(server.requests(HOLD_SEAT).get(0).query.contains("study_room_lesson_id=21"));
        assertTrue(seated.isShown());
        // Once seated, the share entry shows and the hold-seat button hides.
        assertFalse(holdSeat.isShown());
    }

    @Test
    public void aFullRoomOffersNoSeat() throws Exception {
        server.answer(TICKET, "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer(SERVERS, "{\"code\":1,\"data\":{}}");
        // Two dispatched users in a room of two leaves no free seat.
        CoStudyRoomActivity page = open(2, 2);
        TextView holdSeat = page.findViewById(R.id.co_study_room_seat);
        waitFor(holdSeat::isShown);

        // The hold-seat button shows the full-room text and cannot be clicked, so the seat flow
        // cannot start.
        assertEquals("座位已满", holdSeat.getText().toString());
        assertFalse(holdSeat.isClickable());
    }

    @Test
    public void theUnreadDotShowsOnlyWhileTheChatIsClosed() throws Exception {
        server.answer(TICKET, "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer(SERVERS, "{\"code\":1,\"data\":{}}");
        // Taking a seat is needed here because the chat entry only shows after a seat is held.
        server.answer(SET_TARGET, "{\"code\":1,\"data\":true}");
        server.answer(HOLD_SEAT, "{\"code\":1,\"data\":{\"id\":21}}");
        CoStudyRoomActivity page = open(30, 2);
        View holdSeat = page.findViewById(R.id.co_study_room_seat);
        waitFor(holdSeat::isShown);
        ShadowLive engine = Shadow.extract(ViewModelProviders.of(page).get(CoStudyRoomViewModel.class).getLive());
        // the chat entry shows once a seat is taken
        holdSeat.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowImageListDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_list_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.study_time_target_options) != null);
        Dialog target = ShadowDialog.getLatestDialog();
        ((ViewGroup) target.findViewById(R.id.study_time_target_options)).getChildAt(1).performClick();
        target.findViewById(R.id.study_time_target_confirm).performClick();
        View commentEntry = page.findViewById(R.id.co_study_room_comment_entry);
        waitFor(commentEntry::isShown);
        View dot = page.findViewById(R.id.co_study_room_new_comment_point);
        ViewGroup chat = page.findViewById(R.id.chat_view);

        // with the chat open, a message (the user's own, handed back by the engine) raises no dot
        commentEntry.performClick();
        ((EditText) chat.findViewById(R.id.input_edit)).setText("Hello");
        // Sending goes through the engine, and the assert below checks the ShadowLive recorded
        // exactly one message.
        chat.findViewById(R.id.input_bar_send).performClick();
        assertEquals(1, engine.getSentChat().size());
        shadowOf(Looper.getMainLooper()).idle();
        // While the chat panel is open, the unread dot stays hidden.
        assertFalse(dot.isShown());

        // the chat closed by a tap outside its panel, the next message raises the dot
        chat.performClick();
        // The ShadowLive's private callback field is read by reflection, and its
        // onChatMessageReceived is called with the sent message's bytes, as if the engine had
        // delivered it.
        Object callback = ReflectionHelpers.getField(engine, "callback");
        ReflectionHelpers.callInstanceMethod(callback, "onChatMessageReceived",
                ReflectionHelpers.ClassParameter.from(byte[].class, engine.getSentChat().get(0).getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        // With the chat closed, the delivered message shows the unread dot.
        assertTrue(dot.isShown());
    }
}
