/*
 * Checks that the reading-test report page, opened through the router for card 9, fetches that
 * card and shows its title, correct count, total and skill list. setUp starts the server and sets
 * up the router before each test, and tearDown stops the server. The test registers the card
 * response before building the page, so the page's first request finds it. The page is built from
 * the intent the router started, and waitFor runs the main looper until the title is filled.
 */
package com.vallenix.android.module.kaoyan.readtrain.simpleTest.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.R;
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
 * Reading test report: /{tiCourse}/readtrain/test/report/{cardId} asks for the card and shows its answered and
 * correct counts out of the total, the skills and the steps.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTrainTestReportActivityTest {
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
     * Polls up to 300 times, sleeping 10 ms and then running pending main-looper work each time,
     * so it gives up after roughly 3 seconds. It never fails on its own; the asserts that follow
     * catch a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theReportShowsTheCardsCounts() throws Exception {
        // The card has total 5, answer 5 and correct 3, plus two empty skill and two empty step
        // entries; the asserts below expect these numbers on screen.
        server.answer("/android/kaoyan/readtrain/card", "{\"code\":1,\"data\":{\"cardId\":9,\"cardTitle\":\"2019 Text 1\","
                + "\"total\":5,\"answer\":5,\"correct\":3,\"userSkills\":[{},{}],\"userSteps\":[{},{}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route's kaoyan segment fills {tiCourse}, and 9 is the card id; open returns true
        // only when a route matched and an activity was started.
        assertTrue(Router.getInstance().open(from, "/kaoyan/readtrain/test/report/9"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ReadTrainTestReportActivity report = Robolectric.buildActivity(ReadTrainTestReportActivity.class, intent).setup().get();
        TextView title = report.findViewById(R.id.card_title);
        // The title stays empty until the card response is bound, so it marks the end of loading.
        waitFor(() -> title.getText().length() > 0);

        // startsWith lets more query parameters follow card_id=9.
        assertTrue(server.requests("/android/kaoyan/readtrain/card").get(0).query.startsWith("card_id=9"));
        assertEquals("2019 Text 1", title.getText().toString());
        assertEquals("3", ((TextView) report.findViewById(R.id.correct_count)).getText().toString());
        // The data holds only 5 for the total, so the slash and the 题 suffix are added by the
        // page.
        assertEquals("/5题", ((TextView) report.findViewById(R.id.correct_total)).getText().toString());
        // The skill list is looked up inside the skill_part layout; the two userSkills entries
        // give two items.
        assertEquals(2, ((RecyclerView) report.findViewById(R.id.skill_part).findViewById(R.id.recycle_view))
                .getAdapter().getItemCount());
    }
}
