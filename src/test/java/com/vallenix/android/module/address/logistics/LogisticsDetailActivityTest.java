/*
 * Checks LogisticsDetailActivity and its ProductExpressAdapter. The first test routes to
 * /logistics/detail?productSetId=5 against a local ApiStandIn server answering with two shipments.
 * It checks that the id goes out as express_product_set_id, that each row shows its own express
 * number, and that the views do not overlap vertically. The second test drives the adapter
 * directly: it binds one row holder to two shipments in turn and checks that the row's nested step
 * list shows the newly bound shipment's steps.
 */
package com.vallenix.android.module.address.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.logistics.data.ProductExpress;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Logistics: /logistics/detail asks for the product set's shipments and lists each one (its
 * carrier, number and tracking steps) in a row of its own, one under the other.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticsDetailActivityTest {
    /**
     * Path of the shipment-detail request, used both to answer it and to read back what was sent.
     */
    private static final String DETAIL = "/android/v3/orders/logistics/detail";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void twoShipmentsAreListedOneUnderTheOther() throws Exception {
        // Two shipments: the first has two tracking steps and the second has one, so the rows
        // differ in height.
        api.answer(DETAIL, "{\"code\":1,\"data\":["
                + "{\"productItems\":[{\"productName\":\"Civil law notes\",\"quantity\":1}],\"expressType\":\"SF Express\","
                + "\"expressNo\":\"SF1001\",\"logisticsTracks\":[{\"time\":\"12-14 18:20\",\"context\":\"Delivered\"},"
                + "{\"time\":\"12-13 09:05\",\"context\":\"Out for delivery\"}]},"
                + "{\"productItems\":[{\"productName\":\"Essay workbook\",\"quantity\":2}],\"expressType\":\"EMS\","
                + "\"expressNo\":\"EMS2002\",\"logisticsTracks\":[{\"time\":\"12-15 10:00\",\"context\":\"Picked up\"}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/logistics/detail?productSetId=5"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        LogisticsDetailActivity page = Robolectric.buildActivity(LogisticsDetailActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_list);
        // Waits until the RecyclerView has laid out at least two rows. idleFor also advances the
        // main looper's clock 20 ms, so delayed posts run along with immediate ones.
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        // The regex keeps only the digits after express_product_set_id=. If the parameter is
        // missing, the whole query survives and cannot equal "5".
        assertEquals("5", api.requests(DETAIL).get(0).query.replaceAll(".*express_product_set_id=(\\d+).*", "$1"));
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("SF1001", ((TextView) first.findViewById(R.id.express_number)).getText().toString());
        assertEquals("EMS2002", ((TextView) second.findViewById(R.id.express_number)).getText().toString());
        // the texts don't overlap: the number is under the carrier, the second shipment under the first's toggle
        TextView carrier = first.findViewById(R.id.express);
        TextView number = first.findViewById(R.id.express_number);
        // Both tops and bottoms come from the same row, so a number placed at or below the
        // carrier's bottom does not overlap it.
        assertTrue(number.getTop() >= carrier.getBottom());
        // getTop is relative to a view's parent, so each child's offset is added to its row's top
        // before the second row's title is compared with the first row's expend toggle.
        assertTrue(second.getTop() + second.findViewById(R.id.title).getTop()
                >= first.getTop() + first.findViewById(R.id.expend).getBottom());
    }

    @Test
    public void aReboundRowShowsItsNewShipmentsSteps() {
        // Gson builds two ProductExpress objects straight from JSON, so this test needs no server.
        // The first shipment has two steps and the second has one.
        List<ProductExpress> products = new Gson().fromJson("[{\"expressNo\":\"SF1001\",\"logisticsTracks\":["
                + "{\"time\":\"12-14 18:20\",\"context\":\"Delivered\"},{\"time\":\"12-13 09:05\",\"context\":\"Out for delivery\"}]},"
                + "{\"expressNo\":\"EMS2002\",\"logisticsTracks\":[{\"time\":\"12-15 10:00\",\"context\":\"Picked up\"}]}]",
                new TypeToken<List<ProductExpress>>() {}.getType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A FrameLayout set as the activity's content gives the row a real parent and window, so
        // its nested RecyclerView can lay out children.
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ProductExpressAdapter adapter = new ProductExpressAdapter();
        adapter.setProducts(products);
        // View type 0 gives a row holder; it is added to the parent so the binds below can be laid
        // out and read.
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 0);
        parent.addView(row.itemView);
        RecyclerView steps = row.itemView.findViewById(R.id.express_tracker);
        adapter.bindViewHolder(row, 0);
        // Idling 100 ms lets the nested tracker list lay out its step rows before child 0 is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Delivered", ((TextView) steps.getChildAt(0).findViewById(R.id.logistics_step_info)).getText().toString());

        // the same row, recycled for the second shipment
        adapter.bindViewHolder(row, 1);
        // The same holder is now bound to position 1. Its step list's first child must show the
        // second shipment's only step, not the stale "Delivered".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Picked up", ((TextView) steps.getChildAt(0).findViewById(R.id.logistics_step_info)).getText().toString());
    }
}
