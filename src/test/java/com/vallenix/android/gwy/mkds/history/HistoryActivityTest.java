/*
 * Follows the mock exam history page to a report, with every answer coming from the
 * start/mkds-report resource folder. The history page is opened through Router and pumped until
 * View report shows. Its label, participant text and score text are then checked. The report page
 * started by View report is built and waited on until it has asked for exam 3's data and shows its
 * name, and the report must be fetched once.
 */
package com.vallenix.android.gwy.mkds.history;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallenix.android.gwy.mkds.report.normal.ReportActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Mock exam history: /{tiCourse}/mkds/history plots the exams sat under their label, shows the latest one's
 * score, and its "View report" opens the exam's report, which shows the report once the exam has left the
 * running list (answers in start/mkds-report).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // This test primes no path itself, so every text checked below comes from these files.
        server.answerFiles(Paths.get(HistoryActivityTest.class.getResource("/start/mkds-report").toURI()));
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pumps the looper until find locates the text in the page's decor view, giving up silently
     * after about 3 s; callers assert afterwards.
     */
    private static void settle(Activity page, String text) throws Exception {
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), text) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void latestExamShowsItsScoreAndOpensItsReport() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/mkds/history"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        HistoryActivity page = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        settle(page, "View report");
        View root = page.getWindow().getDecorView();
        assertTrue(find(root, "National mock series") != null);
        // The participant and score texts are checked as the page formats them, with their
        // suffixes attached.
        assertTrue(find(root, "150人参加") != null);
        assertTrue(find(root, "70分") != null);

        // View report opens ReportActivity for the latest exam.
        find(root, "View report").performClick();
        Intent report = started(page, ReportActivity.class);
        assertTrue(report != null);
        ReportActivity reportPage = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        // First waits for the request for exam 3's data, then for the exam name to show.
        for (int i = 0; i < 300 && server.requests("/api/xingce/jams/cdn/3/0/v3/1").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle(reportPage, "National mock");
        // Exactly one report request for exam 3.
        assertEquals(1, server.requests("/android/xingce/jams/3/report").size());
        assertTrue(find(reportPage.getWindow().getDecorView(), "National mock") != null);
    }
}
