/*
 * Walks from the score-estimate home page into its history list and on to one report. Answers are
 * primed for every path the three pages fetch, and the home page is opened through Router. The
 * home title bar's right text opens GufenHistoryActivity, and a click on the first history row
 * opens GufenReportActivity, each built from the intent that the previous page started. Between
 * steps the main looper is pumped so that posted results are delivered. The test checks the row
 * order and subject, the uv value the history request sends, and that the report is fetched once
 * and shows 71.
 */
package com.vallenix.android.gufen.history;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.gufen.R;
import com.vallenix.android.gufen.enroll.GufenEnrollActivity;
import com.vallenix.android.gufen.report.GufenReportActivity;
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
 * Score estimate: the estimate list's History opens the estimates sat (kept in gufen.db, newest
 * first), and a row opens its report with the score.
 */
@RunWith(RobolectricTestRunner.class)
public class GufenHistoryActivityTest {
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
    public void historyListsTheEstimatesSatAndOpensAReport() throws Exception {
        // One exam with id 6, so the home page can load before its History action is used.
        server.answer("/android/xingce/forecast/enrollList", "{\"metaVOs\":[{\"jamId\":6,\"subject\":\"Winter estimate\","
                + "\"status\":13,\"enrollMode\":0}]}");
        server.answer("/api/xingce/jams/v3/jamList", "{\"gdv\":2,\"jv\":1,\"grunning\":[{\"id\":6,\"s\":20}]}");
        // Answered so that a version lookup by the pages gets a reply; none of its numbers are
        // asserted.
        server.answer("/api/xingce/jams/v3/dataVersionOnly", "{\"dv\":2,\"gdv\":2,\"lv\":1,\"guv\":5,\"jv\":1}");
        server.answer("/android/xingce/forecast/waitingReportList", "[]");
        // Two briefs: id 4 is older and id 6 is newer by startTime. The list must show id 6 first,
        // so rows are ordered newest first rather than as received.
        server.answer("/android/xingce/forecast/VersionLabelForecasts", "{\"uv\":5,\"jamBriefReports\":["
                + "{\"id\":4,\"startTime\":1760000000000,\"subject\":\"Autumn estimate\",\"score\":62.5,\"status\":1},"
                + "{\"id\":6,\"startTime\":1765000000000,\"subject\":\"Winter estimate\",\"score\":71,\"status\":1}]}");
        // Report for exam 6 with a score of 71; the report page must display 71 and request this
        // path exactly once.
        server.answer("/android/xingce/jams/6/report", "{\"jamName\":\"Winter estimate\",\"exerciseId\":6,"
                + "\"score\":71,\"fullMark\":100,\"questionCount\":2,\"jamStat\":{\"avgScore\":58,\"sigma\":12},"
                + "\"answers\":[{\"questionId\":11,\"status\":10},{\"questionId\":12,\"status\":0}]}");
        // Answer for exam 6's data path, so that the report page's exam lookup gets a reply.
        server.answer("/api/xingce/jams/cdn/6/0/v3/1", "{\"id\":6,\"subject\":\"Winter estimate\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/gufen/home"));
        GufenEnrollActivity home = Robolectric.buildActivity(GufenEnrollActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets the home page finish loading before its title bar is used. A fixed wait is used
        // because there is no single view to wait for.
        idle();

        ((TitleBar) home.findViewById(R.id.title_bar)).getRightTextView().performClick();
        // started is the shared helper from the general question test; it yields the intent the
        // home page launched for GufenHistoryActivity.
        Intent intent = started(home, GufenHistoryActivity.class);
        GufenHistoryActivity history = Robolectric.buildActivity(GufenHistoryActivity.class, intent).setup().get();
        ListView list = history.findViewById(R.id.list_view);
        // Waits up to about 3 s for both history rows.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is a BriefReport for the newer exam, Winter estimate, even though it came second
        // in the answer.
        assertEquals("Winter estimate", ((com.vallenix.android.gwy.mkds.data.BriefReport) list.getAdapter().getItem(0)).getSubject());
        // Extracts the digits of the uv parameter from the first history request, which must be 0.
        // If uv is absent, the regex does not match, replaceAll returns the whole query, and the
        // check fails.
        assertEquals("0", server.requests("/android/xingce/forecast/VersionLabelForecasts").get(0).query.replaceAll(".*uv=(\\d+).*", "$1"));

        // Clicks row 0 with id 0 using a view taken from getView, so the row need not be attached
        // to the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        GufenReportActivity report = Robolectric.buildActivity(GufenReportActivity.class,
                started(history, GufenReportActivity.class)).setup().get();
        // Polls until find locates the text 71 anywhere in the report's decor view.
        for (int i = 0; i < 300 && find(report.getWindow().getDecorView(), "71") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(find(report.getWindow().getDecorView(), "71") != null);
        // Exactly one report request: the report page must not fetch it again.
        assertEquals(1, server.requests("/android/xingce/jams/6/report").size());
    }

    /**
     * A fixed wait of 100 rounds of a 10 ms sleep plus a looper idle, about 1 s, with no exit
     * condition.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
