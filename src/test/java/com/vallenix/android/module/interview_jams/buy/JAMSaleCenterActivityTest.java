/*
 * Drives the interview-jam sale flow across three activities. The Router opens the sale-guide
 * path, which starts JAMSaleCenterRouter. That activity is built from the captured intent, and
 * once it starts JAMSaleCenterActivity, that activity is built too and its ViewPager is inspected.
 * ApiStandIn answers the user-jam list and the guide list with fixed JSON and records the requests
 * it receives. waitFor lets responses arriving on other threads reach the main thread before
 * assertions run.
 */
package com.vallenix.android.module.interview_jams.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Buying a mock interview: the interview-jam sale guide with no jam chosen yet opens the
 * local sale centre, which loads the interview-jam guides and shows a page per guide that has
 * something on sale (a guide with none is left out).
 */
@RunWith(RobolectricTestRunner.class)
public class JAMSaleCenterActivityTest {
    /**
     * Path of the guide-list request, used both for its answer and for the request check at the
     * end.
     */
    private static final String GUIDES = "/android/v3/guide_center/by_biz";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test and stopped in tearDown, so answers set in one
        // test do not carry into the next.
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to five seconds: each round advances the main looper clock by 50 ms and sleeps
     * 10 ms of real time so work on other threads can finish. The final assertion reports a
     * timeout if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void guideWithNoJamChosenOpensTheSaleCentreGuides() throws Exception {
        // Both jams have selected set to false, which is the no-jam-chosen case this test covers.
        server.answer("/interview/android/user_interview_jams", "{\"code\":1,\"data\":["
                + "{\"id\":7,\"selected\":false,\"interviewJam\":{\"id\":3,\"title\":\"Spring mock\"}},"
                + "{\"id\":8,\"selected\":false,\"interviewJam\":{\"id\":4,\"title\":\"Autumn mock\"}}]}");
        server.answer(GUIDES, "{\"code\":1,\"data\":{\"id\":1,\"saleGuides\":["
                + "{\"id\":21,\"title\":\"Civil service\",\"saleCenters\":[{\"id\":31}]},"
                + "{\"id\":22,\"title\":\"Public institution\",\"saleCenters\":[{\"id\":32}]},"
                + "{\"id\":23,\"title\":\"Nothing on sale\",\"saleCenters\":[]}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/sale/guide/center/interviewjam"));
        Intent toRouter = shadowOf(from).getNextStartedActivity();
        assertEquals(JAMSaleCenterRouter.class.getName(), toRouter.getComponent().getClassName());
        JAMSaleCenterRouter router = Robolectric.buildActivity(JAMSaleCenterRouter.class, toRouter).setup().get();
        Intent[] toCenter = new Intent[1];
        // Any other intent the router activity started is passed over; only the one aimed at
        // JAMSaleCenterActivity is kept, stored in a one-element array because the lambda cannot
        // assign a local.
        waitFor(() -> {
            Intent next = shadowOf(router).getNextStartedActivity();
            if (next != null && JAMSaleCenterActivity.class.getName().equals(next.getComponent().getClassName())) {
                toCenter[0] = next;
            }
            return toCenter[0] != null;
        });

        JAMSaleCenterActivity page = Robolectric.buildActivity(JAMSaleCenterActivity.class, toCenter[0]).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        // The guide request must name the interviewjam business in its query.
        assertTrue(server.requests(GUIDES).get(0).query.contains("biz_name=interviewjam"));
        // Three guides come back but the third has an empty saleCenters list, so two pages remain
        // and index 1 is the second guide, Public institution.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Public institution", pager.getAdapter().getPageTitle(1).toString());
    }
}
