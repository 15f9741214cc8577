/*
 * Drives One2OneListActivity under Robolectric against JSON answers registered per path on an
 * ApiStandIn server. setUp answers the subject, report and summary paths. open() then answers the
 * quota path, routes to the page, builds it from the started Intent and polls the main looper
 * until the quota text is filled. Each test then checks the views and the requests the server
 * recorded. A fresh server is started before every test and stopped after it.
 */
package com.vallenix.android.module.kaoyan.one_to_one.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.one_to_one.R;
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
 * Kaoyan one-to-one: /{tiCourse}/one2one/home/mine takes the first subject's report, lists a lesson for each
 * reservation and shows the time left; with no time left it offers to buy some.
 */
@RunWith(RobolectricTestRunner.class)
public class One2OneListActivityTest {
    /**
     * Every answered path shares this prefix, which carries the kaoyan course from the route.
     */
    private static final String API = "/one2one/android/kaoyan/";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Only one subject set, id 4, is answered, so the first subject's report has to be
        // requested with subject_set_id=4, as the first test checks.
        server.answer(API + "user/subject_sets", "{\"code\":1,\"data\":{\"subjectSets\":[{\"id\":4,\"title\":\"English\"}]}}");
        // Two reservation stats, 31 and 32, give two list rows and two report_summary requests;
        // the single summary answer serves both.
        server.answer(API + "user/subject_set_report", "{\"code\":1,\"data\":{\"reservationStats\":["
                + "{\"reservation\":{\"id\":31}},{\"reservation\":{\"id\":32}}]}}");
        server.answer(API + "user_reservations/report_summary", "{\"code\":1,\"data\":{\"id\":31,"
                + "\"lesson\":{\"id\":8,\"title\":\"Reading drills\",\"teacher\":{\"name\":\"Ms Li\"}}}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and then running the main-looper tasks already due, so
     * replies posted back from network threads reach the views. On timeout it returns quietly and
     * leaves the caller's assertions to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * quota becomes totalQuota in the answer, which is registered before the page is built so the
     * page's quota request finds it.
     */
    private One2OneListActivity open(long quota) throws Exception {
        server.answer(API + "user/my_total_quota", "{\"code\":1,\"data\":{\"totalQuota\":" + quota + "}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Router.open reports whether the path matched; the launch is only recorded on the source
        // activity's shadow, so the page is built by hand from that Intent.
        assertTrue(Router.getInstance().open(from, "/kaoyan/one2one/home/mine"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(One2OneListActivity.class.getName(), intent.getComponent().getClassName());
        One2OneListActivity page = Robolectric.buildActivity(One2OneListActivity.class, intent).setup().get();
        TextView quotaText = page.findViewById(R.id.quota);
        // A non-empty quota text is the sign that loading has reached the header.
        waitFor(() -> quotaText.getText().length() > 0);
        return page;
    }

    @Test
    public void theLessonsOfTheFirstSubjectAreListed() throws Exception {
        One2OneListActivity page = open(5400000);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // A set adapter is the test's sign that the report rows have arrived.
        waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(server.requests(API + "user/subject_set_report").get(0).query.contains("subject_set_id=4"));
        assertEquals(2, server.requests(API + "user_reservations/report_summary").size());
        RecyclerView.Adapter adapter = list.getAdapter();
        // The list is never measured, so no rows exist as children; a holder for row 0 is created
        // and bound directly to read its lesson title.
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(first, 0);
        assertEquals("Reading drills", ((TextView) first.itemView.findViewById(R.id.lesson_name)).getText().toString());
        // 5400000 read as milliseconds is 5400000 / 60000 = 90 minutes, shown as 1 hour 30
        // minutes.
        assertEquals("你有1小时30分钟的时长可用", ((TextView) page.findViewById(R.id.quota)).getText().toString());
    }

    @Test
    public void withNoTimeLeftBuyingIsOffered() throws Exception {
        // A quota of 0 is the edge case that switches the page to offering a purchase instead of
        // reservations.
        One2OneListActivity page = open(0);

        assertEquals("你目前没有时长可用", ((TextView) page.findViewById(R.id.quota)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy_quota).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.reservation).getVisibility());
    }
}
