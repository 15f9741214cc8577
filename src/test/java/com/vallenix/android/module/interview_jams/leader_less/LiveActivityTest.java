/*
 * Opens the leaderless group room through the Router and checks its loading, question numbering
 * and teardown. enterRoom keeps the ActivityController so tests can later drive pause, stop and
 * destroy themselves; openRoom returns just the activity. Two tests count registered listeners
 * through reflection. One counts the status listeners of the blankj UtilsActivityLifecycleImpl
 * across the activity's life, the other the engine callback's engineCallbackList across removal of
 * the KaoTiFragment. The last test publishes a room stage, destroys the room and checks that the
 * phase timer text stops changing.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.leader_less.kao_ti.KaoTiFragment;
import com.vallenix.android.module.video.data.RoomStage;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.JsonUtils3;
import unnamed.Router;

/**
 * Mock interview, the leaderless group room: /leader_less_group/live/{episodeId} enters the
 * room through the live engine (its stand-in) with the episode's ticket, then loads the room and
 * its questions; the title shows and the exam-questions tab numbers each question.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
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
     * closing assertion reports "timed out" if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns the controller rather than the activity so a test can move the activity through its
     * later lifecycle steps.
     */
    private ActivityController<LiveActivity> enterRoom() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/leader_less_group/live/8?bizType=5&bizId=3&kePrefix=gwy&tiCourse=gwy"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LiveActivity.class, intent).setup();
    }

    private LiveActivity openRoom() throws Exception {
        return enterRoom().get();
    }

    @Test
    public void theGroupRoomEntersAndNumbersItsQuestions() throws Exception {
        server.answer("/android/gwy/v3/episodes/8", "{\"code\":1,\"data\":{\"id\":8,\"bizType\":5,\"title\":\"Group eight\"}}");
        server.answer("/android/gwy/v3/ticket", "{\"code\":1,\"data\":{\"id\":8,\"key\":\"k8\"}}");
        server.answer("/dispatcher/android/gwy/config/server/list", "{\"code\":1,\"data\":{}}");
        server.answer("/interview/android/interview_jams/room_info_by_episode",
                "{\"code\":1,\"data\":{\"interviewJam\":{\"id\":12,\"title\":\"Group jam\",\"examForm\":3},"
                        + "\"roomUsers\":[{\"userId\":21,\"userJamId\":31,\"roomIndex\":1}],\"fakeTeacherVideos\":[]}}");
        // The jam sheet entries carry only question ids 41 and 42 with the gwy prefix; their
        // content comes from the universal questions call answered next.
        server.answer("/interview/android/interview_jams/jam_sheet",
                "{\"code\":1,\"data\":{\"questions\":[{\"tikuPrefix\":\"gwy\",\"tikuQuestionId\":41},"
                        + "{\"tikuPrefix\":\"gwy\",\"tikuQuestionId\":42}]}}");
        server.answer("/android/gwy/universal/questions",
                "{\"questions\":[{\"id\":41,\"content\":\"Question one\"},{\"id\":42,\"content\":\"Question two\"}]}");

        LiveActivity page = openRoom();
        // Waits until the loading view is gone before the title is checked.
        waitFor(() -> page.loadingView.getVisibility() == View.GONE);

        assertEquals("Group eight", page.topBarTitle.getText().toString());
        // The exam-questions page (kept next to the exam room) numbers the questions of the jam.
        waitFor(() -> page.findViewById(R.id.question_index_switcher) != null
                && ((RadioGroup) page.findViewById(R.id.question_index_switcher)).getChildCount() == 2);
        // The second radio button is labelled 2, so numbering starts at 1 and follows the sheet's
        // order.
        RadioGroup switcher = page.findViewById(R.id.question_index_switcher);
        assertEquals("2", ((TextView) switcher.getChildAt(1)).getText().toString());
        // replaceAll keeps only the questionIds parameter from the query; its value is 41,42 with
        // the comma URL-encoded as %2C.
        assertEquals("questionIds=41%2C42", server.requests("/android/gwy/universal/questions").get(0).query
                .replaceAll(".*(questionIds=[^&]*).*", "$1"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aClosedRoomStopsListeningToTheApp() throws Exception {
        // The listener list is private state of the library's lifecycle singleton, reached through
        // reflection so the test can count its entries.
        Class<?> lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
        Field instance = lifecycle.getDeclaredField("INSTANCE");
        Field listenersField = lifecycle.getDeclaredField("mStatusListeners");
        instance.setAccessible(true);
        listenersField.setAccessible(true);
        List<?> listeners = (List<?>) listenersField.get(instance.get(null));
        // Counts are taken relative to this starting size, so listeners already registered by
        // other activities do not matter.
        int before = listeners.size();
        ActivityController<LiveActivity> room = enterRoom();
        // Entering the room adds exactly one listener, and destroying the room must remove exactly
        // that one.
        assertEquals(before + 1, listeners.size());
        room.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }

    @Test
    public void aRemovedQuestionsPageLeavesTheEngine() throws Exception {
        LiveActivity page = openRoom();
        waitFor(() -> page.findViewById(R.id.question_index_switcher) != null);
        // callback is a private field of BaseEngine, read from the room's engine; its
        // engineCallbackList is counted before and after the fragment goes.
        Field callbackField = BaseEngine.class.getDeclaredField("callback");
        callbackField.setAccessible(true);
        Object callback = callbackField.get(page.getEngine());
        Field listField = callback.getClass().getDeclaredField("engineCallbackList");
        listField.setAccessible(true);
        List<?> listeners = (List<?>) listField.get(callback);
        int open = listeners.size();
        // Only KaoTiFragment instances are removed, with commitNow so the removal completes before
        // the count is read.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KaoTiFragment) {
                page.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
        }
        // Exactly one entry leaves the list when the questions page is removed.
        assertEquals(open - 1, listeners.size());
    }

    @Test
    public void aClosedRoomStopsItsStageClock() throws Exception {
        ActivityController<LiveActivity> room = enterRoom();
        LiveActivity page = room.get();
        // Waits until the room has assigned its view model, so the stage can be set without a null
        // dereference.
        waitFor(() -> page.viewModel != null);
        // A stage with 60000 ms already lapsed is published through the view model's LiveData
        // before the room is destroyed.
        page.viewModel.getRoomStageLiveData().setValue(
                JsonUtils3.fromJson("{\"name\":\"Free discussion\",\"lapsedTime\":60000}", RoomStage.class));
        room.pause().stop().destroy();
        // The text is captured after destroy, and waitFor keeps idling the main looper for 1.5 s
        // of real time before the text is compared again.
        String shown = page.phaseTimeView.getText().toString();
        long later = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(shown, page.phaseTimeView.getText().toString());
    }
}
