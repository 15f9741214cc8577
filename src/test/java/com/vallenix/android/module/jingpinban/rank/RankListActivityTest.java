/*
 * Tests the day's rank list screen end to end through the router. Each test registers canned JSON
 * for two endpoints: the user's own report (SELF) and the lecture's list (LIST). open() then
 * routes from a plain activity to the ranklist URL, builds RankListActivity from the intent the
 * router started, and pumps the main looper until both answers have arrived. The assertions read
 * the tab, the subtitle, the list rows and the own-rank row, and check the query strings the
 * screen sent.
 */
package com.vallenix.android.module.jingpinban.rank;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PageTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.JingpinbanTimeFormatter;

/**
 * The coaching class: a day's rank list (/jingpinban/ranklist, as a past report opens it)
 * shows the lecture's ranks of that day under the day's tab, with the user's own rank below them.
 */
@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {
    /**
     * open() keeps polling until this path has been requested at least twice, not just once.
     */
    private static final String SELF = "/primelecture/android/user_prime_lectures/task_daily_report/detail";
    private static final String LIST = "/primelecture/android/user_prime_lectures/task_daily_report/list_by_lecture";
    /**
     * Millisecond timestamp used three ways: as dayTime in the route, inside the expected tab
     * title, and as day_time in both expected queries.
     */
    private static final long DAY = 1700000000000L;

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own api and tearDown stops it, so start and stop are always paired.
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * The rank also serves as the user id, so report(7, "Me") gives rank 7 and user id 7. Every
     * report carries the same subTitle, so the subtitle assertion holds whichever report fills it.
     */
    private static String report(int rank, String name) {
        return "{\"rank\":" + rank + ",\"finishRatio\":0.5,\"studyTime\":60,\"subTitle\":\"Keep going\","
                + "\"user\":{\"id\":" + rank + ",\"nickName\":\"" + name + "\"}}";
    }

    private RankListActivity open() throws Exception {
        // The router must be initialised with the application before open() can resolve a URL.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // the page tracker, as the program registers it once the privacy terms are agreed
        PageTracker.getInstance().registerLifecycle(RuntimeEnvironment.getApplication());
        // Plain launch point: the router starts the next screen from it, and Robolectric records
        // that intent instead of launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // userLectureId=21 and lectureId=3 come back in the queries as user_lecture_id=21 and
        // lecture_id=3.
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/jingpinban/ranklist?userLectureId=21&lectureId=3&dayTime="
                + DAY + "&isSingleDay=true").build());
        Intent intent = shadowOf(from).getNextStartedActivity();
        RankListActivity activity = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        // Up to 150 rounds of 20 ms each, about 3 s in all, idling the main looper so posted
        // callbacks run. Polling stops once LIST has one request and SELF has two. Reaching the
        // limit does not fail here; the assertions fail later.
        for (int i = 0; i < 150 && (api.requests(LIST).isEmpty() || api.requests(SELF).size() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Twenty fixed rounds, about 400 ms, let answers that arrive after the last request be
        // delivered and bound to views.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theDaysRanksAreListedWithTheUsersOwn() throws Exception {
        api.answer(SELF, "{\"code\":1,\"data\":" + report(7, "Me") + "}");
        api.answer(LIST, "{\"code\":1,\"data\":[" + report(1, "Ann") + "," + report(2, "Bo") + "]}");

        RankListActivity activity = open();

        // The route carries isSingleDay=true, and exactly one tab is expected.
        assertEquals(1, activity.tabLayout.getTabCount());
        assertEquals(JingpinbanTimeFormatter.formatChineseDate(DAY) + "榜单", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Keep going", activity.subtitle.getText().toString());
        RecyclerView list = activity.findViewById(R.id.list_view);
        // A RecyclerView creates no child views until it is measured and laid out. The exact 4000
        // px height gives both rows room.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Rows appear in the order of the LIST answer: rank 1 first, then rank 2.
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.daily_report_item_user_name)).getText().toString());
        assertEquals("Bo", ((TextView) list.getChildAt(1).findViewById(R.id.daily_report_item_user_name)).getText().toString());
        View self = activity.findViewById(R.id.rank_self_order);
        assertEquals("Me", ((TextView) self.findViewById(R.id.daily_report_item_user_name)).getText().toString());
        // Only the prefix is checked, because more paging parameters may follow start=0. The SELF
        // query below is matched exactly.
        assertTrue(api.requests(LIST).get(0).query, api.requests(LIST).get(0).query.startsWith("day_time=" + DAY + "&lecture_id=3&start=0"));
        assertEquals("day_time=" + DAY + "&user_lecture_id=21", api.requests(SELF).get(0).query);
    }

    @Test
    public void aDayWithNoRanksSaysSo() throws Exception {
        api.answer(SELF, "{\"code\":1,\"data\":" + report(7, "Me") + "}");
        // LIST answers with an empty array, while SELF still answers with a report.
        api.answer(LIST, "{\"code\":1,\"data\":[]}");

        RankListActivity activity = open();

        // The empty hint belongs to the first fragment in the activity's manager, not to the
        // activity.
        TextView hint = ((RankListFragment) activity.getSupportFragmentManager().getFragments().get(0)).hint;
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("暂无数据", hint.getText().toString());
    }
}
