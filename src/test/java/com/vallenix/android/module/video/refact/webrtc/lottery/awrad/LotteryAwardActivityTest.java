package com.vallenix.android.module.video.refact.webrtc.lottery.awrad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.video.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Prizes won in live classes: `/lottery/awards` (the wallet opens it) lists the user's prizes.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryAwardActivityTest {
    private static final String RECORDS = "/android/v3/episode_lottery/my/records";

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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LotteryAwardActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/lottery/awards"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LotteryAwardActivity.class, intent).setup().get();
    }

    @Test
    public void listsThePrizesWon() throws Exception {
        server.answer(RECORDS, "{\"code\":1,\"data\":[{\"id\":1,\"title\":\"Notebook\",\"createdTime\":1700000000000},"
                + "{\"id\":2,\"title\":\"Pen set\",\"createdTime\":1700100000000}]}");
        LotteryAwardActivity page = open();
        RecyclerView list = page.findViewById(R.id.lottery_award_list);
        // The adapter count reaches 2 only once the response has been bound; before that the list
        // is empty.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out in a 480 by 800 box so it creates its row views;
        // otherwise getChildAt would have nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second record in the response, so rows follow the response's order.
        assertEquals("Pen set", ((TextView) list.getChildAt(1).findViewById(R.id.lottery_award_title)).getText().toString());
        // Only the label's prefix is checked, so the date format and the time zone do not affect
        // the result.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.lottery_award_time)).getText().toString().startsWith("中奖时间："));
        assertEquals(View.GONE, page.findViewById(R.id.lottery_award_empty).getVisibility());
        // The first page asks from 0 with a length of 100; startsWith allows further parameters
        // after those two.
        assertTrue(server.requests(RECORDS).get(0).query.startsWith("start=0&len=100"));
    }

    @Test
    public void noPrizesShowsTheEmptyNote() throws Exception {
        server.answer(RECORDS, "{\"code\":1,\"data\":[]}");
        LotteryAwardActivity page = open();
        // An empty data array is expected to show the empty note once the response is handled.
        waitFor(() -> page.findViewById(R.id.lottery_award_empty).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, page.findViewById(R.id.lottery_award_empty).getVisibility());
    }
}
