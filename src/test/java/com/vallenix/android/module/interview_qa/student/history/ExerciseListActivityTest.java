/*
 * Opens the homework list through the Router with the exercises endpoint answered, lays out the
 * RecyclerView once two rows have arrived, and checks the second row's title and question count.
 * The test then clicks that row and checks that it starts ExerciseRouter with the row's exercise
 * id. waitFor polls the main looper for up to 5 s without advancing its clock.
 */
package com.vallenix.android.module.interview_qa.student.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.student.ExerciseRouter;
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
 * Homework list: the home menu's /{p}/interview/qa/homework/list lists the student's interview
 * exercises, and a row opens its exercise.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseListActivityTest {
    /**
     * Every request the list page makes is recorded under this path, including the paging query
     * checked below.
     */
    private static final String LIST = "/android/gwyms/v3/simulate_interviews/my_exercises";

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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void homeworkListShowsTheExercisesAndOpensOne() throws Exception {
        // Two exercises are given, so the second row can be checked separately from the first.
        server.answer(LIST, "{\"code\":1,\"data\":["
                + "{\"exerciseId\":5,\"interviewQuiz\":{\"title\":\"Structured interview\",\"totalQuestionNum\":3}},"
                + "{\"exerciseId\":6,\"interviewQuiz\":{\"title\":\"Group interview\",\"totalQuestionNum\":2}}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/gwyms/interview/qa/homework/list"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ExerciseListActivity.class.getName(), intent.getComponent().getClassName());
        ExerciseListActivity page = Robolectric.buildActivity(ExerciseListActivity.class, intent).setup().get();
        // The list view's id comes from the paging library's R, not from the module's R, so the
        // module's R cannot find it.
        RecyclerView list = page.findViewById(com.vallenix.android.paging.R.id.list_view);
        // The adapter count reaches 2 only after the reply has been parsed and posted, which is
        // what this waits for.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // An explicit measure and layout makes the RecyclerView create row views for the loaded
        // items, which getChildAt needs. 2000 px of height leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);

        // The first page must start at offset 0, while the page length is left unchecked.
        assertTrue(server.requests(LIST).get(0).query.startsWith("start=0&len="));
        View second = list.getChildAt(1);
        assertEquals("Group interview", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertEquals("共2题", ((TextView) second.findViewById(R.id.question_number)).getText().toString());

        // The row starts ExerciseRouter rather than a specific page, and passes the exercise id 6
        // from the reply.
        second.performClick();
        Intent exercise = shadowOf(page).getNextStartedActivity();
        assertEquals(ExerciseRouter.class.getName(), exercise.getComponent().getClassName());
        assertEquals("6", String.valueOf(exercise.getExtras().get("exerciseId")));
    }
}
