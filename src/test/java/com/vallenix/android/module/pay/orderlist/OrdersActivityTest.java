/*
 * Checks that cancelling a deposit order's final-payment order changes what the order list shows
 * and where a second cancel goes. setUp has the ApiStandIn server answer the listing and the
 * cancel path of order 902, and tearDown stops it. The test routes to /pay/orders, builds the
 * screen from the recorded intent and clicks cancel twice. It then checks the shown fee and counts
 * the recorded requests. settle gives the server time to answer while it pumps the main looper.
 */
package com.vallenix.android.module.pay.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.business.pay.R;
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
 * The order list (/pay/orders): cancelling a deposit order's final-payment order leaves the row
 * with no final order, so it shows the expected final price and a second cancel no longer asks
 * for the cancelled order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {
    private static final String FINAL_CANCEL = "/android/v3/user_orders/902/cancel";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // One order, 901, whose payload holds finalPayPrice 100 and a finalOrder 902 with payFee
        // 80; once 902 is gone, the row is expected to show 100 rather than 80.
        api.answer("/android/v3/user_orders/my", "{\"code\":1,\"nextId\":0,\"datas\":[{\"id\":901,\"payFee\":30,"
                + "\"status\":0,\"expiredTime\":4102444800000,\"items\":[{\"contentTitle\":\"Course\",\"quantity\":1}],"
                + "\"payload\":{\"type\":2,\"userEarnest\":{\"earnestStatus\":3,\"finalPayStatus\":2,\"finalPayPrice\":100},"
                + "\"finalOrder\":{\"id\":902,\"payFee\":80,\"status\":0}}}]}");
        api.answer(FINAL_CANCEL, "{\"code\":1,\"data\":true}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Runs at most 250 rounds of 20 ms real sleep and 100 ms of main-looper time, which is about 5
     * s of waiting. It then idles one more second so work posted after the condition turned true
     * also runs. It never fails by itself; the asserts that follow do.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cancellingTheFinalOrderLeavesNoFinalOrder() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric only records the started intent, so the next two lines take it and build the
        // activity by hand.
        assertTrue(Router.getInstance().open(from, "/pay/orders"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
        settle(() -> orders.findViewById(R.id.cancel) != null);

        orders.findViewById(R.id.cancel).performClick();
        settle(() -> !api.requests(FINAL_CANCEL).isEmpty());
        orders.findViewById(R.id.cancel).performClick();
        // Counts every path ending in /cancel, so the second click is counted whatever order it
        // names.
        settle(() -> api.requests().stream().filter(r -> r.path.endsWith("/cancel")).count() == 2);

        assertEquals("100.00", ((TextView) orders.findViewById(R.id.pay_fee)).getText().toString());
        // Exactly one request reached 902's cancel path, so the second click went to some other
        // order.
        assertEquals(1, api.requests(FINAL_CANCEL).size());
    }
}
