/*
 * Tests the lead-study home page end to end under Robolectric. Each test sets a JSON answer for
 * the home request on ApiStandIn, opens the page through Router and builds the activity from the
 * intent Router started. It then polls the main looper until both camp lists are filled. Rows are
 * found by title after a forced layout, and each button click is checked through the route URL and
 * extras of the next started intent.
 */
package com.vallenix.android.module.kaoyan.leadstudy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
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
 * Lead study: /{tiCourse}/leadstudy/home lists the user's camps and, under the chosen label, all camps; a joined
 * camp opens its detail, a camp open for joining opens its sale guide.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadStudyHomeActivityTest {
    private static final String HOME = "/android/kaoyan/leadstudy/home";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Router must be initialised with the application before open can resolve a path. A new
        // ApiStandIn per test means the recorded requests are only this test's, and tearDown stops
        // it.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 rounds. Each round sleeps 10 ms of real time and advances the paused
        // main looper by 10 ms, so the wait gives up after about ten seconds and fails with "timed
        // out".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void aJoinedCampOpensItsDetailAndAnOpenOneItsSaleGuide() throws Exception {
        // Camp 3 is in myCamps with userStatus 1. Camp 4 has campStatus 1 and guide 8, and camp 5
        // has campStatus 2 and guide 9; only camp 4 is clicked below.
        server.answer(HOME, "{\"code\":1,\"data\":{\"nextId\":-1,\"curLabelId\":1,"
                + "\"labels\":[{\"id\":1,\"name\":\"English\"},{\"id\":2,\"name\":\"Politics\"}],"
                + "\"myCamps\":[{\"id\":3,\"title\":\"Spring camp\",\"endDate\":\"2026-12-31\",\"userStatus\":1}],"
                + "\"camps\":[{\"id\":4,\"title\":\"Summer camp\",\"target\":\"A passage a day\",\"campStatus\":1,\"selectedGuideId\":8},"
                + "{\"id\":5,\"title\":\"Winter camp\",\"target\":\"Long sentences\",\"campStatus\":2,\"selectedGuideId\":9}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/leadstudy/home"));
        // Robolectric records started activities instead of launching them, so the target page is
        // built here from the intent Router gave the source activity.
        LeadStudyHomeActivity page = Robolectric.buildActivity(LeadStudyHomeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView mine = page.findViewById(R.id.my_camp_list);
        RecyclerView all = page.findViewById(R.id.list_view);
        // Besides filled lists, the wait needs a recorded home request whose query holds
        // label_id=1, the curLabelId of the answer.
        waitFor(() -> mine.getAdapter().getItemCount() >= 1 && all.getAdapter() != null && all.getAdapter().getItemCount() >= 2
                && server.requests(HOME).stream().anyMatch(request -> request.query.contains("label_id=1")));

        // RecyclerView only creates child rows during layout. Measuring with unspecified specs and
        // laying out in a 1080 by 600 box makes the rows that fit exist as children for campRow.
        mine.measure(0, 0);
        mine.layout(0, 0, 1080, 600);
        View joined = campRow(mine, "Spring camp");
        assertEquals("有效期：2026-12-31", ((TextView) joined.findViewById(R.id.sub_title)).getText().toString());
        joined.findViewById(R.id.camp_btn).performClick();
        // The route URL arrives in an extra, and camp id 3 arrives as the string "3", not as an
        // int.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("/kaoyan/leadstudy/detail", detail.getStringExtra("com.vallenix.android.router.url"));
        assertEquals("3", detail.getStringExtra("campId"));

        all.measure(0, 0);
        all.layout(0, 0, 1080, 1200);
        TextView join = campRow(all, "Summer camp").findViewById(R.id.camp_btn);
        assertEquals("立即报名", join.getText().toString());
        join.performClick();
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals("/sale/guide/center/kaoyanleadlearning", guide.getStringExtra("com.vallenix.android.router.url"));
        assertEquals("8", guide.getStringExtra("selectedGuideId"));
    }

    /**
     * Scans only the rows the list has laid out and compares each row's title by content. A title
     * outside the laid-out rows ends the test with an AssertionError that names it.
     */
    private static View campRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
