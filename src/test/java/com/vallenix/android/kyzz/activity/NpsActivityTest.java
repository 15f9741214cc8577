/*
 * Opens the NPS screen with no extras and clicks submit twice. First, with no score chosen, it
 * expects the not-scored toast, no request and an open screen. Then, after clicking child 8 of the
 * score view, it expects a form post carrying score=8 and courseId=1, the done toast and the
 * screen finishing.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * O4 NPS (opened by class): submitting without a score is refused with its tip and sends nothing;
 * a chosen score is sent with the course set and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NpsActivityTest {
    private static final String NPS = "/android/nps";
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
    public void noScoreIsRefusedAndAChosenScoreIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NpsActivity.class);
        NpsActivity page = Robolectric.buildActivity(NpsActivity.class, intent).setup().get();
        page.findViewById(R.id.text_submit).performClick();
        assertEquals(page.getString(R.string.tip_nps_not_scored), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests(NPS).isEmpty());
        assertFalse(page.isFinishing());

        server.answer(NPS, "{}");
        ((ViewGroup) page.findViewById(R.id.nps_view)).getChildAt(8).performClick();
        // Clicking child index 8 above gives score=8 in the body, so scores line up with child
        // positions counted from 0.
        page.findViewById(R.id.text_submit).performClick();
        // Polls up to 300 times, 10 ms apart, until the screen starts finishing after the
        // response.
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        String sent = server.requests(NPS).get(0).body;
        assertTrue(sent, sent.contains("score=8"));
        // The body is passed as the failure message, so a miss shows everything that was sent.
        assertTrue(sent, sent.contains("courseId=1"));
        assertEquals(page.getString(R.string.tip_nps_submit_done), ShadowToast.getTextOfLatestToast());
    }
}
