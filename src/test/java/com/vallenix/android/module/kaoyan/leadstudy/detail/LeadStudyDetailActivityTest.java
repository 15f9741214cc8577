/*
 * Checks the lead-study detail page opened through Router, with an ApiStandIn server answering the
 * camp, calendar and tasks paths. The first test waits until the task list holds its header and
 * two tasks. It then checks each request's query and the header, lays out the calendar, taps the
 * first day, and checks the second tasks request. The second test taps a locked task, which gives
 * a toast and starts nothing, and an open reading task, which posts finish_task and then starts
 * the reading route. The third test checks that a route with neither a camp nor a content id
 * finishes in onCreate without any request.
 */
package com.vallenix.android.module.kaoyan.leadstudy.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Lead study: /{tiCourse}/leadstudy/detail loads the camp, then its calendar, then today's tasks; choosing another
 * day on the calendar loads that day's tasks. A screen opened with neither a camp nor a content id closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadStudyDetailActivityTest {
    /**
     * Camp detail; the first of the three loads.
     */
    private static final String DETAIL = "/android/kaoyan/leadstudy/one";
    /**
     * The calendar, whose today value picks the date of the first tasks request.
     */
    private static final String CALENDAR = "/android/kaoyan/leadstudy/calendar";
    /**
     * One day's tasks, requested again with another date when a calendar cell is tapped.
     */
    private static final String TASKS = "/android/kaoyan/leadstudy/tasks";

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
     * Polls up to 300 times, about 3 seconds, without asserting. The checks that follow fail if
     * the wait ran out.
     */
    private static void idle(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Routes from a blank activity, checks the target class, and returns an unstarted controller
     * so that each test picks setup() or create().
     */
    private ActivityController<LeadStudyDetailActivity> open(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LeadStudyDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LeadStudyDetailActivity.class, intent);
    }

    /**
     * A task JSON entry with type 1 and status 1, so its rows use the same kind as the first
     * test's.
     */
    private static String task(int id, String title) {
        return "{\"id\":" + id + ",\"type\":1,\"title\":\"" + title + "\",\"status\":1}";
    }

    @Test
    public void campShowsItsCalendarAndTheChosenDaysTasks() throws Exception {
        // peopleCnt 12 feeds the header subtitle checked below.
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":3,\"title\":\"Spring camp\",\"target\":\"Read daily\","
                + "\"userStatus\":1,\"campStatus\":2,\"peopleCnt\":12,\"userHeadImgs\":[\"a.png\",\"b.png\"]}}");
        // Three calendar days, the middle one equal to today, so the first tasks request uses
        // today's day value.
        server.answer(CALENDAR, "{\"code\":1,\"data\":{\"today\":20261215,\"finishedDays\":1,\"awayAwardDays\":2,"
                + "\"calendar\":[{\"day\":20261214,\"week\":\"Mon\",\"status\":2},{\"day\":20261215,\"week\":\"Tue\",\"status\":1},"
                + "{\"day\":20261216,\"week\":\"Wed\",\"status\":0}]}}");
        server.answer(TASKS, "{\"code\":1,\"data\":{\"date\":20261215,\"taskCnt\":2,\"tasks\":[" + task(7, "Notes") + ","
                + task(8, "Review") + "]}}");

        LeadStudyDetailActivity page = open("/kaoyan/leadstudy/detail?campId=3").setup().get();
        RecyclerView tasks = page.findViewById(R.id.task_container);
        RecyclerView calendar = page.findViewById(R.id.calendar_container);
        // Three items means the count header plus both tasks have been bound.
        idle(() -> tasks.getAdapter().getItemCount() >= 3);

        // The route's campId is sent as camp_id.
        assertTrue(server.requests(DETAIL).get(0).query.startsWith("camp_id=3&"));
        // The date sent is the calendar's today value.
        assertTrue(server.requests(TASKS).get(0).query.startsWith("camp_id=3&date=20261215&"));
        // The expected subtitle embeds 12 from peopleCnt.
        assertEquals("12\u4eba\u5df2\u53c2\u52a0", ((TextView) page.findViewById(R.id.header_sub_title)).getText().toString());
        assertEquals(3, calendar.getAdapter().getItemCount());
        // the count header, then the two tasks
        assertEquals(3, tasks.getAdapter().getItemCount());

        // Without measure and layout the RecyclerView creates no child views, and getChildAt(0)
        // would return null.
        calendar.measure(0, 0);
        calendar.layout(0, 0, 1080, 300);
        // a cell shows its weekday over its day of the month; its tap still asks for the day's yyyyMMdd
        ViewGroup first = (ViewGroup) calendar.getChildAt(0);
        // Child 1 of a cell holds the day of the month, here the last two digits of the first
        // day's value.
        assertEquals("14", ((TextView) first.getChildAt(1)).getText().toString());
        first.performClick();
        idle(() -> server.requests(TASKS).size() >= 2);
        // The second tasks request carries the tapped cell's full day value, not its two-digit
        // label.
        assertTrue(server.requests(TASKS).get(1).query.startsWith("camp_id=3&date=20261214&"));
    }

    @Test
    public void anOpenReadingTaskIsReportedAndOpensItsReadingALockedOneOpensNothing() throws Exception {
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":3,\"title\":\"Spring camp\",\"userStatus\":1,\"campStatus\":2}}");
        server.answer(CALENDAR, "{\"code\":1,\"data\":{\"today\":20261215,\"calendar\":[{\"day\":20261215,\"week\":\"Tue\",\"status\":1}]}}");
        // Two reading tasks (type 6): id 7 is open with status 1, and id 9 is locked with status
        // 0.
        server.answer(TASKS, "{\"code\":1,\"data\":{\"date\":20261215,\"taskCnt\":2,\"tasks\":["
                + "{\"id\":7,\"type\":6,\"title\":\"Passage one\",\"status\":1},{\"id\":9,\"type\":6,\"title\":\"Passage two\",\"status\":0}]}}");
        // finish_task is answered only for POST requests.
        server.answer("POST", "/android/kaoyan/leadstudy/finish_task", "{\"code\":1,\"data\":true}");

        LeadStudyDetailActivity page = open("/kaoyan/leadstudy/detail?campId=3").setup().get();
        RecyclerView tasks = page.findViewById(R.id.task_container);
        idle(() -> tasks.getAdapter().getItemCount() >= 3);
        tasks.measure(0, 0);
        // A tall enough layout binds both task rows. Child 0 is the count header, and children 1
        // and 2 are the tasks in order.
        tasks.layout(0, 0, 1080, 1200);

        // The locked task starts nothing and only shows the expected toast.
        tasks.getChildAt(2).findViewById(R.id.task_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("\u4efb\u52a1\u5c1a\u672a\u5f00\u653e", toastText(ShadowToast.getLatestToast().getView()));

        // The open task is reported first, as task_id=7, and its reading then opens.
        tasks.getChildAt(1).findViewById(R.id.task_action).performClick();
        idle(() -> !server.requests("/android/kaoyan/leadstudy/finish_task").isEmpty());
        assertTrue(server.requests("/android/kaoyan/leadstudy/finish_task").get(0).query.startsWith("task_id=7"));
        Intent reading = shadowOf(page).getNextStartedActivity();
        // The reading is started through the router extra with its path, and taskId is passed as a
        // string.
        assertEquals("/kaoyan/leadread/detail", reading.getStringExtra("com.vallenix.android.router.url"));
        assertEquals("7", reading.getStringExtra("taskId"));
    }

    @Test
    public void noCampNorContentClosesTheScreen() throws Exception {
        // a screen that finishes in onCreate is not resumed
        LeadStudyDetailActivity page = open("/kaoyan/leadstudy/detail").create().get();

        // With no campId and no content id in the route, the page finishes during onCreate.
        assertTrue(page.isFinishing());
        // It also never asks for the camp.
        assertTrue(server.requests(DETAIL).isEmpty());
    }

    /** ToastUtils shows its text in a view of its own. */
    private static String toastText(View view) {
        // Depth-first search that returns the first TextView's text it finds, or null when there
        // is none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // The loop condition ends at once for a view that is not a ViewGroup, so leaf views other
        // than TextView return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
