/*
 * Tests the video report page. setUp answers the reason tags and the report. open() routes
 * /ke/complain/video with type 1 and id 9, then waits until both reasons are inflated as tag
 * views. One test picks a reason, submits and reads the sent query. The other submits with nothing
 * picked and expects a toast and no request.
 */
package com.vallenix.android.module.video.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.video.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Reporting a video: the report path the player's complain button opens lists the reasons the
 * server gives and sends the chosen ones against the video.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplainVideoActivityTest {
    private static final String REPORT = "/android/v3/spam/report";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Both answers are registered before any page opens, so the first tag request already
        // finds them.
        server.answer("/api/v3/spam/tags", "{\"code\":1,\"data\":[\"Ads\",\"Rude words\"]}");
        server.answer(REPORT, "{\"code\":1,\"data\":true}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 5000 ms, sleeping 10 ms and then idling the main looper. It does not assert
     * at the end, so a condition never met just returns and the next assertion fails instead.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The route's type and id become the report's biz_type and biz_id. The page is returned once
     * its two tags are shown, or when the 5000 ms wait runs out.
     */
    private ComplainVideoActivity open() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/ke/complain/video?type=1&id=9"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ComplainVideoActivity page = Robolectric.buildActivity(ComplainVideoActivity.class, intent).setup().get();
        ViewGroup tags = page.findViewById(R.id.tags);
        waitFor(() -> tags.getChildCount() == 2);
        return page;
    }

    @Test
    public void theChosenReasonIsSentAgainstTheVideo() throws Exception {
        ComplainVideoActivity page = open();
        ViewGroup tags = page.findViewById(R.id.tags);
        assertEquals("Rude words", ((TextView) tags.getChildAt(1).findViewById(R.id.tag_text)).getText().toString());

        // The click goes on the tag's container, not its text, to select the reason.
        tags.getChildAt(1).findViewById(R.id.tag_container).performClick();
        page.findViewById(R.id.submit).performClick();
        // The request is read only after the page finishes, and the page's result must then be
        // RESULT_OK.
        waitFor(page::isFinishing);

        String query = server.requests(REPORT).get(0).query;
        // Only the first word of the reason is matched, which holds however the space in it is
        // encoded.
        assertTrue(query, query.contains("biz_type=1") && query.contains("biz_id=9") && query.contains("tags=Rude"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void withNoReasonChosenNothingIsSent() throws Exception {
        ComplainVideoActivity page = open();
        page.findViewById(R.id.submit).performClick();
        // One idle runs the work the click posted, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请选择举报原因", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        // No report request is recorded, and the page stays open so another reason can be chosen.
        assertTrue(server.requests(REPORT).isEmpty());
        assertFalse(page.isFinishing());
    }
}
