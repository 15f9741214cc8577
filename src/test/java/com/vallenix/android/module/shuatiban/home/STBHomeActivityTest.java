/*
 * Tests the drill class home. open() routes /shuatiban/home with course xingce and a class id,
 * builds the activity and waits for the expected request. The tests then measure and lay out the
 * RecyclerView by hand to read and click its rows. With id 5 the page asks for that class's
 * detail; with id 0 it asks for the user's classes of the course, and an empty list closes the
 * page. The live test follows a task click through STBLiveRouter, which fetches the episode, to
 * the live screen.
 */
package com.vallenix.android.module.shuatiban.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.room.STBLiveRouter;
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
 * The drill class: its home (/shuatiban/home) asks for the class's detail and lists the
 * teacher, then each day's title and tasks; a user with no class of the course is sent away.
 */
@RunWith(RobolectricTestRunner.class)
public class STBHomeActivityTest {
    /**
     * DETAIL answers one class's content, and LIST answers the user's classes for a course prefix.
     */
    private static final String DETAIL = "/primeshuati/android/user_prime_shuatis/detail";
    private static final String LIST = "/primeshuati/android/user_prime_shuatis";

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
     * Inits the Router and routes with a built RouteRequest, so the id goes in as a long param
     * rather than as URL text. It then waits up to 150 rounds of 20 ms for a request on path.
     * After that it idles 20 more rounds, since a recorded request does not mean the reply has
     * been parsed and bound on the main looper.
     */
    private STBHomeActivity open(long id, String path) throws Exception {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/shuatiban/home")
                .putParam("tiCourse", "xingce").putParam("id", id).build());
        Intent intent = shadowOf(from).getNextStartedActivity();
        STBHomeActivity activity = Robolectric.buildActivity(STBHomeActivity.class, intent).setup().get();
        for (int i = 0; i < 150 && api.requests(path).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theHomeListsTheTeacherAndEachDaysTasks() throws Exception {
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":5,\"primeShuati\":{\"id\":5,\"title\":\"Logic drill\"},"
                + "\"teacher\":{\"id\":3,\"name\":\"Ms Lin\",\"desc\":\"Logic\"},"
                + "\"modules\":[{\"id\":1,\"dayTime\":1700000000000,\"taskCount\":2,\"finishCount\":1,\"tasks\":["
                + "{\"id\":11,\"title\":\"Live drill\",\"taskType\":1,\"status\":10},"
                + "{\"id\":12,\"title\":\"Homework\",\"taskType\":2,\"status\":5,\"payload\":{\"taskType\":2,"
                + "\"tikuExercise\":{\"tikuCourseId\":1,\"tikuPrefix\":\"kaoyan\",\"tikuExerciseId\":3}}}]}]}}");

        STBHomeActivity activity = open(5, DETAIL);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter is set only after the detail reply is handled, so the test waits for it too.
        for (int i = 0; i < 150 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 1 teacher row + 1 day row + 2 task rows = 4 items.
        assertEquals(4, list.getAdapter().getItemCount());
        // Measuring and laying out the list in a 1080 by 4000 frame attaches a child view for
        // every row, so getChildAt can reach index 3.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("Ms Lin", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Homework", ((TextView) list.getChildAt(3).findViewById(R.id.task_name)).getText().toString());
        // The detail query begins with the class id taken from the route.
        assertTrue(api.requests(DETAIL).get(0).query.startsWith("user_prime_shuati_id=5"));

        // The unfinished homework opens its exercise.
        list.getChildAt(3).findViewById(R.id.item).performClick();
        Intent exercise = shadowOf(activity).getNextStartedActivity();
        // The homework's payload names the kaoyan prefix and exercise 3, and the started screen's
        // class name must end in KaoyanQuestionActivity.
        assertTrue(exercise.getComponent().getClassName().endsWith("KaoyanQuestionActivity"));
    }

    @Test
    public void aLiveTaskOpensItsLiveRoomFromItsEpisodeUnderItsCourse() throws Exception {
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":5,\"primeShuati\":{\"id\":5,\"title\":\"Logic drill\"},"
                + "\"teacher\":{\"id\":3,\"name\":\"Ms Lin\"},"
                + "\"modules\":[{\"id\":1,\"dayTime\":1700000000000,\"taskCount\":1,\"finishCount\":0,\"tasks\":["
                + "{\"id\":11,\"title\":\"Live drill\",\"taskType\":1,\"status\":3,\"payload\":{\"taskType\":1,"
                + "\"episode\":{\"id\":9,\"kePrefix\":\"kaoyan\",\"bizId\":3,\"bizType\":1}}}]}]}}");
        // The episode answer STBLiveRouter fetches; its request must carry the task's bizId of 3
        // as biz_id.
        api.answer("/android/kaoyan/v3/episodes/9", "{\"code\":1,\"data\":{\"id\":9,\"mediaType\":0,\"playStatus\":1}}");

        STBHomeActivity activity = open(5, DETAIL);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 150 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The last child is the only task row: the live drill with status 3 and an episode
        // payload.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.item).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        // The task click opens STBLiveRouter rather than the live screen. The test builds it and
        // polls up to 150 rounds until it starts something, then checks the episode query and the
        // STBLiveActivity target.
        STBLiveRouter router = Robolectric.buildActivity(STBLiveRouter.class, live).setup().get();
        for (int i = 0; i < 150 && shadowOf(router).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(api.requests("/android/kaoyan/v3/episodes/9").get(0).query.contains("biz_id=3"));
        assertTrue(shadowOf(router).getNextStartedActivity().getComponent().getClassName().endsWith("STBLiveActivity"));
    }

    @Test
    public void aUserWithNoClassOfTheCourseLeavesTheHome() throws Exception {
        api.answer(LIST, "{\"code\":1,\"data\":[]}");

        // Id 0 makes the page ask for the class list by tiku_prefix. An empty data array means no
        // class, so the page finishes.
        STBHomeActivity activity = open(0, LIST);

        assertTrue(activity.isFinishing());
        assertTrue(api.requests(LIST).get(0).query.startsWith("tiku_prefix=xingce"));
    }
}
