/*
 * Opens /kaoyan/camp/tasks/5 through Router and checks the stage list built from the camp home
 * reply of an ApiStandIn server. Both stages share keypoint 8, so the list holds a head row, one
 * keypoint row and two stage rows. The test lays the list out by hand, then taps the locked stage
 * row and the unlocked one.
 */
package com.vallenix.android.module.kaoyan.training.stagelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * Training camp: /{tiCourse}/camp/tasks/{productId} asks for the camp's home and lists its stages under their
 * keypoints; an unlocked stage opens its page, a locked one opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class KYCampStageListActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Stage 61 has status 2 and stage 62 status 0; the test finds that 61 opens a page and 62
        // opens none. Both name keypoint 8, so they fall under a single keypoint row.
        server.answer("/android/kaoyan/camp/home", "{\"code\":1,\"data\":{\"status\":1,\"productId\":5,\"title\":\"Spring camp\","
                + "\"userVO\":{\"nickName\":\"Ann\"},\"campStages\":["
                + "{\"id\":61,\"number\":1,\"status\":2,\"name\":\"Day 1\",\"stage\":1,\"keyPoint\":{\"id\":8,\"title\":\"Reading basics\"}},"
                + "{\"id\":62,\"number\":2,\"status\":0,\"name\":\"Day 2\",\"stage\":2,\"keyPoint\":{\"id\":8,\"title\":\"Reading basics\"}}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 rounds of 10 ms without asserting; after a timeout the asserts that follow
     * fail on the count.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theStagesAreListedAndAnUnlockedOneOpens() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/camp/tasks/5"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        KYCampStageListActivity page = Robolectric.buildActivity(KYCampStageListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // At least four waits for the full list; the exact count is asserted after.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 4);

        assertTrue(server.requests("/android/kaoyan/camp/home").get(0).query.contains("product_id=5"));
        // the head, the keypoint, then the two stages
        assertEquals(4, list.getAdapter().getItemCount());
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows, so
        // getChildAt can reach all four.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Reading basics", ((TextView) list.getChildAt(1).findViewById(R.id.keypoint_title)).getText().toString());
        assertEquals("Day 1", ((TextView) list.getChildAt(2).findViewById(R.id.content)).getText().toString());

        // Row 3 is Day 2, status 0: tapping it starts nothing.
        list.getChildAt(3).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        // Row 2 is Day 1, status 2: tapping it starts an activity.
        list.getChildAt(2).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity() != null);
    }
}
