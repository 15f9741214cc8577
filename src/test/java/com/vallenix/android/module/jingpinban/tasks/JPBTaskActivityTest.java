/*
 * Tests that a task screen, opened by its route, loads the task and that tapping its card starts
 * the task's exercise screen. The test answers the task detail endpoint with a task of taskType 5
 * whose payload names an exercise. It then routes to the task URL and polls until the name field
 * is filled. It checks the sent query and the activity the click started.
 */
package com.vallenix.android.module.jingpinban.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * One task of the coaching class (/jingpinban/lecture/{lectureId}/task/{taskId}): its card, which
 * opens the task's target.
 */
@RunWith(RobolectricTestRunner.class)
public class JPBTaskActivityTest {
    private static final String TASK = "/primelecture/android/user_prime_lectures/task_detail";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void theTaskCardOpensItsExercise() throws Exception {
        // The payload's tikuExercise block is what the card's click is expected to turn into a
        // KaoyanQuestionActivity intent.
        api.answer(TASK, "{\"code\":1,\"data\":{\"id\":13,\"title\":\"Reading task\",\"taskType\":5,\"status\":5,"
                + "\"suggest\":\"Two questions\",\"payload\":{\"taskType\":5,\"tikuExercise\":{\"id\":31,"
                + "\"tikuCourseId\":1,\"tikuPrefix\":\"kaoyan\",\"tikuExerciseId\":3}}}}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The 7 in the path comes back as user_lecture_id=7 in the query, and 13 is the task id.
        Router.getInstance().open(from, "/jingpinban/lecture/7/task/13");
        JPBTaskActivity activity = Robolectric.buildActivity(JPBTaskActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView name = activity.findViewById(R.id.task_name);
        // Polls up to 150 rounds of 20 ms until the name view shows any text, which means the
        // answer has been bound.
        for (int i = 0; i < 150 && name.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Reading task", name.getText().toString());
        // A prefix check, since further parameters follow the lecture id.
        assertTrue(api.requests(TASK).get(0).query.startsWith("user_lecture_id=7"));
        // performClick runs the listener at once, and the started intent is taken from the shadow
        // rather than launched.
        activity.findViewById(R.id.card).performClick();
        Intent exercise = shadowOf(activity).getNextStartedActivity();
        assertTrue(exercise.getComponent().getClassName().endsWith("KaoyanQuestionActivity"));
    }
}
