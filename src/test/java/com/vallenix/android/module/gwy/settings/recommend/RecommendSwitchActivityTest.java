/*
 * Checks the recommendation switch screen against a local API server that answers the config path
 * and records every request. The test opens the route through Router, builds
 * RecommendSwitchActivity from the started intent, and waits until the fetched config reaches the
 * switches. It then clicks one switch and waits for the second recorded request, which must be a
 * POST. This waitFor throws an AssertionError after ten seconds rather than returning quietly.
 */
package com.vallenix.android.module.gwy.settings.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.app.ui.SwitchView;
import com.vallenix.android.module.gwy.settings.R;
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
 * Recommendation switch: /settings/recommend/switch shows one switch per kind of
 * recommendation as the server has them, and turning one on sends the whole config back.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendSwitchActivityTest {
    /**
     * One path serves both the initial load and the save; the test tells them apart by order and
     * method.
     */
    private static final String CONFIG = "/push/android/devices/user_personal_config";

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
    public void theSwitchesShowTheServersConfigAndTurningOneOnSendsIt() throws Exception {
        // The four keys answered here match the four rows counted below, with discount first and
        // lecture second.
        api.answer(CONFIG, "{\"code\":1,\"data\":{\"discount\":true,\"lecture\":false,\"notify\":true,\"community\":true}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/settings/recommend/switch"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        RecommendSwitchActivity screen = Robolectric.buildActivity(RecommendSwitchActivity.class, intent).setup().get();
        ViewGroup rows = screen.findViewById(R.id.switch_container);
        assertEquals(4, rows.getChildCount());
        SwitchView discount = rows.getChildAt(0).findViewById(R.id.switch_view);
        SwitchView lecture = rows.getChildAt(1).findViewById(R.id.switch_view);
        // discount is true in the answer, so seeing it checked shows the config has reached the
        // switches; lecture is false and must stay unchecked.
        waitFor(discount::isChecked);
        assertFalse(lecture.isChecked());
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.switch_label)).getText().length() > 0);

        lecture.performClick();
        // Request 0 is the initial load, so a size of 2 means the click produced exactly one more
        // request.
        waitFor(() -> api.requests(CONFIG).size() == 2);
        ApiStandIn.Recorded sent = api.requests(CONFIG).get(1);
        assertEquals("POST", sent.method);
        // The body must hold the changed lecture flag and the untouched discount flag, since the
        // whole config is sent back.
        assertTrue(sent.body, sent.body.contains("\"lecture\":true") && sent.body.contains("\"discount\":true"));
        assertTrue(lecture.isChecked());
    }

    /**
     * Idles the main looper before each 20 ms sleep so queued callbacks run; it fails with an
     * AssertionError once ten seconds have passed.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
