/*
 * Tests the class home screen: its list of tasks day by day, the calendar dialog that resets the
 * list's day, and what happens when the user has no class. route() opens a URL through Router with
 * tiCourse=xingce and returns the Intent it started, and JPBHomeActivity is built from it. Before
 * that, answers for the detail, extra-entry, daily-task, syllabus and phase endpoints are queued
 * on ApiStandIn. waitFor(path) holds until a request for that path is recorded, then drains the
 * looper a while longer so the answer is bound. The tests then lay out the list or search the
 * dialog and check rows, request queries, started Intents, toasts and the guide popup.
 */
package com.vallenix.android.module.jingpinban.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * The coaching class: its home (/jingpinban/home) shows the class's tasks day by day, paged
 * back in time, and a task opens its target; a user with no class of the course is sent to the buy page.
 */
@RunWith(RobolectricTestRunner.class)
public class JPBHomeActivityTest {
    /**
     * Class-list endpoint, asked only when the route carries no lectureId.
     */
    private static final String LIST = "/primelecture/android/user_prime_lectures";
    private static final String DETAIL = "/primelecture/android/user_prime_lectures/detail";
    private static final String EXTRA = "/primelecture/android/user_prime_lectures/extra_entry";
    /**
     * Daily-task endpoint; its query holds the lecture id followed by paging fields.
     */
    private static final String DAYS = "/primelecture/android/user_prime_lectures/history_daily_tasks";
    private static final String SYLLABUS = "/primelecture/android/user_prime_lectures/get_syllabus";
    private static final String PHASE = "/primelecture/android/user_prime_lectures/get_syllabus_phase";
    /**
     * One day in milliseconds; with it the second day of tasks lies exactly one day before today.
     */
    private static final long DAY = 24L * 3600 * 1000;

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
     * Router is initialised on each call so it holds the application before opening. The request
     * adds tiCourse next to the URL's own query. The result is null if the route starts nothing.
     */
    private Intent route(String url) {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl(url).putParam("tiCourse", "xingce").build());
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The first loop waits up to 150 × 20 ms for the request to be recorded. Because a request is
     * recorded before its answer is parsed and posted, the second loop then always drains the
     * looper 20 more times, about 400 ms.
     */
    private void waitFor(String path) throws Exception {
        for (int i = 0; i < 150 && api.requests(path).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theHomeListsTheTasksOfEachDay() throws Exception {
        // The first day's dayTime is the current time, so it is the list's newest day.
        long today = System.currentTimeMillis();
        // The detail answer gives class 7, and the extra-entry and daily-task requests are
        // expected to carry that same id.
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":7,\"validStatus\":1,\"masterLive\":{},"
                + "\"lecture\":{\"id\":3,\"title\":\"Essay class\",\"course\":{\"id\":2,\"title\":\"Essay\"}}}}");
        api.answer(EXTRA, "{\"code\":1,\"data\":{\"showTaskDailyReport\":true}}");
        // Day one holds an exercise task (taskType 5, with a tikuExercise payload whose prefix is
        // kaoyan) and a live-class task (taskType 1). The day before holds one review task. The
        // exercise is expected to open a question screen and the live class to only show a toast.
        api.answer(DAYS, "{\"code\":1,\"data\":[{\"dayTime\":" + today + ",\"taskCount\":1,\"finishCount\":0,\"tasks\":["
                + "{\"id\":11,\"title\":\"Essay drill\",\"taskType\":5,\"status\":5,\"payload\":{\"taskType\":5,"
                + "\"tikuExercise\":{\"id\":31,\"tikuCourseId\":1,\"tikuPrefix\":\"kaoyan\",\"tikuExerciseId\":3}}},"
                + "{\"id\":14,\"title\":\"Live class\",\"taskType\":1,\"status\":1,\"payload\":{\"taskType\":1}}]},"
                + "{\"dayTime\":" + (today - DAY) + ",\"taskCount\":1,\"finishCount\":1,\"tasks\":["
                + "{\"id\":12,\"title\":\"Logic review\",\"taskType\":2}]}]}");

        Intent intent = route("/jingpinban/home?lectureId=7");
        // The route must resolve to the home activity before the activity is built from it.
        assertEquals(JPBHomeActivity.class.getName(), intent.getComponent().getClassName());
        JPBHomeActivity activity = Robolectric.buildActivity(JPBHomeActivity.class, intent).setup().get();
        waitFor(DAYS);

        RecyclerView list = activity.findViewById(R.id.list_view);
        // 20000 px of height makes the RecyclerView create a child for every row that is loaded,
        // not just the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        List<View> rows = new ArrayList<>();
        // Only task cards contain task_name, so day headers and other rows are skipped and
        // rows.get(0) is the first task card.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.task_name);
            if (name != null) {
                titles.add(name.getText().toString());
                rows.add(list.getChildAt(i));
            }
        }
        // The stand-in answers every page alike; the first page's two days come first.
        assertEquals("[Essay drill, Live class, Logic review]", titles.subList(0, 3).toString());
        // The lectureId 7 from the route is sent as user_lecture_id.
        assertEquals("user_lecture_id=7", api.requests(EXTRA).get(0).query);
        // Only the prefix is checked because paging fields follow the lecture id.
        assertTrue(api.requests(DAYS).get(0).query, api.requests(DAYS).get(0).query.startsWith("user_lecture_id=7&"));
        // The day's two cards stand apart: the list pulls them 36dp into each other's see-through margins.
        assertTrue(rows.get(0).getBottom() < rows.get(1).getTop());

        // The exercise task opens its exercise, for a result.
        rows.get(0).performClick();
        // The screen started for the exercise task has a class name ending in
        // KaoyanQuestionActivity, in line with the payload's kaoyan prefix.
        Intent exercise = shadowOf(activity).getNextStartedActivity();
        assertTrue(exercise.getComponent().getClassName().endsWith("KaoyanQuestionActivity"));
        // The same start must also appear as started for a result, with requestCode 526.
        assertEquals(526, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A live class that has not started opens nothing.
        rows.get(1).performClick();
        // The looper is drained so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The exercise's Intent was already taken, so null here means the live-class tap started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("直播课暂未开始", toast.getText().toString());
    }

    @Test
    public void aDayPickedInTheCalendarBecomesTheListsDay() throws Exception {
        // The class has no daily tasks, so the list is empty and only the calendar is exercised.
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":7,\"validStatus\":1,\"masterLive\":{},\"lecture\":{\"id\":3}}}");
        api.answer(DAYS, "{\"code\":1,\"data\":[]}");
        api.answer(SYLLABUS, "{\"code\":1,\"data\":{\"phases\":[{\"id\":1,\"title\":\"Basics\"},{\"id\":2,\"title\":\"Practice\"}]}}");
        // The phase answer lists two dated tasks under one subject; "Day one" is the one picked in
        // the dialog.
        api.answer(PHASE, "{\"code\":1,\"data\":{\"id\":1,\"title\":\"Basics\",\"subjects\":[{\"title\":\"Reading\",\"tasks\":["
                + "{\"title\":\"Day one\",\"dayTime\":1746576000000,\"finishCount\":1,\"totalCount\":1},"
                + "{\"title\":\"Day two\",\"dayTime\":1746662400000,\"finishCount\":0,\"totalCount\":2}]}]}}");

        JPBHomeActivity activity = Robolectric.buildActivity(JPBHomeActivity.class,
                route("/jingpinban/home?lectureId=7")).setup().get();
        waitFor(DAYS);
        // The calendar button is reached through the activity's field; its click should ask for
        // the syllabus and then for a phase.
        activity.calendarFloat.performClick();
        waitFor(PHASE);

        // The syllabus request carries only the lecture id.
        assertEquals("user_lecture_id=7", api.requests(SYLLABUS).get(0).query);
        String phase = api.requests(PHASE).get(0).query;
        // A phase_id follows the lecture id; the test does not fix which phase is asked first.
        assertTrue(phase, phase.startsWith("user_lecture_id=7&phase_id="));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counting first lets the request made by the pick be found at index asked.
        int asked = api.requests(DAYS).size();
        findText(dialog.getWindow().getDecorView(), "Day one").performClick();
        waitFor(DAYS);

        // Picking a day closes the dialog.
        assertFalse(dialog.isShowing());
        // The pick must trigger a fresh daily-task request.
        assertTrue(api.requests(DAYS).size() > asked);
        // The new request's max_day_time starts with 17465, the leading digits that both dayTime
        // values in the phase answer share.
        assertTrue(api.requests(DAYS).get(asked).query, api.requests(DAYS).get(asked).query.contains("max_day_time=17465"));
        // the first-visit guide points out the day row's calendar
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The row (the nearest clickable view) holding the given text. */
    private static View findText(View view, String text) {
        // Depth-first search. On a TextView whose text equals the given text, it climbs parents
        // until it reaches a clickable view. If no ancestor is clickable the climb reaches the
        // window root, whose parent is not a View, so the cast fails; a detached view's null
        // parent fails on isClickable.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            return row;
        }
        // Children are searched in order and the first match wins, so with repeated text the
        // earliest row in the tree is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match anywhere under this view.
        return null;
    }

    @Test
    public void aUserWithNoClassIsSentToTheBuyPage() throws Exception {
        // An empty class list means the user has no class of this course.
        api.answer(LIST, "{\"code\":1,\"data\":[]}");

        // Without lectureId the home has to look up the user's classes by course first.
        JPBHomeActivity activity = Robolectric.buildActivity(JPBHomeActivity.class, route("/jingpinban/home")).setup().get();
        waitFor(LIST);

        // tiCourse from the route is sent as tiku_prefix, asking for the first page of 10.
        assertEquals("tiku_prefix=xingce&start=0&len=10", api.requests(LIST).get(0).query);
        assertTrue(activity.isFinishing());
        // With no class the activity finishes without ever asking for a class detail.
        assertTrue(api.requests(DETAIL).isEmpty());
    }
}
