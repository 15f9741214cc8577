/*
 * Opens the camp check-in page for product 7 and checks that the loaded days are listed under a
 * header. The server answers one finished day count and two days, the first of which carries a
 * material award. The test waits for the adapter, lays out the list by hand, and checks the
 * request query, the item count, the header's day count and the first day's title.
 */
package com.vallenix.android.module.kaoyan.training.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * The camp check-in page (route /{tiCourse}/camp/checkin/{productId}) loads the camp's
 * check-in days from the server and lists them under the header, one row per day.
 */
@RunWith(RobolectricTestRunner.class)
public class KYCampCheckInActivityTest {
    /**
     * Check-in endpoint; answers and recorded requests are keyed by this path.
     */
    private static final String PATH = "/android/kaoyan/camp/userClockInfo";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkInPageListsTheDaysOfTheCamp() throws Exception {
        // clockDays 1 fills the header, and the two clocks become two day rows, the first named by
        // its materialAward.
        server.answer(PATH, "{\"code\":1,\"data\":{\"clockDays\":1,\"fillCard\":2,\"rules\":\"r\","
                + "\"clocks\":[{\"status\":1,\"materialAward\":{\"name\":\"Day one notes\",\"materialType\":1}},"
                + "{\"status\":0}]}}");
        // Initialised here, after the answer is registered and before Router.open.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/camp/checkin/7"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYCampCheckInActivity.class.getName(), intent.getComponent().getClassName());
        KYCampCheckInActivity activity = Robolectric.buildActivity(KYCampCheckInActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Polls up to 300 rounds of 10 ms until the list gets an adapter; it continues silently on
        // timeout.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A measure and a fixed 1080x1920 layout attach rows, so the header's view holder at
        // position 0 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // The product id 7 from the route is sent as the first query parameter.
        assertTrue(server.requests(PATH).get(0).query.startsWith("product_id=7&"));
        // The header and the two days.
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        assertEquals("1", ((TextView) header.itemView.findViewById(R.id.check_in_fin_days)).getText().toString());
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder for position 1 directly reads the first day's row whether
        // or not layout attached it.
        RecyclerView.ViewHolder firstDay = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(firstDay, 1);
        assertEquals("Day one notes", ((TextView) firstDay.itemView.findViewById(R.id.title)).getText().toString());
    }
}
