/*
 * Drives the punch clock history screens end to end under Robolectric: setUp loads JSON answers
 * for the rounds, the first round's award records and the claim endpoint into an ApiStandIn, and
 * the test routes to the history list, opens the first round and taps its two award rows. settle
 * polls a condition while draining the main looper, because the answers arrive off the main
 * thread. laidOut forces a measure and layout so rows exist as children of the RecyclerView.
 * contrast and block read a status word's colours, so each award state can be checked for
 * readability and for a background that differs from the others.
 */
package com.vallenix.android.module.vip.punchclock.rank.awardrecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.R;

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
 * The punch clock's past rounds: /member/punch_clock/history_active_list lists the rounds, a
 * round opens its award records, and a reached award is claimed; an award not reached yet sends
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActiveListActivityTest {
    private static final String ROUNDS = "/android/v3/user_member_punch_clock/history_activities";
    /**
     * RECORDS embeds 42, the id of the first round in the ROUNDS answer, which is the round the
     * test opens.
     */
    private static final String RECORDS = "/android/v3/user_member_punch_clock/42/award_records";
    private static final String RECEIVE = "/android/v3/user_member_punch_clock/receive_awards";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // Two rounds, May round first, and the list is expected to show them in this order, with
        // May at position 0.
        api.answer(ROUNDS, "{\"code\":1,\"data\":[{\"id\":42,\"title\":\"May round\",\"startTime\":1746057600000,"
                + "\"endTime\":1748649600000},{\"id\":41,\"title\":\"April round\",\"startTime\":1743465600000,"
                + "\"endTime\":1745971200000}]}");
        // Record 301 can be claimed and 302 cannot, and the test taps them as the first and second
        // rows.
        api.answer(RECORDS, "{\"code\":1,\"data\":[{\"id\":301,\"title\":\"7 days in a row\",\"subTitle\":\"Reached\","
                + "\"canReceived\":true,\"received\":false},{\"id\":302,\"title\":\"14 days in a row\","
                + "\"subTitle\":\"Not yet\",\"canReceived\":false,\"received\":false}]}");
        api.answer(RECEIVE, "{\"code\":1,\"data\":{\"userPunchClockAwardRecords\":[{\"type\":3,"
                + "\"content\":{\"id\":5,\"title\":\"Coins\",\"amount\":50}}]}}");
        // Router is initialised with the application before any route is opened in the test.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Polls up to 200 times, sleeping 20 ms and running the pending main-looper tasks on each
     * pass, so it waits at most about 4 seconds. On timeout it returns quietly and leaves the
     * failure to the asserts that follow. The final idle runs any tasks posted by the result that
     * ended the loop.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list_view);
        // Measuring with 0, 0 (unspecified) and laying out in a 1080 by 1920 box makes the list
        // place its rows, so getChildAt can return row views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The contrast of a status word's colour on its block. */
    private static double contrast(TextView status) {
        double text = Color.luminance(status.getCurrentTextColor());
        double block = Color.luminance(block(status));
        // This is the WCAG contrast ratio from relative luminances, lighter over darker, each plus
        // 0.05. White on black gives (1 + 0.05) / (0 + 0.05) = 21, and the test asks for at least
        // 4.5.
        return (Math.max(text, block) + 0.05) / (Math.min(text, block) + 0.05);
    }

    private static int block(TextView status) {
        // Expects the status background to be a GradientDrawable with a colour state list, and
        // reads its default colour.
        return ((GradientDrawable) status.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void aPastRoundOpensItsAwardsAndAReachedOneIsClaimed() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/member/punch_clock/history_active_list"));
        // Router starts an activity from a plain host activity. The started Intent is taken from
        // the host's shadow and used to build the real screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        HistoryActiveListActivity rounds = Robolectric.buildActivity(HistoryActiveListActivity.class, intent)
                .setup().get();
        RecyclerView loading = rounds.findViewById(R.id.list_view);
        // Waits until the adapter holds both rounds from the ROUNDS answer before the list is laid
        // out and read.
        settle(() -> loading.getAdapter().getItemCount() >= 2);
        RecyclerView roundList = laidOut(rounds);
        assertEquals("May round", ((TextView) roundList.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("April round", ((TextView) roundList.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Clicking the first row, round 42, is expected to start RankAwardRecordsActivity.
        roundList.getChildAt(0).performClick();
        Intent next = shadowOf(rounds).getNextStartedActivity();
        assertEquals(RankAwardRecordsActivity.class.getName(), next.getComponent().getClassName());
        RankAwardRecordsActivity records = Robolectric.buildActivity(RankAwardRecordsActivity.class, next)
                .setup().get();
        RecyclerView recordList = records.findViewById(R.id.list_view);
        settle(() -> recordList.getAdapter().getItemCount() >= 2);
        RecyclerView shown = laidOut(records);
        TextView reached = shown.getChildAt(0).findViewById(R.id.award_status);
        TextView notReached = shown.getChildAt(1).findViewById(R.id.award_status);
        // Each state's word reads on its block (4.5:1 or better), and the three blocks differ.
        assertTrue(contrast(reached) >= 4.5 && contrast(notReached) >= 4.5);
        // The claimable colour is kept so the test can show later that the block changes after the
        // claim.
        int claimable = block(reached);
        assertTrue(claimable != block(notReached));

        // Not reached yet: the tap asks nothing of the server.
        notReached.performClick();
        // Uses a fixed 100 ms wait instead of settle, because the expected outcome is that no
        // request is sent, so there is no condition to poll.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(api.requests(RECEIVE).isEmpty());

        reached.performClick();
        settle(() -> !api.requests(RECEIVE).isEmpty());
        // The claim carries the round id and the record id as query parameters.
        assertTrue(api.requests(RECEIVE).get(0).query.contains("activity_id=42"));
        assertTrue(api.requests(RECEIVE).get(0).query.contains("record_id=301"));
        // Waits for the status text to switch to the claimed string. Then it checks that the new
        // block still reads at 4.5:1 and differs from both earlier blocks.
        settle(() -> reached.getText().toString().equals(records.getString(R.string.punch_has_draw)));
        assertEquals(records.getString(R.string.punch_has_draw), reached.getText().toString());
        assertTrue(contrast(reached) >= 4.5);
        assertTrue(block(reached) != claimable && block(reached) != block(notReached));
    }
}
