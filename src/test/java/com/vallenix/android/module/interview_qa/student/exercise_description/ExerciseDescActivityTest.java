/*
 * Checks the path from an exercise link to its description page and on to the answer page. The
 * server answers exercise_detail with a status-1 exercise of two questions. The test opens the
 * route from a plain activity and runs ExerciseRouter, and next catches the description intent
 * that ExerciseRouter starts. The test then waits for the question count, ticks the wifi-only box,
 * presses start, and checks the extras of the answer page's intent. Both helpers poll the main
 * looper, because the views change only after queued work has run.
 */
package com.vallenix.android.module.interview_qa.student.exercise_description;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.student.ExerciseRouter;
import com.vallenix.android.module.interview_qa.student.exercise.ExerciseActivity;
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
 * Starting an interview exercise: the exercise link goes through ExerciseRouter, which sends an
 * exercise not answered yet to its description page; that page shows the questions' count and
 * starts the answer page with the student's wifi-only choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDescActivityTest {
    /**
     * This is the only endpoint answered here, so ExerciseRouter and the description page both
     * work from this single reply.
     */
    private static final String DETAIL = "/android/gwyms/v3/simulate_interviews/exercise_detail";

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
     * Polls for up to 5 s of real time. idle() runs only the tasks already due and does not move
     * the looper clock forward, so delayed posts never fire here.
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
     * Polls the launcher's started intents until one targets the expected class. Each poll
     * consumes the next intent, so an intent for another class started earlier is taken and
     * dropped. The result is held in a one-element array because a lambda can only capture
     * effectively final locals.
     */
    private static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && expected.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void newExerciseOpensItsDescriptionWhichStartsTheAnswerPage() throws Exception {
        // The two question entries carry only ids, which is enough for the description to count
        // them.
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"exerciseId\":5,\"status\":1,\"userInterviewQuestions\":"
                + "[{\"questionId\":1},{\"questionId\":2}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/gwyms/mnms/student/exercise/5"));
        Intent toRouter = shadowOf(from).getNextStartedActivity();
        assertEquals(ExerciseRouter.class.getName(), toRouter.getComponent().getClassName());
        // ExerciseRouter is itself an activity. Setting it up lets it read the detail and start
        // its chosen page, which next then picks up.
        ExerciseRouter router = Robolectric.buildActivity(ExerciseRouter.class, toRouter).setup().get();

        ExerciseDescActivity page = Robolectric.buildActivity(ExerciseDescActivity.class,
                next(router, ExerciseDescActivity.class)).setup().get();
        TextView count = page.findViewById(R.id.question_num);
        // The count stays empty until the detail reply has been shown, so its length tells the
        // test when to assert.
        waitFor(() -> count.getText().length() > 0);
        assertEquals("共2题", count.getText().toString());

        ((CheckBox) page.findViewById(R.id.only_wifi)).setChecked(true);
        page.findViewById(R.id.start).performClick();
        Intent answer = next(page, ExerciseActivity.class);
        // Both extras are compared through String.valueOf, so the check holds whether they were
        // stored as booleans, strings or numbers.
        assertEquals("true", String.valueOf(answer.getExtras().get("onlyWifi")));
        assertEquals("5", String.valueOf(answer.getExtras().get("exerciseId")));
    }
}
