/*
 * Opens the statistics detail page through the router against a local server that answers the day,
 * week and total requests with the same two-day body. The first test also answers the user's own
 * statistics and waits for the user's section to show the numbers. The other tests leave that
 * request unanswered and check that the section stays empty and that no loading dialog remains.
 * The last test opens the page on an xxhdpi screen and reads the donut chart's text size. Text is
 * checked through texts, which flattens a view tree into one string.
 */
package com.vallenix.android.module.kaoyan.stat.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.module.kaoyan.stat.chart.donutchart.DonutChartView;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.LoadingDialog;
import unnamed.Router;

/**
 * Study statistics: /{tiCourse}/stat/detail (its line chart drawing nine-patch bubbles) asks for the day, week and
 * total statistics and the user's own, and shows the user's days and today's time; without the user's own statistics it shows
 * none of them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatDetailActivityTest {
    private static final String STAT = "/android/kaoyan/stat/";
    /**
     * Two days, 20261214 and 20261215, each with one detail entry; the same body is reused for
     * day, week and total.
     */
    private static final String DAYS = "{\"code\":1,\"data\":{\"detailDataList\":["
            + "{\"date\":20261214,\"totalSecs\":3600,\"totalDays\":1,\"maxSec\":3600,\"details\":{\"2\":{\"cnt\":2,\"secs\":2400}}},"
            + "{\"date\":20261215,\"totalSecs\":1800,\"totalDays\":1,\"maxSec\":3600,\"details\":{\"3\":{\"cnt\":30,\"secs\":1800}}}]}}";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer(STAT + "day", DAYS);
        server.answer(STAT + "week", DAYS);
        server.answer(STAT + "total", DAYS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 300 rounds of a 10 ms sleep plus a main looper idle; it returns without failing on
     * timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Recursively joins text: a TextView returns its own text, a ViewGroup appends each child's
     * result followed by '|', and any other view gives "". For example, a group holding TextViews
     * "12" and "days" gives "12|days|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    /**
     * The route must resolve to StatDetailActivity; the recorded intent is then used to build the
     * page so it keeps the route's extras.
     */
    private StatDetailActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/stat/detail"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(StatDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StatDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theStatisticsShowTheUsersDaysAndTime() throws Exception {
        // Only this test answers the own endpoint, with 12 total days and 1800 seconds today.
        server.answer(STAT + "own", "{\"code\":1,\"data\":{\"totalDays\":12,\"todaySecs\":1800,\"weekSecs\":5400}}");
        StatDetailActivity page = open();
        View mine = page.findViewById(R.id.mine_stat);
        // Waits until the user's section shows 12, which means the own response has been bound.
        waitFor(() -> texts(mine).contains("12"));

        // Each endpoint is expected to be asked exactly once while the page opens.
        assertEquals(1, server.requests(STAT + "day").size());
        assertEquals(1, server.requests(STAT + "own").size());
        assertTrue(texts(mine).contains("12"));
        // Because texts joins every text in the section, this matches "30" anywhere in it.
        assertTrue(texts(mine).contains("30"));
    }

    @Test
    public void withoutTheUsersOwnStatisticsNothingIsShown() throws Exception {
        // No answer is registered for own here, so that request does not get the body the first
        // test gives it.
        StatDetailActivity page = open();
        waitFor(() -> !server.requests(STAT + "own").isEmpty());
        // One extra idle lets the handling posted after the request finish before the section is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(texts(page.findViewById(R.id.mine_stat)).contains("12"));
    }

    @Test
    public void aFailedRequestLeavesNoLoadingDialog() throws Exception {
        StatDetailActivity page = open();
        waitFor(() -> !server.requests(STAT + "own").isEmpty());
        // Waits until the dialog manager reports no LoadingDialog, which is expected after the
        // failed request.
        waitFor(() -> !page.getDialogManager().hasDialog(LoadingDialog.class));

        assertFalse(page.getDialogManager().hasDialog(LoadingDialog.class));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theDonutLabelsKeepTheirSizeOnADenseScreen() {
        DonutChartView donut = open().findViewById(R.id.donut_chart);

        assertEquals(14f, donut.getTextSize(), 0.01f);
    }
}
