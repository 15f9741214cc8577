/*
 * Drives LiveActivity under Robolectric against a local API server. Each test queues JSON answers
 * for the episode, its ticket, the assistant list and the servers path, then starts the activity
 * with an intent that carries only extras. Because the loads complete later, the test polls until
 * they land. The engine is reached by reading the activity's private AilyunAdapter field and
 * extracting its ShadowLive, which records the ticket and the chat that was sent and lets the test
 * push room info and chat messages through the callback the room registered. setUp saves a user
 * into the session and tearDown stops the server, so each test queues its own answers.
 */
package com.vallenix.truman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.truman.activity.base.VideoActivity;
import com.vallenix.truman.data.RoomInfo;
import com.vallenix.truman.engine.Live;
import com.vallenix.truman.engine.ShadowLive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;

import unnamed.UserSession;

/**
 * O5, the older live room: started as a class reference would start it (episode id and live play
 * type), it loads the episode, its ticket and the live servers from the API, shows the episode on
 * its cover, enters the room through the engine with the ticket, shows the chat the engine reports
 * and sends what the user types (a blank message is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * Base path of episode 51; the ticket and servers paths are built by appending to it, so
     * changing it moves those answers and the request lookups together.
     */
    private static final String EPISODE = "/android/ke/episodes/51";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // Started before and stopped after every test method, so answers and recorded requests
        // belong to one test only.
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        user.setNickname("Ann");
        UserSession.getInstance().saveUser("13800000000", user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Three phases: the room loads and enters with the ticket, then the chat arrives from the
     * engine, then the user sends (a blank message first, then a real one).
     */
    @Test
    public void liveRoomShowsTheEpisodeAndTheChatAndSendsWhatIsTyped() throws Exception {
        // The title and teacher name answered here are the exact strings asserted on the cover
        // views below.
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":51,\"title\":\"Reading seminar\",\"startTime\":0,"
                + "\"endTime\":3600000,\"teacher\":{\"id\":100,\"name\":\"Teacher Li\"}}}");
        // Ticket id 9 is what ticketId later reads from the engine, which ties the ticket passed
        // to enterRoom to this answer.
        server.answer(EPISODE + "/ticket", "{\"code\":1,\"data\":{\"id\":9,\"host\":\"live.example\"}}");
        server.answer("/android/ke/assistant", "{\"code\":1,\"datas\":[101]}");
        // An empty data object is enough here; the wait below treats a recorded request on this
        // path as one of its signs that loading got this far.
        server.answer(EPISODE + "/servers", "{\"code\":1,\"data\":{}}");

        Intent intent = new Intent().putExtra("episode_id", 51).putExtra("lecture_id", 3).putExtra("play_type", 1);
        // setup() takes the activity through create, start and resume, so the loads are already
        // under way when this returns.
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();

        // liveOf is tested before engineOf so the shadow is never extracted from a null engine.
        // The ticket check waits for enterRoom to have been called.
        waitFor(() -> !server.requests(EPISODE + "/servers").isEmpty() && liveOf(room) != null
                && engineOf(liveOf(room)).getTicket() != null);
        assertEquals("Reading seminar", ((TextView) room.findViewById(R.id.cover_episode_title)).getText().toString());
        assertEquals("Teacher Li", ((TextView) room.findViewById(R.id.cover_teacher_name)).getText().toString());
        // Only the presence of a mode parameter on the first ticket request is checked, not its
        // value.
        assertTrue(server.requests(EPISODE + "/ticket").get(0).query.contains("mode="));
        ShadowLive engine = engineOf(liveOf(room));
        assertEquals(9, ticketId(engine));

        // Room info goes in before any chat. Teacher id 100 matches the user id of the first
        // message below.
        RoomInfo info = new RoomInfo();
        info.setRoomId(51);
        info.setTeacherId(100);
        engine.reportRoomInfo(info);
        engine.reportChatMessage(message(100, "Teacher Li", "Welcome"));
        engine.reportChatMessage(message(8, "Bob", "Hello"));
        ListView chat = room.findViewById(R.id.message_list);
        // The adapter may still be unset until the main looper runs the posted work, so it is
        // checked for null before its count is compared with the two messages reported.
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);
        assertEquals("Welcome", ((Message) chat.getAdapter().getItem(0)).getContent());

        EditText input = room.findViewById(R.id.chat_input);
        // A whitespace-only entry: after the click the engine's recorded chat must still be empty,
        // so nothing reached sendChatMessage.
        input.setText("  ");
        room.findViewById(R.id.chat_send_btn).performClick();
        assertTrue(engine.getSentChat().isEmpty());
        input.setText("See you");
        room.findViewById(R.id.chat_send_btn).performClick();
        // The real text reaches the engine exactly as typed, and the input is then cleared to an
        // empty string.
        assertEquals("See you", engine.getSentChat().get(0));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void tappingTheMicAfterAPhoneCallEndedTheEngineDoesNotCrash() throws Exception {
        // Same answers as the first test, so the room reaches the entered state before the phone
        // call starts.
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":51,\"title\":\"Reading seminar\",\"startTime\":0,"
                + "\"endTime\":3600000,\"teacher\":{\"id\":100,\"name\":\"Teacher Li\"}}}");
        server.answer(EPISODE + "/ticket", "{\"code\":1,\"data\":{\"id\":9,\"host\":\"live.example\"}}");
        server.answer("/android/ke/assistant", "{\"code\":1,\"datas\":[101]}");
        server.answer(EPISODE + "/servers", "{\"code\":1,\"data\":{}}");

        Intent intent = new Intent().putExtra("episode_id", 51).putExtra("lecture_id", 3).putExtra("play_type", 1);
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        waitFor(() -> liveOf(room) != null && engineOf(liveOf(room)).getTicket() != null);
        RoomInfo info = new RoomInfo();
        info.setRoomId(51);
        info.setTeacherId(100);
        engineOf(liveOf(room)).reportRoomInfo(info);
        // Room info reaching the activity is awaited so the mic click below runs against a room
        // that has had its info.
        waitFor(() -> room.getRoomInfo() != null);

        // After onPhoneCallStart the AilyunAdapter field reads null. The mic click then runs with
        // no engine, and the test passes only if it neither throws nor sets the field again.
        room.onPhoneCallStart();
        assertEquals(null, liveOf(room));
        room.findViewById(R.id.chat_mic_port).performClick();
        assertEquals(null, liveOf(room));
    }

    @Test
    public void anEpisodeThatFailsToLoadShowsTheInitFailureAndAsksNoTicket() throws Exception {
        // Only the episode path is answered, with status 500; no ticket, assistant or servers
        // answer is queued.
        server.answer("/android/ke/episodes/52", 500, "{}");

        // No lecture_id extra here, unlike the other tests.
        Intent intent = new Intent().putExtra("episode_id", 52).putExtra("play_type", 1);
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();

        // Waits for an InitFailDialog fragment to be added. After that, no ticket request may have
        // been recorded and no engine may have been created.
        waitFor(() -> room.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VideoActivity.InitFailDialog));
        assertTrue(server.requests("/android/ke/episodes/52/ticket").isEmpty());
        assertEquals(null, liveOf(room));
    }

    /**
     * Builds a chat message whose sender carries the given id and name; the middle UserInfo
     * argument is the same for every message.
     */
    private static Message message(int userId, String name, String content) {
        Message message = new Message();
        message.setUser(new UserInfo(userId, 1, name));
        message.setContent(content);
        return message;
    }

    /**
     * Shadow.extract returns the ShadowLive that Robolectric attached to this Live, which is how
     * the test reads the recorded ticket and chat.
     */
    private static ShadowLive engineOf(Live live) {
        return Shadow.extract(live);
    }

    /**
     * The engine lives in the private field AilyunAdapter; renaming that field makes
     * getDeclaredField throw NoSuchFieldException and fails these tests.
     */
    private static Live liveOf(LiveActivity room) throws Exception {
        Field field = LiveActivity.class.getDeclaredField("AilyunAdapter");
        field.setAccessible(true);
        return (Live) field.get(room);
    }

    /**
     * The id is read by reflection on the ticket's runtime class; getDeclaredField only sees
     * fields declared on that exact class, not inherited ones.
     */
    private static int ticketId(ShadowLive engine) throws Exception {
        Field field = engine.getTicket().getClass().getDeclaredField("id");
        field.setAccessible(true);
        return field.getInt(engine.getTicket());
    }

    /**
     * The check runs before any idling, so a condition that is already true returns at once.
     * Otherwise the helper sleeps 10 ms and runs the main looper's queued work between checks, and
     * fails with "timed out" once 10 seconds have passed.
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
     * Like a BooleanSupplier but allowed to throw, so checks can call the reflective helpers
     * directly.
     */
    private interface Check {
        boolean done() throws Exception;
    }
}
