/*
 * Checks the re-sit report reached by "/xingce/mkjx/3/resit/9/report", once with the statistics
 * block and once without it. Both tests answer the report for exercise 9 with a score of 50 out of
 * 100, one of two answers right, and rank 4. The first test adds qualityJamStatResponse with 30
 * users, a highest score of 95 and an average of 61. Each test builds the page from the routed
 * intent and polls the main looper until a text appears or, in the second test, the page finishes.
 */
package com.vallenix.android.gwy.mkjxk.resit.report;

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
 * Re-sit report: /{tiCourse}/mkjx/{mkjxId}/resit/{exerciseId}/report shows the score, the rank among
 * the re-sitters and their highest and average scores.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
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
    public void resitReportShowsTheScoreAndTheRank() throws Exception {
        // Rank 4 with totalUser 30 gives the "4/30" text the test waits for.
        server.answer("/android/xingce/qualityJam/9/report", "{\"exerciseId\":9,\"sheetName\":\"Re-sit\","
                + "\"score\":50,\"fullMark\":100,\"correctCount\":1,\"questionCount\":2,\"rank\":4,"
                + "\"qualityJamStatResponse\":{\"highestScore\":95,\"totalUser\":30,\"avgScore\":61,\"sigma\":12,\"hasStat\":1},"
                + "\"answers\":[{\"questionId\":11,\"status\":1},{\"questionId\":12,\"status\":0}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // Of the route's two numbers, only exercise id 9 appears in the report path answered
        // above.
        assertTrue(Router.getInstance().open(from, "/xingce/mkjx/3/resit/9/report"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        ReportActivity page = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Waits on the rank text because it needs both the rank and the statistics' user count.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "4/30") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(find(page.getWindow().getDecorView(), "4/30") != null);
        // The highest and average scores appear as the texts 95 and 61.
        assertTrue(find(page.getWindow().getDecorView(), "95") != null);
        assertTrue(find(page.getWindow().getDecorView(), "61") != null);
        // Exactly one report request is made for the page.
        assertEquals(1, server.requests("/android/xingce/qualityJam/9/report").size());
    }

    @Test
    public void resitReportWithoutStatisticsStillShowsTheScore() throws Exception {
        // The same report without qualityJamStatResponse, so there is no user total for a rank
        // fraction.
        server.answer("/android/xingce/qualityJam/9/report", "{\"exerciseId\":9,\"sheetName\":\"Re-sit\","
                + "\"score\":50,\"fullMark\":100,\"correctCount\":1,\"questionCount\":2,\"rank\":4,"
                + "\"answers\":[{\"questionId\":11,\"status\":1},{\"questionId\":12,\"status\":0}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/mkjx/3/resit/9/report"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ReportActivity page = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The loop also stops if the page finishes, so a page that closes on the missing
        // statistics is caught without waiting out the full 3 s.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "Re-sit") == null && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With no statistics in the answer the page renders its score card and stays open.
        assertTrue(find(page.getWindow().getDecorView(), "Re-sit") != null);
        assertTrue(!page.isFinishing());
    }
}
