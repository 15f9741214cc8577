/*
 * Opens the detail page of camp 5, already started, through the router and checks the requests the
 * page makes and what its target line opens. setUp answers the user's camps with an empty list,
 * the check-in info, and a home body with two stages. The test waits until the title shows and the
 * check-in info has been requested. It then checks that no product request was made, that both
 * queries carry product 5, and that nothing was started on open. Finally it taps the target line
 * and reads the routed URL.
 */
package com.vallenix.android.module.kaoyan.training.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.training.R;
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
 * Camp detail: /{tiCourse}/camp/detail/{productId} of a started camp loads the user's camps, the camp's path and
 * its check-in state without starting it again; the target line opens the camp's stage list.
 */
@RunWith(RobolectricTestRunner.class)
public class KYCampHomeActivityTest {
    private static final String CAMP = "/android/kaoyan/camp/";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // An empty camp list, so the page's title has to come from the home body's title.
        server.answer(CAMP + "myCamp", "{\"code\":1,\"data\":{\"myCamps\":[]}}");
        server.answer(CAMP + "userClockInfo", "{\"code\":1,\"data\":{\"canGetWelfare\":true,\"productId\":5}}");
        // Camp 5 is titled "Spring camp" and has two stages, 61 and 62.
        server.answer(CAMP + "home", "{\"code\":1,\"data\":{\"status\":1,\"productId\":5,\"title\":\"Spring camp\","
                + "\"userVO\":{\"nickName\":\"Ann\"},\"campStages\":["
                + "{\"id\":61,\"number\":1,\"type\":1,\"status\":2,\"name\":\"Day 1\",\"stage\":1},"
                + "{\"id\":62,\"number\":2,\"type\":1,\"status\":1,\"name\":\"Day 2\",\"stage\":2}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 300 rounds of 10 ms with a looper idle, then fails with "timed out" if the condition
     * is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void aStartedCampShowsItsPathAndItsTargetOpensTheStageList() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // hasStart=true marks the camp as already started, which the following checks depend on.
        assertTrue(Router.getInstance().open(from, "/kaoyan/camp/detail/5?hasStart=true"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYCampHomeActivity.class.getName(), intent.getComponent().getClassName());
        KYCampHomeActivity page = Robolectric.buildActivity(KYCampHomeActivity.class, intent).setup().get();
        TextView switcher = page.findViewById(R.id.camp_switcher);
        // Waits for both the title from the home response and the check-in request, since the
        // checks below read both.
        waitFor(() -> "Spring camp".contentEquals(switcher.getText()) && !server.requests(CAMP + "userClockInfo").isEmpty());

        // No product request means the page does not start the camp again.
        assertTrue(server.requests(CAMP + "product").isEmpty());
        // The product id 5 from the route reaches both the home and the check-in queries.
        assertTrue(server.requests(CAMP + "home").get(0).query.contains("product_id=5"));
        assertTrue(server.requests(CAMP + "userClockInfo").get(0).query.contains("product_id=5"));
        // the stage guide is not replayed for a camp already started
        assertNull(shadowOf(page).peekNextStartedActivity());

        page.findViewById(R.id.target_toast).performClick();
        Intent tasks = shadowOf(page).getNextStartedActivity();
        // The router passes the target URL in this extra; the camp id 5 fills in the tasks route.
        assertEquals("/kaoyan/camp/tasks/5", tasks.getStringExtra("com.vallenix.android.router.url"));
    }
}
