/*
 * Tests the daily report history screen opened through the router. Each test registers a canned
 * answer for the history list endpoint. open() routes to the history URL, builds
 * ReportHistoryActivity from the started intent, and pumps the main looper until the list has been
 * requested and answered. One test checks that rows are shown and the hint is hidden; the other
 * checks that an empty answer shows the hint.
 */
package com.vallenix.android.module.jingpinban.reporthistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * The coaching class: the daily report history (/jingpinban/dailyreport/history) pages the
 * user lecture's past reports, and says so when there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportHistoryActivityTest {
    /**
     * The only endpoint this screen is expected to call. Its recorded query shows the page that
     * was asked for.
     */
    private static final String LIST = "/primelecture/android/user_prime_lectures/task_daily_report/list";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private ReportHistoryActivity open() throws Exception {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl("/jingpinban/dailyreport/history?userLectureId=21&lectureId=3").build());
        Intent intent = shadowOf(from).getNextStartedActivity();
        ReportHistoryActivity activity = Robolectric.buildActivity(ReportHistoryActivity.class, intent).setup().get();
        // Up to 100 rounds of 20 ms, about 2 s, until the first list request is seen. The 20 fixed
        // rounds after it let the answer be bound.
        for (int i = 0; i < 100 && api.requests(LIST).isEmpty(); i++) {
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
    public void thePastReportsAreListed() throws Exception {
        // Two reports, where the second dayTime is 86,400,000 ms less than the first.
        api.answer(LIST, "{\"code\":1,\"data\":[{\"title\":\"Monday\",\"dayTime\":1700000000000,\"finishCount\":3,\"totalCount\":5},"
                + "{\"title\":\"Sunday\",\"dayTime\":1699913600000,\"finishCount\":5,\"totalCount\":5}]}");

        ReportHistoryActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.list_view);
        // measure(0, 0) uses MeasureSpec mode UNSPECIFIED. The layout call then gives the list a
        // 1080x1920 box to place its rows in.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Monday", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // When rows are present, the hint must be GONE, not just empty.
        assertEquals(View.GONE, activity.hint.getVisibility());
        // The first page starts at 0 with len=20, and there is no lecture_id, although the route
        // carries lectureId=3.
        assertEquals("user_lecture_id=21&start=0&len=20", api.requests(LIST).get(0).query);
    }

    @Test
    public void noReportShowsTheEmptyHint() throws Exception {
        // An empty data array is the empty case being tested.
        api.answer(LIST, "{\"code\":1,\"data\":[]}");

        ReportHistoryActivity activity = open();

        TextView hint = activity.hint;
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The screen's empty text and its list controller's both write this hint, in either order.
        assertTrue(hint.getText().toString(), Arrays.asList("暂无历史数据", "没有内容").contains(hint.getText().toString()));
    }
}
