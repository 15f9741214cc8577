package com.vallenix.android.module.pay.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.pay.R;
import com.vallenix.android.module.pay.orderdetail.OrderDetailActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.KeUrls;
import unnamed.Router;

/**
 * J26 orders: /pay/orders lists the user's orders from the server; paying an unpaid one opens its
 * detail (/pay/orders/detail), which loads the order again with its pay channels.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {
    private ApiStandIn api;
    private String root;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        root = URI.create(KeUrls.getApiRootUrl()).getPath();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void theOrdersShowAndAnUnpaidOneOpensItsDetail() throws Exception {
        long future = System.currentTimeMillis() + 3_600_000L;
        String unpaid = "{\"id\":41,\"status\":0,\"payFee\":99.0,\"expiredTime\":" + future + ",\"items\":[{\"title\":\"Essay course\"}]}";
        String paid = "{\"id\":42,\"status\":1,\"payFee\":10.0,\"items\":[{\"title\":\"Mock exam\"}]}";
        api.answer(root + "/user_orders/stat", "{\"code\":1,\"data\":{}}");
        api.answer(root + "/user_orders/my", "{\"code\":1,\"datas\":[" + unpaid + "," + paid + "],\"nextId\":0}");
        api.answer(root + "/user_orders/41/detail", "{\"code\":1,\"data\":" + unpaid + "}");
        api.answer("/android/v3/user_orders/41/tradechannel", "{\"code\":1,\"data\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/pay/orders"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        List<String> ids = new ArrayList<>();
        View unpaidRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.order_id);
            if (id != null) {
                ids.add(id.getText().toString());
                if (id.getText().toString().contains("41")) {
                    unpaidRow = list.getChildAt(i);
                }
            }
        }
        assertEquals(2, ids.size());
        assertTrue(ids.toString(), ids.get(1).contains("42"));

        assertEquals(View.VISIBLE, unpaidRow.findViewById(R.id.pay).getVisibility());
        unpaidRow.findViewById(R.id.pay).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(OrderDetailActivity.class, detail).setup();
        // The detail loads the order on a worker thread.
        for (int i = 0; i < 500 && api.requests("/android/v3/user_orders/41/tradechannel").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, api.requests(root + "/user_orders/41/detail").size());
        assertEquals(1, api.requests("/android/v3/user_orders/41/tradechannel").size());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The list's one-second countdown keeps the looper busy, so tasks run a few at a time.
            for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(20);
        }
    }
}
