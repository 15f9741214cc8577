/*
 * Opens the subjective manual report directly through ReportRouter rather than by a route string,
 * and checks the reviewed report page. The call passes the prefix xingce, a boolean, jam id 3 and
 * exercise id 9. The test asserts that the report request carries jamId=3 and exerciseId=9, then
 * waits for the details entry text and the paper name.
 */
package com.vallenix.android.gwy.mkjxk.report.subjective;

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

import unnamed.ReportRouter;
import unnamed.Router;

/**
 * Analysis course: a lesson's essay (subjective) report asks the course's classic report for
 * the lesson and its exercise, shows the reviewed score and offers the report's details.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectiveManualReportActivityTest {
    /**
     * Classic report path under the xingce prefix; its answer is a bare object without the
     * code/data wrapper used by the analysis endpoints.
     */
    private static final String REPORT = "/android/xingce/classic/report";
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
    public void reviewedReportShowsItsScore() throws Exception {
        server.answer(REPORT, "{\"exerciseId\":9,\"name\":\"Essay mock\",\"score\":45,\"fullMark\":60,\"status\":1,"
                + "\"reviewed\":true,\"submitTime\":1767225600000}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The last two arguments, 3 and 9, are the ids checked in the report query below.
        ReportRouter.openSubjectiveManualReport(from, "xingce", true, 3, 9);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SubjectiveManualReportActivity.class.getName(), intent.getComponent().getClassName());
        SubjectiveManualReportActivity page = Robolectric.buildActivity(SubjectiveManualReportActivity.class, intent).setup().get();
        // Polls up to 300 × 10 ms for the details entry label, matched as a literal string.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "查看报告详情") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(find(page.getWindow().getDecorView(), "查看报告详情"));
        assertNotNull(find(page.getWindow().getDecorView(), "Essay mock"));
        String query = server.requests(REPORT).get(0).query;
        // Both ids must be present; their order within the query is not checked.
        assertTrue(query, query.contains("jamId=3") && query.contains("exerciseId=9"));
    }
}
