/*
 * Opens the check-in page through Router at /kyyy1/camp/checkin/5 against an ApiStandIn server
 * that reports days 1 and 2 checked in and today, day 3, not. Opening the page is enough to send
 * the check-in POST for day 3. A true reply shows a success toast and reloads the days; a false
 * reply shows a failure toast and loads nothing more. waitFor keeps the main looper running after
 * the awaited condition, so toasts and reloads settle before the asserts.
 */
package com.vallenix.android.module.kaoyan.training.kyyycheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * The English camp check-in page (/{tiCourse}/camp/checkin/{productId}) lists the camp's days
 * and checks today in when it is not yet checked in.
 */
@RunWith(RobolectricTestRunner.class)
public class KYYYCampCheckInActivityTest {
    /**
     * Day-list endpoint; its request count tells a reload from none.
     */
    private static final String INFO = "/android/kyyy1/camp/userClockInfo";
    private static final String CLOCK = "/android/kyyy1/camp/clock";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Three days, with day 3 unchecked and todayDay 3, so the page checks in day 3 on open.
        server.answer(INFO, "{\"code\":1,\"data\":{\"clockDays\":2,\"fillCard\":1,\"rules\":\"r\",\"todayDay\":3,"
                + "\"clocks\":[{\"day\":1,\"status\":1},{\"day\":2,\"status\":1},{\"day\":3,\"status\":0}]}}");
        server.answer("/android/kyyy1/camp/userClockAwardInfo", "{\"code\":1,\"data\":[]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void todayIsCheckedInAndTheDaysReload() throws Exception {
        server.answer("POST", CLOCK, "{\"code\":1,\"data\":true}");
        KYYYCampCheckInActivity activity = open();
        RecyclerView days = activity.findViewById(R.id.calendar_body);
        // Two info requests: the first load and the reload after the accepted check-in.
        waitFor(() -> server.requests(INFO).size() == 2);

        assertEquals(3, days.getAdapter().getItemCount());
        assertTrue(server.requests(CLOCK).get(0).query.contains("day=3"));
        assertEquals("打卡成功", toastText(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void aRefusedCheckInSaysSoAndReloadsNothing() throws Exception {
        server.answer("POST", CLOCK, "{\"code\":1,\"data\":false}");
        open();
        // Waits until the check-in has been sent and the server has finished answering, so the
        // reply has reached the page.
        waitFor(() -> !server.requests(CLOCK).isEmpty() && !server.answering());

        assertEquals("打卡失败，稍后重试", toastText(ShadowToast.getLatestToast().getView()));
        // One info request, the first load only: a refused check-in reloads nothing.
        assertEquals(1, server.requests(INFO).size());
    }

    private KYYYCampCheckInActivity open() {
        // Router is set up here because open is called inside each test rather than in setUp.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/camp/checkin/5"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(KYYYCampCheckInActivity.class, intent).setup().get();
    }

    /** ToastUtils shows its text in a view of its own. */
    private static String toastText(View view) {
        // Walks the toast's view depth first and returns the first TextView's text, or null when
        // it holds none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Polls up to 300 rounds of 10 ms without asserting, then always idles 20 more rounds, so work
     * queued by the awaited reply, such as a toast, has run.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
