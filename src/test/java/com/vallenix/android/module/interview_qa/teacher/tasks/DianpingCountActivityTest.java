/*
 * Opens the teacher's settings page through the Router with four endpoints answered, and waits
 * until the count radio group holds one button per offered count. The test checks that the switch
 * reflects status 1 and that the button for the current limit is checked. Picking the third count
 * sends the new limit, and tapping the switch sends the disabled status. waitFor advances the main
 * looper clock 50 ms per round, for up to 5 s of real time.
 */
package com.vallenix.android.module.interview_qa.teacher.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
 * Remarking teacher's settings: /mnms/teacher/dianping/count shows whether remarks are handed
 * out and the counts offered with the current limit chosen; choosing another count and switching
 * off send the new settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DianpingCountActivityTest {
    /**
     * All four settings endpoints share this teachers prefix.
     */
    private static final String BASE = "/oa/android/v3/simulate_interviews/teachers/";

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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void settingsShowAndChangesAreSent() throws Exception {
        // Status 1 shows as a checked switch, and the limit of 10 selects whichever offered count
        // equals it.
        server.answer(BASE + "get", "{\"code\":1,\"data\":{\"status\":1,\"apportionCountLimit\":10}}");
        // The counts become one radio button each, in reply order: 5 at index 0, 10 at index 1 and
        // 20 at index 2.
        server.answer(BASE + "get_counts", "{\"code\":1,\"data\":[5,10,20]}");
        server.answer(BASE + "update_apportion_limit", "{\"code\":1,\"data\":true}");
        server.answer(BASE + "update_apportion_status", "{\"code\":1,\"data\":true}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/mnms/teacher/dianping/count"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DianpingCountActivity.class.getName(), intent.getComponent().getClassName());
        DianpingCountActivity page = Robolectric.buildActivity(DianpingCountActivity.class, intent).setup().get();
        RadioGroup counts = page.findViewById(R.id.count_group);
        // The buttons are added only after get_counts is handled, so the group's child count marks
        // when the page is ready.
        waitFor(() -> counts.getChildCount() == 3);
        CompoundButton status = page.findViewById(R.id.status_switch);
        assertTrue(status.isChecked());
        assertTrue(((RadioButton) counts.getChildAt(1)).isChecked());
        assertEquals("20", ((RadioButton) counts.getChildAt(2)).getText().toString());

        // Clicking index 2 selects 20, which is sent as the limit query parameter.
        counts.getChildAt(2).performClick();
        waitFor(() -> !server.requests(BASE + "update_apportion_limit").isEmpty());
        assertTrue(server.requests(BASE + "update_apportion_limit").get(0).query.contains("limit=20"));

        // Tapping the checked switch turns it off, which sends can_apportion=false.
        status.performClick();
        waitFor(() -> !server.requests(BASE + "update_apportion_status").isEmpty());
        assertTrue(server.requests(BASE + "update_apportion_status").get(0).query.contains("can_apportion=false"));
    }
}
