/*
 * Checks the hell camp capacity page. The page loads the URL-encoded url from its route into a
 * WebView and exposes a "Share" JavaScript interface, which the test calls directly as the page's
 * script would. An empty argument opens nothing. A share context opens the share sheet, and
 * picking a channel reports the share for the context's product id and then shows a reward dialog.
 */
package com.vallenix.android.training_camp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed.ActivityShare;
import unnamed.R;
import unnamed.Router;

/**
 * A hell camp's capacity page (route /{tiCourse}/camp/capacity/{productId}) loads its web page; the page's
 * share (JS interface "Share") offers the share sheet, and sharing reports the share, whose reward is then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CampCapacityWebActivityTest {
    /**
     * The report request that sharing triggers, on the hell camp API.
     */
    private static final String REPORT = "/android/hell/gwy/camp/share";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The share callback is static, so it is cleared to keep it from outliving this test.
        ActivityShare.pendingCallback = null;
        server.stop();
    }

    /**
     * Polls every 10 ms for up to 4 s, idling the main looper each round so posted callbacks run.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 4000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + " never came", condition.getAsBoolean());
    }

    @Test
    public void thePageLoadsAndItsShareIsReported() throws Exception {
        server.answer(REPORT, "{\"code\":1}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The target page travels percent-encoded in the url query parameter; the web view must
        // load it decoded.
        assertTrue(Router.getInstance().open(from, "/gwy/camp/capacity/11?url=http%3A%2F%2Fpages.example%2Fcapacity"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CampCapacityWebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CampCapacityWebActivity> controller =
                Robolectric.buildActivity(CampCapacityWebActivity.class, intent).setup();
        // The web view is the page's whole content, the first child of the content root.
        WebView web = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://pages.example/capacity", shadowOf(web).getLastLoadedUrl());

        // Fetched from the shadow by the name the page's script uses, then called directly.
        ShareWebInterface share = (ShareWebInterface) shadowOf(web).getJavascriptInterface("Share");
        Dialog before = ShadowDialog.getLatestDialog();
        // An empty argument opens no sheet, so the latest dialog is still the same object.
        share.share("");
        assertSame(before, ShadowDialog.getLatestDialog());

        // The context's productId 12 differs from the route's 11, so the report query shows which
        // one is used.
        share.share("{\"title\":\"My capacity\",\"context\":{\"type\":\"share_hell_capacity_with_reward\",\"productId\":12}}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup channels = sheet.findViewById(R.id.share_app_container);
        // The first channel is the in-app post.
        channels.getChildAt(0).findViewById(R.id.share_app_icon).performClick();
        waitFor("report", () -> server.requests(REPORT).size() == 1);
        // The report takes its product id from the share context, not from the route.
        assertTrue(server.requests(REPORT).get(0).query.startsWith("product_id=12&"));
        // The reward counts as shown when a dialog other than the sheet is the latest one and is
        // showing.
        waitFor("reward", () -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
    }
}
