/*
 * Tests the task type screen, whose container fragment depends on the task type in the route. Type
 * 2 gets JpbTaskStatisticsFragment, with a statistics pager and day-by-day tasks. Type 5 gets
 * JPBTasksFragment, with a task list and a subject filter. Each test answers the stats endpoint,
 * and where needed the daily tasks endpoint, opens the route, and polls with idle() until the
 * expected requests or rows appear. It then lays out lists so it can read their child views.
 * findText and showsText search view trees for a given text.
 */
package com.vallenix.android.module.jingpinban.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.tasks.taskstatistics.StatisticsFragment;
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

import unnamed.Router;

/**
 * The coaching class: a task type's page (/jingpinban/{lectureId}/tasks/{taskType}) for a
 * statistics type shows the type's figures in its statistics pager and its tasks day by day.
 */
@RunWith(RobolectricTestRunner.class)
public class JPBTasksActivityTest {
    /**
     * Asked first. The failure tests show that when its statPayload is null, DAILY is never asked.
     */
    private static final String STATS = "/primelecture/android/user_prime_lectures/stat/single_type";
    /**
     * Daily tasks endpoint. The subject filter uses a sibling path with "_selection" appended.
     */
    private static final String DAILY = "/primelecture/android/user_prime_lectures/single_type_daily_tasks";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * The sleep gives background network work time to finish, and idle() then runs everything
     * queued on the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Exact width with an AT_MOST height lets the view take its content height, up to 4000 px.
     * Laying out to the measured height gives children real bounds, so getTop/getBottom
     * comparisons mean something.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void aStatisticsTypeShowsItsFiguresAndItsTasksByDay() throws Exception {
        // Worked figures: finishCount 3 and totalCount 5 display as "3/5", and studyTime 3,660,000
        // ms = 3,660 s = 61 min displays as "1h1m".
        api.answer(STATS, "{\"code\":1,\"data\":{\"taskType\":2,\"statPayload\":{\"taskType\":2,\"name\":\"Study room\","
                + "\"finishCount\":3,\"totalCount\":5,\"studyTime\":3660000,\"dailyStats\":["
                + "{\"dayTime\":1700000000000,\"score\":40,\"scoreRatio\":0.4},{\"dayTime\":1700086400000,\"score\":80,\"scoreRatio\":0.8}]}}}");
        // One day with two tasks. The wait below needs at least 3 items, and the tasks are read
        // from rows 1 and 2, so row 0 is not a task.
        api.answer(DAILY, "{\"code\":1,\"data\":[{\"dayTime\":1700086400000,\"tasks\":["
                + "{\"id\":1,\"title\":\"Room A\",\"subTitle\":\"9:00\",\"taskType\":2},"
                + "{\"id\":2,\"title\":\"Room B\",\"subTitle\":\"20:00\",\"taskType\":2}]}]}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/jingpinban/21/tasks/2");
        Intent intent = shadowOf(from).getNextStartedActivity();
        JPBTasksActivity activity = Robolectric.buildActivity(JPBTasksActivity.class, intent).setup().get();
        // Valid only for a statistics type. For type 5 the container holds JPBTasksFragment
        // instead, and this cast would fail.
        JpbTaskStatisticsFragment fragment = (JpbTaskStatisticsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until the adapter exists and holds at least 3 items, up to 150 idle() rounds.
        for (int i = 0; i < 150 && (fragment.contentList.getAdapter() == null
                || fragment.contentList.getAdapter().getItemCount() < 3); i++) {
            idle();
        }

        // STATS is matched exactly: the lecture id 21 and the type 2 come from the route path.
        assertEquals("user_lecture_id=21&type=2", api.requests(STATS).get(0).query);
        // max_day_time has a value not fixed by the test, so only the part before it is checked.
        assertTrue(api.requests(DAILY).get(0).query.startsWith("user_lecture_id=21&type=2&max_day_time="));
        RecyclerView list = fragment.contentList;
        layOut(list);
        assertEquals("Room A", ((TextView) list.getChildAt(1).findViewById(R.id.service_title)).getText().toString());
        assertEquals("Room B", ((TextView) list.getChildAt(2).findViewById(R.id.service_title)).getText().toString());

        // Finds the pager page among the child fragments. The last match wins, and if none
        // matches, page stays null and the next use throws.
        StatisticsFragment page = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof StatisticsFragment) {
                page = (StatisticsFragment) f;
            }
        }
        RecyclerView items = page.getView().findViewById(R.id.item_list);
        layOut(items);
        // Item 0 is the finish count and item 1 the study time, as derived from the STATS answer
        // above.
        assertEquals("3/5", ((TextView) items.getChildAt(0).findViewById(R.id.item_value)).getText().toString());
        assertEquals("1h1m", ((TextView) items.getChildAt(1).findViewById(R.id.item_value)).getText().toString());
    }

    @Test
    public void statisticsWithoutTheirFiguresSayTheLoadFailed() throws Exception {
        // A successful code with a null statPayload is the case that must produce the failure
        // toast.
        api.answer(STATS, "{\"code\":1,\"data\":{\"taskType\":2,\"statPayload\":null}}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/jingpinban/22/tasks/2");
        Robolectric.buildActivity(JPBTasksActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        String text = "";
        // Polls until the latest toast's message view reads the failure text, reading the text
        // through the toast's own view each round.
        for (int i = 0; i < 150 && !"加载失败".equals(text); i++) {
            idle();
            Toast toast = ShadowToast.getLatestToast();
            text = toast == null ? "" : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
        }

        assertEquals("加载失败", text);
        // Without figures, the daily tasks are never requested.
        assertTrue(api.requests(DAILY).isEmpty());
    }

    @Test
    public void statisticsThatFailedToLoadStillGoBack() throws Exception {
        api.answer(STATS, "{\"code\":1,\"data\":{\"taskType\":2,\"statPayload\":null}}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/jingpinban/22/tasks/2");
        JPBTasksActivity activity = Robolectric.buildActivity(JPBTasksActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits for the STATS request, then one extra idle() so its answer is handled before the
        // back tap.
        for (int i = 0; i < 150 && api.requests(STATS).isEmpty(); i++) {
            idle();
        }
        idle();

        JpbTaskStatisticsFragment fragment = (JpbTaskStatisticsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Back must still finish the activity after the failed load.
        fragment.backImg.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aListTypeOpensTheTaskListWithItsTasks() throws Exception {
        // Type 5 makes the container a JPBTasksFragment rather than the statistics fragment.
        api.answer(STATS, "{\"code\":1,\"data\":{\"taskType\":5,\"statPayload\":{\"taskType\":5,\"name\":\"Exercises\","
                + "\"finishCount\":1,\"totalCount\":2}}}");
        api.answer(DAILY, "{\"code\":1,\"data\":[{\"dayTime\":1700086400000,\"tasks\":["
                + "{\"id\":1,\"title\":\"Exercise A\",\"taskType\":5},{\"id\":2,\"title\":\"Exercise B\",\"taskType\":5}]}]}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/jingpinban/23/tasks/5");
        JPBTasksActivity activity = Robolectric.buildActivity(JPBTasksActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        JPBTasksFragment fragment = (JPBTasksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        for (int i = 0; i < 150 && (fragment.recyclerView.getAdapter() == null
                || fragment.recyclerView.getAdapter().getItemCount() < 3); i++) {
            idle();
        }

        // The lecture id 23 and type 5 come from the route, and more parameters follow.
        assertTrue(api.requests(DAILY).get(0).query.startsWith("user_lecture_id=23&type=5&"));
        layOut(fragment.recyclerView);
        // Row 0 is not a task. showsText searches each row's whole view tree, because the title's
        // view id is not used here.
        assertTrue(showsText(fragment.recyclerView.getChildAt(1), "Exercise A"));
        assertTrue(showsText(fragment.recyclerView.getChildAt(2), "Exercise B"));
        // The cards stand apart: the list pulls neighbours 15dp into each other's see-through margins.
        assertTrue(fragment.recyclerView.getChildAt(1).getBottom() < fragment.recyclerView.getChildAt(2).getTop());
    }

    @Test
    public void aSubjectPickedInTheFilterReloadsTheTasksForIt() throws Exception {
        api.answer(STATS, "{\"code\":1,\"data\":{\"taskType\":5,\"statPayload\":{\"taskType\":5,\"name\":\"Exercises\","
                + "\"finishCount\":1,\"totalCount\":2}}}");
        api.answer(DAILY, "{\"code\":1,\"data\":[{\"dayTime\":1700086400000,\"tasks\":["
                + "{\"id\":1,\"title\":\"Exercise A\",\"taskType\":5},{\"id\":2,\"title\":\"Exercise B\",\"taskType\":5}]}]}");
        // Subjects for the filter dialog: the id 2 of "Linear algebra" is what the reload query
        // must carry.
        api.answer(DAILY + "_selection", "{\"code\":1,\"data\":{\"subjects\":[{\"id\":1,\"name\":\"Advanced maths\"},"
                + "{\"id\":2,\"name\":\"Linear algebra\"}]}}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/jingpinban/23/tasks/5");
        JPBTasksActivity activity = Robolectric.buildActivity(JPBTasksActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits only for the first DAILY request, so that the filter label exists before it is
        // searched for.
        for (int i = 0; i < 150 && api.requests(DAILY).isEmpty(); i++) {
            idle();
        }
        // the label says what it filters, and a tap on its word opens the subjects
        TextView course = (TextView) findText(activity.getWindow().getDecorView(), "All subjects");
        // The label keeps this reference, so its text can be checked again after the pick.
        course.performClick();
        // The dialog the label's tap just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The subjects arrive asynchronously, so the test polls until their names are in the
        // dialog.
        for (int i = 0; i < 150 && findText(dialog.getWindow().getDecorView(), "Linear algebra") == null; i++) {
            idle();
        }
        // a finger on the subject's word: the nearest view around it that takes a tap
        View view = findText(dialog.getWindow().getDecorView(), "Linear algebra");
        // Climbs from the matched TextView to the first ancestor with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The pick must trigger a second DAILY request, and the test waits up to 150 rounds for
        // it.
        for (int i = 0; i < 150 && api.requests(DAILY).size() < 2; i++) {
            idle();
        }

        assertEquals(2, api.requests(DAILY).size());
        // subject_id=2 is the id of "Linear algebra" in the selection answer.
        assertTrue(api.requests(DAILY).get(1).query.contains("&subject_id=2"));
        // After the pick, the label shows the subject's name and the dialog is dismissed.
        assertEquals("Linear algebra", course.getText().toString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first, parent before children. Returns the first TextView whose text equals the given
     * text exactly, or null if none does. contentEquals compares the characters of any
     * CharSequence, including styled text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Like findText, but returns only whether any TextView in the subtree shows the exact text.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
