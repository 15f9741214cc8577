/*
 * Tests the self-study home under Robolectric by routing a path, building ZixiHomeActivity from
 * the started intent and polling for the teacher name to show what the page bound. The detail path
 * loads one room and must land the pager on the expected lesson, and swiping must rebind the
 * shared teacher field and enter button. The bare home path must ask only the room list and, with
 * no room selected, start the sale centre. Each test starts a fresh ApiStandIn server that records
 * requests, and stops it afterwards.
 */
package com.vallenix.android.module.zixi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.buy.ZixiSaleCenterActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * The self-study room's home: the detail path shows the room's card and its lessons, on the
 * first lesson not yet finished; the home with no room chosen sends the user to the rooms' sale
 * centre.
 */
@RunWith(RobolectricTestRunner.class)
public class ZixiHomeActivityTest {
    /**
     * Room detail endpoint, answered per test so each can give its own lessons.
     */
    private static final String DETAIL = "/studyroom/android/user_study_rooms/detail_v2";
    /**
     * Room list endpoint, used only by the home path with no room id.
     */
    private static final String LIST = "/studyroom/android/user_study_rooms";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 10 ms and idles the main looper, giving up silently after 5000 ms so the next
     * assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Takes the intent the router started from a plain activity; the assertTrue fails the test if
     * the path has no route.
     */
    private static Intent routed(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theRoomIsShownOnItsNextLesson() throws Exception {
        // Lesson 11 has playStatus 3 and lesson 12 playStatus 1; the test expects the pager on
        // lesson 12, index 1.
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":7,\"type\":1,\"title\":\"Xingce\","
                + "\"studyRoom\":{\"shortTitle\":\"Xingce room\",\"startTime\":1700000000000,\"endTime\":1702592000000},"
                + "\"lessons\":["
                + "{\"id\":11,\"episode\":{\"id\":90,\"playStatus\":3},\"lesson\":{\"shortTitle\":\"Day 1\",\"teacher\":{\"name\":\"Wang\"}}},"
                + "{\"id\":12,\"episode\":{\"id\":91,\"playStatus\":1},\"lesson\":{\"shortTitle\":\"Day 2\",\"teacher\":{\"name\":\"Li\"},"
                + "\"studyDesc\":\"Read chapter 2\"}}]}}");
        Intent intent = routed("/studyroom/detail/7");
        assertEquals(ZixiHomeActivity.class.getName(), intent.getComponent().getClassName());
        ZixiHomeActivity page = Robolectric.buildActivity(ZixiHomeActivity.class, intent).setup().get();
        TextView teacher = page.findViewById(R.id.zixi_teacher_name);
        // The teacher field shows the current page's lesson, so seeing "Li" means the pager has
        // settled on lesson 12.
        waitFor(() -> "Li".contentEquals(teacher.getText()));

        assertEquals("Xingce room", ((TextView) page.findViewById(R.id.zixi_room_title)).getText().toString());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());
        // The rule text comes from the current lesson's studyDesc, which only lesson 12 has.
        assertEquals("Read chapter 2", ((TextView) page.findViewById(R.id.zixi_room_rule)).getText().toString());
        assertEquals("开始训练", ((TextView) page.findViewById(R.id.lesson_enter_btn)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.room_loading).getVisibility());
        // The 7 in the routed path must reach the request as user_study_room_id.
        assertTrue(server.requests(DETAIL).get(0).query.contains("user_study_room_id=7"));
    }

    @Test
    public void aReciteLessonAfterALockedOneCanBeEntered() throws Exception {
        // 2 * 60 * 60 * 1000 = 7200000 ms ahead of the real clock, so the first lesson is still in
        // the future whenever the test runs.
        long inTwoHours = System.currentTimeMillis() + 2 * 60 * 60 * 1000L;
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":7,\"type\":3,\"title\":\"Words\","
                + "\"studyRoom\":{\"shortTitle\":\"Words room\",\"startTime\":1700000000000,\"endTime\":1702592000000},"
                + "\"lessons\":["
                + "{\"id\":11,\"episode\":{\"id\":90,\"playStatus\":0,\"startTime\":" + inTwoHours + "},"
                + "\"lesson\":{\"shortTitle\":\"Day 1\",\"teacher\":{\"name\":\"Wang\"}}},"
                + "{\"id\":12,\"episode\":{\"id\":91,\"playStatus\":1},\"lesson\":{\"shortTitle\":\"Day 2\",\"teacher\":{\"name\":\"Li\"}}}]}}");
        ZixiHomeActivity page = Robolectric.buildActivity(ZixiHomeActivity.class, routed("/studyroom/detail/7")).setup().get();
        TextView teacher = page.findViewById(R.id.zixi_teacher_name);
        TextView enter = page.findViewById(R.id.lesson_enter_btn);
        // With lesson 11 unstarted, the page stays on index 0, whose teacher is Wang.
        waitFor(() -> "Wang".contentEquals(teacher.getText()));
        assertEquals("开课前30分钟可进入自习室", enter.getText().toString());
        assertFalse(enter.isEnabled());

        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        waitFor(() -> "Li".contentEquals(teacher.getText()));

        // Lesson 12 comes after the locked lesson 11, yet its button is enabled with a different
        // label.
        assertEquals("进入自习室", enter.getText().toString());
        assertTrue(enter.isEnabled());
    }

    @Test
    public void withNoRoomChosenTheHomeOpensTheSaleCentre() throws Exception {
        server.answer(LIST, "{\"code\":1,\"data\":[{\"id\":7,\"title\":\"a\",\"selected\":false},"
                + "{\"id\":8,\"title\":\"b\",\"selected\":false}]}");
        Intent intent = routed("/xingce/studyroom/home");
        ZixiHomeActivity page = Robolectric.buildActivity(ZixiHomeActivity.class, intent).setup().get();
        // A one-slot array lets the lambda keep the intent, since getNextStartedActivity removes
        // it from the queue.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);

        assertNotNull(next[0]);
        assertEquals(ZixiSaleCenterActivity.class.getName(), next[0].getComponent().getClassName());
        // The xingce prefix of the routed path is expected on the list request as tiku_prefix.
        assertTrue(server.requests(LIST).get(0).query.contains("tiku_prefix=xingce"));
        // Both listed rooms have selected false, so the page must go to the sale centre without
        // loading any room's detail.
        assertTrue(server.requests(DETAIL).isEmpty());
    }
}
