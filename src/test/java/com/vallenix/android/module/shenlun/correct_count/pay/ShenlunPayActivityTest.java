/*
 * Tests the pack-buying page on its own. The server answers the pack list, the Router opens
 * /shenlun/pay with keCourse=shenlun, and the activity is built from the captured Intent. One test
 * waits for the total of the preselected packs and reads the order sent on paying. The other
 * checks that a fractional total shows its tenths. Each test gets a fresh server, which tearDown
 * stops.
 */
package com.vallenix.android.module.shenlun.correct_count.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Essay review, buying corrections: /shenlun/pay lists the correction packs with one of each
 * chosen and their total; paying sends the order of both packs (the payment stays unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class ShenlunPayActivityTest {
    /**
     * CONTENTS is expected to be requested exactly once per page, while ORDERS is only read back
     * after paying.
     */
    private static final String CONTENTS = "/android/shenlun/v3/shenlun/contents";
    private static final String ORDERS = "/android/shenlun/v3/orders/uni";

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

    /**
     * Polls for up to 5000 ms, sleeping 10 ms for background replies and then running the ready
     * main-looper tasks with idle(). Unlike idleFor, idle() does not advance the clock. A
     * condition never met fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void thePacksAreTotalledAndPayingSendsTheirOrder() throws Exception {
        server.answer(CONTENTS, "{\"code\":1,\"data\":[{\"productId\":31,\"title\":\"One correction\",\"payPrice\":20,\"price\":20},"
                + "{\"productId\":32,\"title\":\"Three corrections\",\"payPrice\":50,\"price\":50}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/shenlun/pay?keCourse=shenlun"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ShenlunPayActivity page = Robolectric.buildActivity(ShenlunPayActivity.class, intent).setup().get();

        TextView total = page.findViewById(R.id.pay_total_money);
        // With one of each pack chosen, 20 + 50 gives 70, and a whole total is shown without
        // decimals.
        waitFor(() -> "70".contentEquals(total.getText()));

        page.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> !server.requests(ORDERS).isEmpty());
        String order = URLDecoder.decode(server.requests(ORDERS).get(0).body, "UTF-8");
        assertTrue(order, order.contains("\"id\":31,\"quantity\":1") && order.contains("\"id\":32,\"quantity\":1"));
        // The order body begins with payFee and carries the total as a double, 70.0, even though
        // the page shows 70.
        assertTrue(order, order.startsWith("payFee=70.0"));
        // The pack list must be fetched only once, not again when paying.
        assertEquals(1, server.requests(CONTENTS).size());
        // Runs what the order request left on the main looper before tearDown stops the server.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTotalWithTenthsShowsThem() throws Exception {
        server.answer(CONTENTS, "{\"code\":1,\"data\":[{\"productId\":31,\"title\":\"One correction\",\"payPrice\":5.1,\"price\":5.1}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/shenlun/pay?keCourse=shenlun"));
        ShenlunPayActivity page = Robolectric.buildActivity(ShenlunPayActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        TextView total = page.findViewById(R.id.pay_total_money);
        // The wait checks only the leading digit, so a wrong format fails on the exact assert
        // below rather than as a timeout.
        waitFor(() -> total.getText().toString().startsWith("5"));

        // A single pack at 5.1 must show exactly 5.1, not a rounded 5 or a padded 5.10.
        assertEquals("5.1", total.getText().toString());
    }
}
