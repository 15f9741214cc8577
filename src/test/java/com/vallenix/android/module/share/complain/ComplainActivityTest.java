/*
 * Tests the complaint screen opened from /complain/3?bizId=77. It fetches tags with biz_type=3 and
 * lays the three returned tags out in rows of two. A save with no tag chosen is refused with a
 * toast and sends no report. After a tag is chosen, the report is sent and the screen finishes
 * with RESULT_OK.
 */
package com.vallenix.android.module.share.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.share.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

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
 * Complain: /complain/{bizType} loads the complaint tags for the type, shows them two a row,
 * refuses to send with none chosen, and sends the chosen tag with the item's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {
    /**
     * Endpoints for loading the tags and sending the report, used both for answers and for reading
     * recorded requests.
     */
    private static final String TAGS = "/android/v3/spam/tags";
    private static final String REPORT = "/android/v3/spam/report";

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
    public void aChosenTagIsSentAndNoneChosenIsRefused() throws Exception {
        api.answer(TAGS, "{\"code\":1,\"data\":[\"Spam\",\"Abuse\",\"Off topic\"]}");
        api.answer(REPORT, "{\"code\":1,\"data\":true}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // The biz type 3 is in the path and bizId 77 in the query; both must reach the report
        // request.
        assertTrue(Router.getInstance().open(from, "/complain/3?bizId=77"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ComplainActivity screen = Robolectric.buildActivity(ComplainActivity.class, intent).setup().get();
        ViewGroup tags = screen.findViewById(R.id.complain_tag);
        waitFor(() -> tags.getChildCount() > 0);

        assertTrue(api.requests(TAGS).get(0).query.startsWith("biz_type=3&"));
        // Three tags at two a row give two row children; the second child of row 0 holds Abuse.
        assertEquals(2, tags.getChildCount());
        TextView abuse = (TextView) ((ViewGroup) ((ViewGroup) tags.getChildAt(0)).getChildAt(1))
                .findViewById(R.id.tag_item);
        assertEquals("Abuse", abuse.getText().toString());

        // Saving before any tag is chosen must show the refusal toast and send nothing.
        screen.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择举报原因", toastText(ShadowToast.getLatestToast().getView()));
        assertTrue(api.requests(REPORT).isEmpty());

        abuse.performClick();
        screen.findViewById(R.id.save).performClick();
        // The screen finishes once the report is done, so waiting for isFinishing also waits for
        // the request.
        waitFor(screen::isFinishing);
        String query = api.requests(REPORT).get(0).query;
        // Each parameter is checked with contains, so their order in the query does not matter.
        assertTrue(query, query.contains("biz_type=3") && query.contains("biz_id=77") && query.contains("tags=Abuse"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** ToastUtils shows its text in a view of its own. */
    private static String toastText(View view) {
        // Depth-first search returning the text of the first TextView found, or null if the view
        // holds none.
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
     * Idles the main looper, then sleeps 20 ms, until the condition holds; after 10 s it throws
     * its own AssertionError.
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
