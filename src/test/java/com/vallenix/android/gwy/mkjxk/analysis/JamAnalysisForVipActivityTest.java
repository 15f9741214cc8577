/*
 * Checks that the VIP route "/mkds/jamAnalysis/vip/31" starts JamAnalysisForVipActivity, which
 * fetches the lesson detail for that id and renders its mock title and re-sit tip. A server is
 * started and the Router initialised before each test, and the server is stopped after it.
 */
package com.vallenix.android.gwy.mkjxk.analysis;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
 * VIP analysis: /mkds/jamAnalysis/vip/{lessonId} loads that one lesson and shows its mock exam, tip
 * and re-sit.
 */
@RunWith(RobolectricTestRunner.class)
public class JamAnalysisForVipActivityTest {
    /**
     * The only path answered in this file; the lesson id from the route has to reach it in the
     * query.
     */
    private static final String DETAIL = "/jamanalysis/android/jam_analysis/lesson/detail";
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

    @Test
    public void vipLessonShowsItsMockExamAndReSit() throws Exception {
        // The detail carries subject, teacher, tag, mock title and re-sit on its own, with no
        // course list or lessons answer behind it.
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"userJamAnalysisLessonId\":31,\"subject\":{\"title\":\"Verbal\"},"
                + "\"teacher\":{\"name\":\"Li\"},\"tag\":\"Read the stem first\",\"jamInfo\":{\"title\":\"National mock\","
                + "\"jamAnalysisId\":3},\"userJamResit\":{\"tip\":\"Re-sit the paper\",\"exercise\":{\"tikuPrefix\":\"xingce\","
                + "\"tikuExerciseId\":9,\"exerciseType\":1,\"status\":1}}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // The trailing 31 in the route is the lesson id checked against the detail request at the
        // end.
        assertTrue(Router.getInstance().open(from, "/mkds/jamAnalysis/vip/31"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(JamAnalysisForVipActivity.class.getName(), intent.getComponent().getClassName());
        JamAnalysisForVipActivity page = Robolectric.buildActivity(JamAnalysisForVipActivity.class, intent).setup().get();
        // Up to 300 rounds of 10 ms, idling the main looper so the detail callback can render the
        // re-sit tip.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "Re-sit the paper") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(find(page.getWindow().getDecorView(), "National mock") != null);
        assertTrue(find(page.getWindow().getDecorView(), "Re-sit the paper") != null);
        // A loose check: the query only needs to contain 31 somewhere, and it is printed if the
        // check fails.
        assertTrue(server.requests(DETAIL).get(0).query, server.requests(DETAIL).get(0).query.contains("31"));
    }
}
