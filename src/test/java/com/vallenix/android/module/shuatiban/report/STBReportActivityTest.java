/*
 * Tests the drill-class study report. open() builds STBReportActivity straight from an Intent
 * without the Router, passing the id and course as string extras. It waits for the report request,
 * then idles a little more so the reply is bound. One test checks the formatted counts, accuracy,
 * durations and progress. The other checks that an error answer finishes the page.
 */
package com.vallenix.android.module.shuatiban.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drill class: its study report (/shuatiban/study/report/{id}) asks for the user's
 * report of that class and shows the questions done, the accuracy and the times.
 */
@RunWith(RobolectricTestRunner.class)
public class STBReportActivityTest {
    private static final String REPORT = "/primeshuati/android/user_prime_shuatis/stat/study_report";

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
     * Polls up to 100 rounds of 20 ms for the report request, then idles 20 more rounds so the
     * reply is bound before views are read. Nothing asserts here, so a page that never asks simply
     * returns after the wait.
     */
    private STBReportActivity open(String id) throws Exception {
        // As the Router hands the path's id and the request params: string extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STBReportActivity.class)
                .putExtra("id", id).putExtra("tiCourse", "xingce");
        STBReportActivity activity = Robolectric.buildActivity(STBReportActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && api.requests(REPORT).isEmpty(); i++) {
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
    public void theReportShowsTheQuestionsDoneAndTheAccuracy() throws Exception {
        api.answer(REPORT, "{\"code\":1,\"data\":{\"correctAnswerCount\":12,\"answerCount\":40,"
                + "\"correctRatio\":0.75,\"exerciseTime\":120000,\"listenEpisodeTime\":3725000}}");

        STBReportActivity activity = open("5");

        // 12 correct out of 40 answered shows as 12/40, and the progress bar holds the correct
        // count, 12.
        assertEquals("12/40", ((TextView) activity.findViewById(R.id.st_count)).getText().toString());
        // correctRatio 0.75 shows as 75 followed by whatever suffix the page adds, so only the
        // prefix is checked.
        assertTrue(((TextView) activity.findViewById(R.id.correct)).getText().toString().startsWith("75"));
        // exerciseTime is in milliseconds, so 120000 ms is 2 minutes, shown as 2m.
        assertEquals("2m", ((TextView) activity.findViewById(R.id.exercise_duration)).getText().toString());
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s; it shows as 1h2m, with the seconds
        // dropped.
        assertEquals("1h2m", ((TextView) activity.findViewById(R.id.live_duration)).getText().toString());
        assertEquals(12, ((ProgressBar) activity.findViewById(R.id.st_count_progress)).getProgress());
        // The query carries only the id from the extra and nothing from tiCourse.
        assertEquals("user_prime_shuati_id=5", api.requests(REPORT).get(0).query);
    }

    @Test
    public void aFailedReportClosesTheScreen() throws Exception {
        // The failure case is an HTTP 500 status with code 500 in the body.
        api.answer(REPORT, 500, "{\"code\":500,\"msg\":\"no such class\"}");

        STBReportActivity activity = open("404");

        assertTrue(activity.isFinishing());
    }
}
