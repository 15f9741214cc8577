/*
 * Runs the self-study room from route to exercise under Robolectric. open() routes room 7, lesson
 * 13 with bizId 3 and builds RoomActivity from the started intent. The page is expected to load
 * the room detail, then the ticket and server list, with the detail answer picking lesson 13 out
 * of two. The test then reaches into the presenter's live engine through its ShadowLive shadow to
 * report a room state, and the page must start the exercise created from the lesson's sheet. A
 * detail answer with code 0 must instead finish the page before any ticket is requested.
 */
package com.vallenix.android.module.zixi.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.video.engine.ShadowLive;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * The self-study room: `/studyroom/room/{zixiId}/{lessonId}` loads the room's detail, picks the
 * lesson, fetches its ticket and server, and enters the live room (the engine's stand-in); the
 * room's state, as the engine reports it, moves it between the live room and the exercise.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
    private static final String DETAIL = "/studyroom/android/user_study_rooms/detail_v2";
    private static final String TICKET = "/android/kaoyan/v3/ticket";
    private static final String SERVERS = "/dispatcher/android/kaoyan/config/server/list";
    private static final String CREATE_EXERCISE = "/android/xingce/room/exercises";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The audio, camera and storage permissions are granted to the application before each
        // test, so the page's checks for them pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 10 ms with the main looper idled, for at most 5000 ms; on timeout it returns and
     * leaves the failure to the next assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The path's 7 and 13 name the room and lesson, and bizId=3 is expected later on the ticket
     * request.
     */
    private RoomActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/studyroom/room/7/13?bizId=3"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
    }

    /**
     * Builds one lesson entry whose outer id and lesson id are both the given id; every lesson
     * shares episode 9, sheet 5, teacher 501 and the same two room users, so only the id and title
     * tell lessons apart.
     */
    private static String lesson(long id, String title) {
        return "{\"id\":" + id + ",\"lesson\":{\"id\":" + id + ",\"status\":1,\"shortTitle\":\"" + title + "\","
                + "\"episode\":{\"id\":9,\"kePrefix\":\"kaoyan\",\"bizType\":1},"
                + "\"studyRoomSheet\":{\"tikuPrefix\":\"xingce\",\"tikuSheetId\":5},"
                + "\"teacher\":{\"userId\":501,\"name\":\"Teacher Wang\"},"
                + "\"roomUsers\":[{\"id\":601,\"nickName\":\"Ann\"},{\"id\":602,\"nickName\":\"Bob\"}]}}";
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the start command's device: the chat has room for a row
    public void entersTheLessonsRoomAndOpensItsExercise() throws Exception {
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":7,\"lessons\":[" + lesson(12, "Morning room") + ","
                + lesson(13, "Evening room") + "]}}");
        server.answer(TICKET, "{\"code\":1,\"data\":{\"id\":9,\"key\":\"k9\"}}");
        server.answer(SERVERS, "{\"code\":1,\"data\":{}}");
        server.answer(CREATE_EXERCISE, "{\"code\":1,\"data\":{\"id\":801}}");
        RoomActivity page = open();
        // Both the ticket and the server list must have been requested before the entry is
        // checked.
        waitFor(() -> !server.requests(SERVERS).isEmpty() && !server.requests(TICKET).isEmpty());

        assertTrue(server.requests(DETAIL).get(0).query.contains("user_study_room_id=7"));
        assertTrue(server.requests(TICKET).get(0).query.contains("biz_id=3"));
        // Lesson 13, the second entry of the detail answer, is the one the routed path named.
        assertEquals(13, page.getPresenter().lessonData.getValue().getId());

        // entered, the engine reports the room free to talk: the live room shows the lesson
        waitFor(() -> page.findViewById(R.id.room_title) != null);
        assertEquals("Evening room", ((TextView) page.findViewById(R.id.room_title)).getText().toString());
        assertEquals("Teacher Wang", ((TextView) page.findViewById(R.id.room_teacher_name)).getText().toString());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.room_student_recycler_view)).getAdapter().getItemCount());

        // a message sent shows in the room's chat when the engine hands it back
        page.findViewById(R.id.room_message_input_tip).performClick();
        ((EditText) page.findViewById(R.id.input_edit)).setText("Hello room");
        page.findViewById(R.id.input_send).performClick();
        RecyclerView chat = page.findViewById(R.id.room_message_list);
        // Advances the main looper one second so the message handed back by the engine is bound
        // into the chat list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first chat row must end with the sent text after the separator.
        assertTrue(((TextView) chat.getChildAt(0)).getText().toString().endsWith("：Hello room"));

        // then exercising: the exercise is made from the lesson's sheet and opened
        ShadowLive engine = Shadow.extract(page.getPresenter().getLive());
        engine.reportStudyRoomInfo("{\"status\":2}");
        waitFor(() -> page.findViewById(R.id.start_exercise) != null && page.findViewById(R.id.start_exercise).isShown());
        page.findViewById(R.id.start_exercise).performClick();
        // peekNextStartedActivity waits without removing the intent, leaving it for
        // getNextStartedActivity below.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        String query = server.requests(CREATE_EXERCISE).get(0).query;
        // The sheet id 5 is the one every lesson built by lesson() carries.
        assertTrue(query, query.contains("sheetId=5") && query.contains("type=115"));
        Intent exercise = shadowOf(page).getNextStartedActivity();
        assertNotNull(exercise);
        // The exercise path holds the id 801 from the CREATE_EXERCISE answer.
        assertEquals("/xingce/exercise/801", exercise.getStringExtra("com.vallenix.android.router.url"));
    }

    @Test
    public void aRoomThatCannotBeLoadedIsLeft() throws Exception {
        server.answer(DETAIL, "{\"code\":0,\"msg\":\"no room\"}");
        RoomActivity page = open();
        // The assertTrue below repeats this check because waitFor does not fail on timeout.
        waitFor(page::isFinishing);

        assertTrue(page.isFinishing());
        assertEquals("进入教室失败，请稍后重试", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        // No ticket request shows the failed detail stops the page before it enters the room.
        assertTrue(server.requests(TICKET).isEmpty());
    }
}
