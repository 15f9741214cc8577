/*
 * Covers both modes of the teacher's task list, chosen by the route's dataType. Mode 0 loads
 * my_corrections, and clicking a row starts TeacherCorrectionActivity with that row's exercise id.
 * Mode 1 loads my_finished_corrections and shows a row's score container only when the exercise
 * has a comment. tasks builds the shared two-exercise reply, and openList routes to the page,
 * waits for both rows and lays them out. Each test answers only the endpoint its mode uses.
 */
package com.vallenix.android.module.interview_qa.teacher.tasks;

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
import com.vallenix.android.module.interview_qa.teacher.correction.TeacherCorrectionActivity;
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
 * Correcting answers (teacher): the homework-to-correct list shows the students' exercises
 * waiting for correction, a row opens the correction page of its exercise, and the correction
 * history shows a score only on commented exercises.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {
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
     * Polls for up to 5 s of real time, running only the looper tasks already due.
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
     * Exercise 31 (Ann, three questions) takes its hasComment flag from the argument and carries a
     * score of 4. Exercise 32 (Bob, two questions) has no hasComment or commentScore field at all.
     */
    private static String tasks(boolean firstCommented) {
        return "{\"code\":1,\"data\":["
                + "{\"exerciseId\":31,\"student\":{\"nickName\":\"Ann\"},\"interviewQuiz\":{\"title\":\"Civil service interview\",\"totalQuestionNum\":3},"
                + "\"remainCorrectTime\":3600,\"hasComment\":" + firstCommented + ",\"commentScore\":4},"
                + "{\"exerciseId\":32,\"student\":{\"nickName\":\"Bob\"},\"interviewQuiz\":{\"title\":\"Teacher interview\",\"totalQuestionNum\":2},"
                + "\"remainCorrectTime\":7200}]}";
    }

    /**
     * The route must start TaskListActivity. Measuring at 1080x3000 and laying out makes both rows
     * exist for getChildAt, and callers reach the activity through the list's context.
     */
    private RecyclerView openList(String path) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), intent.getComponent().getClassName());
        TaskListActivity page = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(com.vallenix.android.paging.R.id.list_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    @Test
    public void homeworkToCorrectListsTheExercisesAndOpensTheCorrection() throws Exception {
        // dataType=0 in the route selects this endpoint.
        server.answer("/oa/android/v3/simulate_interviews/my_corrections", tasks(false));
        RecyclerView list = openList("/interview/qa/homework/to/correct?dataType=0");

        // The first page is requested with offset 0 and length 20 exactly.
        assertEquals("start=0&len=20", server.requests("/oa/android/v3/simulate_interviews/my_corrections").get(0).query);
        View second = list.getChildAt(1);
        assertEquals("Bob", ((TextView) second.findViewById(R.id.nickName)).getText().toString());
        assertEquals("Teacher interview", ((TextView) second.findViewById(R.id.homework_name)).getText().toString());
        // The question count shows as a bare number here, unlike the student list's labelled
        // count.
        assertEquals("2", ((TextView) second.findViewById(R.id.question_number)).getText().toString());

        second.performClick();
        // The list was inflated in TaskListActivity, so its context is that activity, whose
        // started intents are read.
        Intent correction = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(TeacherCorrectionActivity.class.getName(), correction.getComponent().getClassName());
        assertEquals("32", String.valueOf(correction.getExtras().get("exerciseId")));
    }

    @Test
    public void correctionHistoryShowsTheScoreOnlyOnCommentedExercises() throws Exception {
        // dataType=1 selects the finished-corrections endpoint, with the first exercise marked as
        // commented.
        server.answer("/oa/android/v3/simulate_interviews/my_finished_corrections", tasks(true));
        RecyclerView list = openList("/interview/qa/homework/to/correct?dataType=1");

        // Row 0 has hasComment true, so its score shows; row 1 lacks the field, so its container
        // is GONE.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.score_container).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.score_container).getVisibility());
    }
}
