/*
 * Opens KYCampSummaryActivity straight from its summary routes through Router, with an ApiStandIn
 * server answering the stage request differently in each test. The first test checks that a status
 * 2 exercise step opens KaoyanReportActivity with its exercise id and sends no task request. The
 * second checks that two tasks of the same type each get a row. The third checks that a 500 reply
 * to the stage request finishes the page after a single request.
 */
package com.vallenix.android.module.kaoyan.training.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.question.report.KaoyanReportActivity;
import com.vallenix.android.module.kaoyan.training.R;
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
 * Camp stage summary from its own route (/{tiCourse}/bigCamp/summary/{productId}/{stageId}): the stage's steps are
 * listed, and a finished exercise step opens its report without starting the task again. A stage that fails to load
 * closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KYCampSummaryActivityTest {
    /**
     * The stage endpoint, answered inside each test because the replies differ.
     */
    private static final String STAGE = "/android/kaoyan/camp/stage";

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
     * Polls up to 300 rounds of 10 ms, running main-looper work each round, then fails with "timed
     * out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Both the bigCamp and the trainingCamp summary paths must resolve to KYCampSummaryActivity,
     * checked before it is built from the started intent.
     */
    private KYCampSummaryActivity open(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYCampSummaryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KYCampSummaryActivity.class, intent).setup().get();
    }

    @Test
    public void aFinishedExerciseStepOpensItsReport() throws Exception {
        // Both tasks have status 2; task 711 is an exercise with exerciseId 77.
        server.answer(STAGE, "{\"code\":1,\"data\":{\"id\":62,\"name\":\"Day 2\",\"desc\":\"Two tasks\",\"tasks\":["
                + "{\"stageId\":62,\"name\":\"Practice: reading\",\"status\":2,\"taskId\":711,\"type\":5,\"exerciseId\":77},"
                + "{\"stageId\":62,\"name\":\"Teacher's summary\",\"status\":2,\"taskId\":713,\"type\":4,\"review\":\"Good\"}]}}");
        // 5 is the product and 62 the stage; the stage request carries stage_id=62.
        KYCampSummaryActivity page = open("/kaoyan/bigCamp/summary/5/62?userName=Ann");
        RecyclerView steps = page.findViewById(R.id.recyclerview);
        // Three items: a leading row, then the two tasks.
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 3);
        // Lays the list out 6000 pixels tall so every row is bound and reachable by getChildAt.
        steps.measure(0, 0);
        steps.layout(0, 0, 1080, 6000);

        assertTrue(server.requests(STAGE).get(0).query.contains("stage_id=62"));
        assertEquals("Practice: reading", ((TextView) steps.getChildAt(1).findViewById(R.id.step_name)).getText().toString());

        // A finished exercise's more button opens its report directly.
        steps.getChildAt(1).findViewById(R.id.more).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(KaoyanReportActivity.class.getName(), report.getComponent().getClassName());
        // The numeric exerciseId 77 arrives as the string extra "77".
        assertEquals("77", report.getStringExtra("exerciseId"));
        // No task request is sent, unlike starting a status 1 step from the camp home.
        assertTrue(server.requests("/android/kaoyan/camp/task").isEmpty());
    }

    @Test
    public void aStageWithTwoVideoTasksListsBoth() throws Exception {
        // Two type 2 tasks with status 0 and different ids must each get a row.
        server.answer(STAGE, "{\"code\":1,\"data\":{\"id\":62,\"name\":\"Day 3\",\"desc\":\"Two videos\",\"tasks\":["
                + "{\"stageId\":62,\"name\":\"Video one\",\"status\":0,\"taskId\":721,\"type\":2},"
                + "{\"stageId\":62,\"name\":\"Video two\",\"status\":0,\"taskId\":722,\"type\":2}]}}");
        KYCampSummaryActivity page = open("/kaoyan/bigCamp/summary/5/62");
        RecyclerView steps = page.findViewById(R.id.recyclerview);
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 3);
        steps.measure(0, 0);
        steps.layout(0, 0, 1080, 6000);

        assertEquals("Video one", ((TextView) steps.getChildAt(1).findViewById(R.id.step_name)).getText().toString());
        assertEquals("Video two", ((TextView) steps.getChildAt(2).findViewById(R.id.step_name)).getText().toString());
    }

    @Test
    public void aStageThatFailsToLoadClosesTheScreen() throws Exception {
        // The stage request fails with HTTP 500 and an empty body.
        server.answer(STAGE, 500, "");
        KYCampSummaryActivity page = open("/kaoyan/trainingCamp/summary/5/62");
        // The page finishes on the failed load.
        waitFor(page::isFinishing);

        // Exactly one stage request: the failure is not retried before the page closes.
        assertEquals(1, server.requests(STAGE).size());
    }
}
