package com.vallenix.android.module.interview_qa.pay.remark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_qa.R;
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
 * Remark pay: /interview/remark/pay lists the remark packs with the recommended one chosen;
 * paying before a price has come does nothing; choosing a pack prices it, and paying sends its
 * order, which the server leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class InterviewRemarkPayActivityTest {
    /**
     * Endpoints in the order the screen uses them: pack list, price quote for the chosen pack,
     * order creation.
     */
    private static final String CONTENTS = "/android/v3/interview_remark/contents";
    private static final String PRICE = "/android/gwy/v3/orders/pre";
    private static final String ORDERS = "/android/gwy/v3/orders/uni";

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
     * Unlike the other files' waitFor, idleFor moves the looper clock forward 50 ms on each pass,
     * so tasks posted with a delay also run; it fails with "timed out" after 5000 ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Measures and lays out at 1080x4000 so the RecyclerView creates child views for getChildAt.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void packsListChoosingOnePricesItAndPayingSendsItsOrder() throws Exception {
        // Pack 22 is marked recommend and priced at 79.9 against 89.7; pack 21 has equal pay and
        // list prices.
        server.answer(CONTENTS, "{\"code\":1,\"data\":[{\"productId\":21,\"title\":\"One remark\",\"payPrice\":29.9,\"price\":29.9},"
                + "{\"productId\":22,\"title\":\"Three remarks\",\"payPrice\":79.9,\"price\":89.7,\"recommend\":true}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/interview/remark/pay"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(InterviewRemarkPayActivity.class.getName(), intent.getComponent().getClassName());
        InterviewRemarkPayActivity page = Robolectric.buildActivity(InterviewRemarkPayActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Two packs give three adapter items; the test waits for exactly that count before reading
        // rows 0 and 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layout(list);
        assertEquals("One remark", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Three remarks", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The recommended pack at position 1 starts out selected.
        assertTrue(list.getChildAt(1).isSelected());

        // No price yet (the stand-in has none to give): paying sends nothing.
        waitFor(() -> !server.requests(PRICE).isEmpty());
        page.findViewById(R.id.pay_btn).performClick();
        // With no price, the pay tap sends no order.
        assertTrue(server.requests(ORDERS).isEmpty());

        // Registered before pack 21 is chosen so the new quote request receives this answer.
        server.answer(PRICE, "{\"code\":1,\"data\":{\"totalFee\":29.9,\"payFee\":29.9,\"tradeChannels\":[{\"channel\":\"1\",\"name\":\"Alipay\"}]}}");
        list.getChildAt(0).performClick();
        // The quote request names the chosen pack by "id":21 in its body.
        waitFor(() -> server.requests(PRICE).stream().anyMatch(r -> r.body.contains("\"id\":21")));
        TextView total = page.findViewById(R.id.pay_total_money);
        // The total is shown once the quote's payFee of 29.9 is bound; startsWith allows extra
        // text after the amount.
        waitFor(() -> total.getText().toString().startsWith("29.9"));

        page.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> !server.requests(ORDERS).isEmpty());
        // The order body is URL-encoded, so it is decoded before being searched for the pack ids.
        String order = java.net.URLDecoder.decode(server.requests(ORDERS).get(0).body, "UTF-8");
        assertTrue(order, order.contains("\"id\":21"));
        assertFalse(order, order.contains("\"id\":22"));
        assertFalse(page.isFinishing());
    }
}
