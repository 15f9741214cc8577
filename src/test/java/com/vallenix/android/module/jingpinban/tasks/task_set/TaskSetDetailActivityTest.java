/*
 * Tests the task set detail screen opened through its route. Each test answers the set detail
 * endpoint, and open() routes to a fixed taskSet URL. It checks that the router resolved to
 * TaskSetDetailActivity and builds that activity. It then pumps the main looper until the request
 * was made and answered, and returns the screen's RecyclerView. One test checks a title row above
 * two task rows; the other checks an empty set.
 */
package com.vallenix.android.module.jingpinban.tasks.task_set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * The coaching class: a task set opened from its route
 * (/jingpinban/taskSet/{lectureId}/{taskSetId}/{type}) asks for the set of that lecture and lists its tasks under the set's title.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSetDetailActivityTest {
    /**
     * The only endpoint asked. Its query carries just the lecture id and the set id.
     */
    private static final String DETAIL = "/primelecture/android/user_prime_lectures/task_set_detail";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private RecyclerView open() throws Exception {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The path segments 12, 34 and 2 are the lecture id, the set id and the type. Only the
        // first two appear in the expected query.
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/jingpinban/taskSet/12/34/2").build());
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early if the route resolves to some other screen.
        assertEquals(TaskSetDetailActivity.class.getName(), intent.getComponent().getClassName());
        TaskSetDetailActivity activity = Robolectric.buildActivity(TaskSetDetailActivity.class, intent)
                .setup().get();
        // Up to 100 rounds of 20 ms until the detail request is seen, then 20 fixed rounds so the
        // answer is bound.
        for (int i = 0; i < 100 && api.requests(DETAIL).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void theSetListsItsTasksUnderItsTitle() throws Exception {
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"typeName\":\"Tutoring\",\"title\":\"Week one\",\"subTasks\":["
                + "{\"id\":1,\"taskType\":2,\"title\":\"Q and A\",\"subTitle\":\"Mon\"},"
                + "{\"id\":2,\"taskType\":2,\"title\":\"Review\",\"subTitle\":\"Tue\"}]}}");

        RecyclerView list = open();

        // Two sub-tasks give 3 items, because row 0 holds the set's title "Week one".
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Week one", ((TextView) list.getChildAt(0).findViewById(R.id.task_name)).getText().toString());
        assertEquals("user_lecture_id=12&task_set_id=34", api.requests(DETAIL).get(0).query);
    }

    @Test
    public void aSetWithNoTasksShowsNoRows() throws Exception {
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"typeName\":\"Tutoring\",\"title\":\"Week two\",\"subTasks\":[]}}");

        // With no sub-tasks there is not even a title row: 0 items.
        assertEquals(0, open().getAdapter().getItemCount());
    }
}
