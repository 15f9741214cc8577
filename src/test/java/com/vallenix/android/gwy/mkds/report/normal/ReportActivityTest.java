/*
 * Opens a finished mock exam's report through Router and checks what it shows and where its
 * all-solutions action leads. The status answer lists only exam 4 as running, so exam 3 has left
 * the running list. The report, exam and version answers are primed, and the page is pumped until
 * the second chapter name shows. The test then checks both chapter names, the exam name, a 2, the
 * report request's cache parameter, and the solutions launch.
 */
package com.vallenix.android.gwy.mkds.report.normal;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
 * Mock exam report: /{tiCourse}/mkds/{id}/report, once the exam has left the running list, loads the report
 * and the exam and shows the score and the answer card with its chapters; all solutions opens the exam's solutions.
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
    public void finishedExamShowsItsReport() throws Exception {
        // Version answer; none of its numbers are asserted.
        server.answer("/api/xingce/jams/v3/dataVersionOnly", "{\"dv\":2,\"lv\":1,\"jv\":1}");
        // Exam 3 is absent from the running list, which the report page needs before it shows the
        // report.
        server.answer("/api/xingce/jams/v3/jamList", "{\"dv\":2,\"jv\":1,\"running\":[{\"id\":4,\"s\":20,\"pd\":1,\"dt\":3000000}]}");
        // Report: 50 of 100 points, one of two answers correct, and two chapters of one question
        // each, whose names are checked below.
        server.answer("/android/xingce/jams/3/report", "{\"jamName\":\"National mock\",\"provinceId\":0,\"exerciseId\":3,"
                + "\"name\":\"National mock\",\"type\":1,\"score\":50,\"fullMark\":100,\"correctCount\":1,\"questionCount\":2,"
                + "\"jamStat\":{\"jamId\":3,\"highestScore\":90,\"avgScore\":40,\"totalUser\":120,\"sigma\":12},"
                + "\"chapters\":[{\"name\":\"Common sense\",\"questionCount\":1},{\"name\":\"Geography\",\"questionCount\":1}],"
                + "\"answers\":[{\"questionId\":11,\"status\":10},{\"questionId\":12,\"status\":0}]}");
        // Exam 3's data, which the page fetches alongside the report.
        server.answer("/api/xingce/jams/cdn/3/0/v3/1", "{\"id\":3,\"subject\":\"National mock\",\"enrollMode\":0}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/mkds/3/report"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        ReportActivity page = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Waits for Geography, the second chapter, by which point the whole chapter list is drawn.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "Geography") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(find(page.getWindow().getDecorView(), "Common sense"));
        assertNotNull(find(page.getWindow().getDecorView(), "National mock"));
        // Any view whose text is 2 satisfies this check, such as the question count.
        assertNotNull(find(page.getWindow().getDecorView(), "2"));
        // The report request must carry an fb_cache_id query parameter, whatever its value.
        assertTrue(server.requests("/android/xingce/jams/3/report").get(0).query.contains("fb_cache_id="));

        // All solutions opens the exam's solutions.
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable(
                find(page.getWindow().getDecorView(), "全部解析")).performClick();
        // started yields the intent launched for SolutionActivity; a non-null result means the
        // launch happened.
        Intent solutions = com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.started(page,
                com.vallenix.android.gwy.mkds.solution.SolutionActivity.class);
        assertNotNull(solutions);
    }
}
