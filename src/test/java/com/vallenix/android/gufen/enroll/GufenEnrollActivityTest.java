/*
 * Drives the score-estimate home page under Robolectric. Each test primes the ApiStandIn server
 * with JSON answers for the enrol-list and running-status paths, then opens /xingce/gufen/home
 * through Router. It builds GufenEnrollActivity from the intent that the route started and pumps
 * the main looper until the expected requests or rows appear. setUp starts the server and
 * initialises Router before any route is opened, and tearDown stops that server. The first test
 * checks which exams become rows and how the enrol count is coloured; the second checks how a
 * refused enrolment is reported.
 */
package com.vallenix.android.gufen.enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.gufen.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Score estimate: /{tiCourse}/gufen/home lists the estimate exams the server gives with the status the
 * app can act on (open, enrolled, sitting), after asking the running status of all of them; an exam of
 * another status is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class GufenEnrollActivityTest {
    /**
     * Requests are looked up by path alone; the query string is recorded with each request and
     * read separately, as the jamIds check below does.
     */
    private static final String ENROLL = "/android/xingce/forecast/enrollList";
    /**
     * The page asks this path with the ids it got from the enrol list, so this request can only
     * follow that one.
     */
    private static final String STATUS = "/api/xingce/jams/v3/jamList";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Router is initialised with the application before any test calls open().
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeListsTheExamsTheUserCanActOn() throws Exception {
        // Three exams: 11 with status 10 and an enrollNumber of 3120, 12 with status 13, and 13
        // with status 99. The row count below keeps 11 and 12 and drops 13.
        server.answer(ENROLL, "{\"jamDesc\":\"Estimate your score\",\"metaVOs\":["
                + "{\"jamId\":11,\"subject\":\"Spring estimate\",\"status\":10,\"enrollMode\":0,\"enrollNumber\":3120},"
                + "{\"jamId\":12,\"subject\":\"Summer estimate\",\"status\":13,\"enrollMode\":0},"
                + "{\"jamId\":13,\"subject\":\"Old estimate\",\"status\":99,\"enrollMode\":0}]}");
        // Status entries are given only for ids 11 and 12, and the running group is empty.
        server.answer(STATUS, "{\"grunning\":[{\"id\":11,\"s\":10,\"dt\":600},{\"id\":12,\"s\":13,\"dt\":60}],"
                + "\"running\":[]}");
        // A plain host activity to route from; the routed launch lands in its started-activity
        // record, where getNextStartedActivity reads it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/gufen/home"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GufenEnrollActivity.class.getName(), intent.getComponent().getClassName());

        // The page is built from the routed intent, so it starts exactly as the route launched it.
        GufenEnrollActivity page = Robolectric.buildActivity(GufenEnrollActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.forecast_list);
        // Each round sleeps 10 ms and then idles the main looper, for at most 300 rounds (about 3
        // s), until the status request has arrived. The sleep gives background work time to run,
        // and idle() runs what it has posted to the main thread.
        for (int i = 0; i < 300 && server.requests(STATUS).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits up to about 1 s more for at least three rows. The loop stops at three although
        // four are expected, so a missing fourth row is caught by the count assertion, not by this
        // wait.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lists every recorded host and path, so that a failed count assertion shows what was
        // actually requested.
        StringBuilder seen = new StringBuilder();
        for (ApiStandIn.Recorded r : server.requests()) {
            seen.append(r.host).append(r.path).append(' ');
        }
        // Exactly one status request: a second one would mean the page asked again.
        assertEquals(seen.toString(), 1, server.requests(STATUS).size());
        // The query is URL-decoded because the commas between ids may be percent-encoded. All
        // three ids are asked for, including 13, even though 13 gets no row.
        assertTrue(java.net.URLDecoder.decode(server.requests(STATUS).get(0).query, "UTF-8").contains("jamIds=11,12,13"));
        ListAdapter adapter = list.getAdapter();
        // The header, the two exams the app acts on, and the description footer.
        assertEquals(4, adapter.getCount());
        // The open exam's enrol count is coloured on its number, all of it and nothing else.
        Spanned count = (Spanned) ((TextView) adapter.getView(1, null, list).findViewById(R.id.mkds_count)).getText();
        // Index 0 assumes at least one span; an uncoloured count fails here with an index error
        // before the text comparison.
        ForegroundColorSpan span = count.getSpans(0, count.length(), ForegroundColorSpan.class)[0];
        assertEquals("3120", count.subSequence(count.getSpanStart(span), count.getSpanEnd(span)).toString());
    }

    @Test
    public void anEnrolmentTheServerRefusesAsClosedSaysSo() throws Exception {
        // A single exam with status 10, so row 1 is the exam to enrol in.
        server.answer(ENROLL, "{\"metaVOs\":[{\"jamId\":11,\"subject\":\"Spring estimate\",\"status\":10,"
                + "\"enrollMode\":0}]}");
        server.answer(STATUS, "{\"grunning\":[{\"id\":11,\"s\":10}],\"running\":[]}");
        // The enrol path answers HTTP 403 with an empty object, which the page must report with
        // the expired-enrolment message.
        server.answer("/api/xingce/jams/11/enroll", 403, "{}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/gufen/home"));
        GufenEnrollActivity page = Robolectric.buildActivity(GufenEnrollActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.forecast_list);
        // Two rows are enough here: the header and the one exam.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Position 0 is the header, 1 the exam.
        View row = list.getAdapter().getView(1, null, list);
        // The click should send the enrolment request for exam 11.
        row.findViewById(R.id.mkds_submit).performClick();
        // First waits until the enrolment request has reached the server.
        for (int i = 0; i < 300 && server.requests("/api/xingce/jams/11/enroll").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // another request's failure may toast first: wait for the enrolment's own answer
        for (int i = 0; i < 1000 && !ShadowToast.showedToast(page.getString(R.string.mkds_enroll_fail_expired)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("POST", server.requests("/api/xingce/jams/11/enroll").get(0).method);
        // showedToast matches any toast shown so far, not only the latest one, so an earlier toast
        // from another request cannot hide this one.
        assertTrue(ShadowToast.showedToast(page.getString(R.string.mkds_enroll_fail_expired)));
    }
}
