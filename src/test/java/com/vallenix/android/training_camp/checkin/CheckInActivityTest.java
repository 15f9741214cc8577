package com.vallenix.android.training_camp.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.share.callbackhost.VallenixShareActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.ActivityShare;
import unnamed.R;
import unnamed.Router;

/**
 * The training camp check-in page (route /{tiCourse}/checkin/{productId}, which the camp home's check-in prompt
 * opens) lists the camp's days; checking in a day shares it (here as an in-app post) and then sends the check-in
 * (the page then loads its days again, which the HTTP cache answers).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {
    private static final String DATA = "/android/gwy/camp/userClockInfo";
    private static final String CLOCK = "/android/gwy/camp/clock";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The share callback is static, so a value left by one test would satisfy the next test's
        // wait on it unless it is cleared here.
        ActivityShare.pendingCallback = null;
        server.stop();
    }

    /**
     * Builds a day list with three reward days (status 1, -1, and the given status) plus a final
     * award, which the page shows as five rows: head row, days 1 to 3 at positions 1 to 3, final
     * award at 4. With days(0, -2), day 2 is missed and there are no make-up cards to spend on it.
     */
    private static String days(int cards, int thirdDayStatus) {
        return "{\"checkInDays\":1,\"complementSignedCardCount\":" + cards + ",\"explain\":\"rules\","
                + "\"shareContent\":\"I checked in\",\"shareCombineDataVO\":{\"shareTitle\":\"Camp\"},"
                + "\"checkInRewardDatas\":[{\"day\":1,\"title\":\"Ten coins\",\"status\":1},"
                + "{\"day\":2,\"title\":\"A note\",\"status\":-1},"
                + "{\"day\":3,\"title\":\"An ebook\",\"status\":" + thirdDayStatus + "}],"
                + "\"finalAward\":{\"title\":\"Big prize\",\"status\":0}}";
    }

    /**
     * Polls every 10 ms for up to 4 s, idling the main looper each round so callbacks posted from
     * the network thread get to run; the last assert names the wait that timed out.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 4000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + " never came", condition.getAsBoolean());
    }

    private ActivityController<CheckInActivity> open() {
        // A bare activity plays the caller, so the router's startActivity lands in its shadow,
        // where the built intent can be read back before the page is launched with it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/gwy/checkin/9"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CheckInActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the page through create, start and resume, so its first day-list request
        // is already out when this returns.
        return Robolectric.buildActivity(CheckInActivity.class, intent).setup();
    }

    private static String row(RecyclerView list, int position) {
        // Measuring and laying out by hand makes RecyclerView bind its holders; without it
        // findViewHolderForAdapterPosition returns null. The cast relies on each row's item view
        // being a TextView itself.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void checkingInADaySharesItThenSendsTheCheckIn() throws Exception {
        server.answer(DATA, days(0, -2));
        server.answer(CLOCK, "{\"result\":true}");
        ActivityController<CheckInActivity> controller = open();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // A count of five means the answer has been parsed and bound: head row, three days, final
        // award.
        waitFor("days", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Product id 9 comes from the route path and must lead the day-list query.
        assertTrue(server.requests(DATA).get(0).query.startsWith("product_id=9"));
        assertEquals("\u5df2\u6253\u53611\u5929 \u00b7 \u8865\u7b7e\u53610\u5f20", row(list, 0));
        assertEquals("\u7b2c3\u5929 An ebook \u00b7 \u6253\u5361", row(list, 3));

        // Day 3 is open: tapping it offers the share sheet; the in-app post (last channel) is chosen.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup channels = sheet.findViewById(R.id.share_app_container);
        // Picks the last channel in the sheet's container, which is the in-app post.
        channels.getChildAt(channels.getChildCount() - 1).findViewById(R.id.share_app_icon).performClick();
        // The in-app channel stores its callback statically before starting the share host, so a
        // non-null value marks the hand-off.
        waitFor("in-app share", () -> ActivityShare.pendingCallback != null);
        Intent hostIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VallenixShareActivity.class.getName(), hostIntent.getComponent().getClassName());

        // The post composer comes back done: the check-in goes out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host is built from the intent the share started, and its setup starts the composer,
        // which the next line reads back.
        VallenixShareActivity host = Robolectric.buildActivity(VallenixShareActivity.class, hostIntent).setup().get();
        Intent composer = shadowOf(host).getNextStartedActivity();
        // Returning RESULT_OK for the composer's intent is what lets the check-in go out; the test
        // then waits for exactly one CLOCK request.
        shadowOf(host).receiveResult(composer, Activity.RESULT_OK, new Intent());
        waitFor("check-in", () -> server.requests(CLOCK).size() == 1);
        // day=3 is the tapped row's day; type=1 is the ordinary-day type, as against type 2 for
        // the final award.
        assertTrue(server.requests(CLOCK).get(0).query.startsWith("product_id=9&day=3&type=1&"));
        assertEquals("\u5206\u4eab\u6210\u529f", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void missedDayWithoutMakeUpCardsIsRefused() throws Exception {
        server.answer(DATA, days(0, -2));
        ActivityController<CheckInActivity> controller = open();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        waitFor("days", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Kept so the test can show the refused tap opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("\u6ca1\u6709\u8865\u7b7e\u5361\u4e86", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        // A refused day sends no check-in at all.
        assertTrue(server.requests(CLOCK).isEmpty());
        controller.destroy();
    }

    @Test
    public void missedFinalRewardWithoutMakeUpCardsStillShares() throws Exception {
        // The final reward is sent as type 2 and takes no make-up card, even when it was missed.
        server.answer(DATA, days(0, -2).replace("\"finalAward\":{\"title\":\"Big prize\",\"status\":0}",
                "\"finalAward\":{\"title\":\"Big prize\",\"status\":-1}"));
        ActivityController<CheckInActivity> controller = open();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        waitFor("days", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Row 4 is the final award; with status -1 its text ends with the make-up label that a
        // missed day shows.
        assertTrue(row(list, 4).endsWith("\u8865\u7b7e"));
        Dialog before = ShadowDialog.getLatestDialog();

        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A reference comparison: a different dialog object means a new sheet opened even with
        // zero cards.
        assertTrue(sheet != before);
        assertTrue(sheet.findViewById(R.id.share_app_container) != null);
        controller.destroy();
    }
}
