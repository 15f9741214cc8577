/*
 * Opens a quest page directly by route, with title and desc passed as query parameters, then taps
 * the second task row to reach ReadTrainTestActivity; openTestTask does this for both tests. setUp
 * answers the tasks path with three tasks of types 1 to 3. Each test answers the task path itself,
 * either with cards and a reportCardId or with HTTP 500. The report check registers the card
 * answer after the report Intent exists and before the report page is built.
 */
package com.vallenix.android.module.kaoyan.readtrain.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.simpleTest.ReadTrainTestActivity;
import com.vallenix.android.module.kaoyan.readtrain.simpleTest.report.ReadTrainTestReportActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Reading quest and test: /{tiCourse}/readtrain/quest/{id} lists the quest's tasks; a test task opens
 * /{tiCourse}/readtrain/test/{taskId} with its cards, whose report button opens the test report of the task's report
 * card. A task that fails to load opens no report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTrainQuestActivityTest {
    private static final String API = "/android/kaoyan/readtrain/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Task 12 at index 1 has type 2, the test task tapped below, and its id must reach the
        // task request as task_id=12.
        server.answer(API + "tasks", "{\"code\":1,\"data\":[{\"taskId\":11,\"taskTitle\":\"How to read\",\"type\":1,\"status\":2},"
                + "{\"taskId\":12,\"taskTitle\":\"Real papers\",\"type\":2,\"status\":1},"
                + "{\"taskId\":13,\"taskTitle\":\"Consolidate\",\"type\":3,\"status\":0}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times, 10 ms apart, running due main-looper tasks each time, and returns
     * quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ReadTrainTestActivity openTestTask() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The page title comes from the route query, not from the tasks answer; %20 in desc stands
        // for a space.
        assertTrue(Router.getInstance().open(from, "/kaoyan/readtrain/quest/3?title=Reading&desc=The%20method"));
        ReadTrainQuestActivity quest = Robolectric.buildActivity(ReadTrainQuestActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup tasks = quest.findViewById(R.id.tasks_layout);
        // Waits for exactly three rows, one per task answered.
        waitFor(() -> tasks.getChildCount() == 3);
        assertTrue(server.requests(API + "tasks").get(0).query.startsWith("quest_id=3"));
        assertEquals("Reading", ((TextView) quest.findViewById(R.id.title)).getText().toString());
        assertEquals("Real papers", ((TextView) tasks.getChildAt(1).findViewById(R.id.task_name)).getText().toString());

        tasks.getChildAt(1).performClick();
        Intent test = shadowOf(quest).getNextStartedActivity();
        assertEquals(ReadTrainTestActivity.class.getName(), test.getComponent().getClassName());
        return Robolectric.buildActivity(ReadTrainTestActivity.class, test).setup().get();
    }

    @Test
    public void aTestTaskShowsItsCardsAndItsReport() throws Exception {
        // reportCardId 9 is what the report button passes on, checked later as card_id=9. Card 9
        // has status 2 and finishedTimes 1 and card 10 has status 0, and the two button labels
        // tell them apart.
        server.answer(API + "task", "{\"code\":1,\"data\":{\"taskId\":12,\"reportCardId\":9,\"cards\":["
                + "{\"cardId\":9,\"cardTitle\":\"2019 Text 1\",\"status\":2,\"finishedPeopleCnt\":320,\"finishedTimes\":1},"
                + "{\"cardId\":10,\"cardTitle\":\"2018 Text 2\",\"status\":0,\"finishedPeopleCnt\":150}]}}");
        ReadTrainTestActivity test = openTestTask();
        RecyclerView cards = test.findViewById(R.id.recycler_view);
        waitFor(() -> cards.getChildCount() == 2);
        assertTrue(server.requests(API + "task").get(0).query.startsWith("task_id=12"));
        assertEquals("重新练习", ((TextView) cards.getChildAt(0).findViewById(R.id.exercise_btn)).getText().toString());
        assertEquals("去完成", ((TextView) cards.getChildAt(1).findViewById(R.id.exercise_btn)).getText().toString());

        test.findViewById(R.id.report_btn).performClick();
        Intent report = shadowOf(test).getNextStartedActivity();
        assertEquals(ReadTrainTestReportActivity.class.getName(), report.getComponent().getClassName());
        // Registered just before the report page is built, because that page requests its card
        // while being created.
        server.answer(API + "card", "{\"code\":1,\"data\":{\"cardId\":9,\"cardTitle\":\"2019 Text 1\",\"total\":5}}");
        // The controller is not kept; only the recorded card request is checked.
        Robolectric.buildActivity(ReadTrainTestReportActivity.class, report).setup();
        waitFor(() -> !server.requests(API + "card").isEmpty());
        assertTrue(server.requests(API + "card").get(0).query.startsWith("card_id=9"));
    }

    @Test
    public void aTaskThatFailsOpensNoReport() throws Exception {
        // Status 500 with an empty object makes the task load fail.
        server.answer(API + "task", 500, "{}");
        ReadTrainTestActivity test = openTestTask();
        waitFor(() -> !server.requests(API + "task").isEmpty());

        // A button with no click listener cannot open a report, and that is how this test shows
        // that no report opens.
        assertFalse(test.findViewById(R.id.report_btn).hasOnClickListeners());
    }
}
