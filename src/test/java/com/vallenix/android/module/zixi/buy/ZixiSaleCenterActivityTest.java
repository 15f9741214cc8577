/*
 * Exercises the self-study room sale centre opened through /studyroom/buy with tiCourse xingce.
 * The first test checks the guide request and the history dialog that lists the user's rooms. The
 * second waits for a content fragment's buy button, taps it, and checks the pay activity it
 * starts. Each test waits against a 5 s wall-clock deadline while idling the main looper, and
 * destroys the activity at its end.
 */
package com.vallenix.android.module.zixi.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.salecenter.ContentSPUFragment;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Buying a self-study room: the buy path opens the rooms' sale centre, which asks for the
 * study-room guides whatever course it was opened for; its history lists the user's rooms; buying a
 * room opens the rooms' pay page (which stays unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class ZixiSaleCenterActivityTest {
    private static final String GUIDES = "/android/v3/guide_center/by_biz";
    private static final String ROOMS = "/studyroom/android/user_study_rooms";
    private static final String CONTENTS = "/android/v3/sale_center/content_details";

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

    /**
     * Idles the main looper every 10 ms until done holds or 5 s of wall time pass. On timeout it
     * returns and the assertions after it fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theRoomsSaleCentreAsksForTheRoomGuidesAndListsTheUsersRooms() throws Exception {
        server.answer(GUIDES, "{\"code\":1,\"data\":{\"saleGuides\":[]}}");
        server.answer(ROOMS, "{\"code\":1,\"data\":[{\"id\":3,\"title\":\"Morning room\"},{\"id\":4,\"title\":\"Evening room\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // tiCourse names the course, yet the guide request must ask for primestudyroom regardless
        // of it.
        assertTrue(Router.getInstance().open(from, "/studyroom/buy?tiCourse=xingce"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<ZixiSaleCenterActivity> controller = Robolectric.buildActivity(ZixiSaleCenterActivity.class, intent).setup();
        ZixiSaleCenterActivity page = controller.get();
        waitFor(() -> !server.requests(GUIDES).isEmpty());
        String query = server.requests(GUIDES).get(0).query;
        // The query is the assertion message, so a failure shows what was actually asked.
        assertTrue(query, query.contains("primestudyroom"));

        // The history icon loads the user's rooms and lists them in an alert dialog.
        page.findViewById(R.id.history_icon).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Item 1 is the second room in the answer, so the list keeps the server's order.
        assertEquals("Evening room", dialog.getListView().getAdapter().getItem(1).toString());
        // The course given in the route reaches the rooms request as tiku_prefix.
        assertTrue(server.requests(ROOMS).get(0).query.contains("tiku_prefix=xingce"));
        // closed here: a screen left open would hear the app's later broadcasts
        dialog.dismiss();
        controller.pause().stop().destroy();
    }

    @Test
    public void buyingARoomOpensTheRoomsPayPage() throws Exception {
        // Sale fields spliced into every sale object below, so both sale centres and the chosen
        // content carry identical terms, including price 199 and payPrice 99.
        String sale = "\"status\":0,\"sales\":3,\"salesLimit\":0,\"startSaleTime\":0,"
                + "\"stopSaleTime\":4102444800000,\"price\":199,\"payPrice\":99";
        // A user with id 7 is saved to the session before the page opens.
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        // Two guides, each with one sale centre: ids 11 and 12.
        server.answer(GUIDES, "{\"code\":1,\"data\":{\"id\":3,\"title\":\"Rooms\",\"saleGuides\":["
                + "{\"id\":21,\"title\":\"Morning room\",\"kePrefix\":\"xingce\",\"saleCenters\":[{\"id\":11,\"title\":\"Morning room\"," + sale + "}]},"
                + "{\"id\":22,\"title\":\"Evening room\",\"kePrefix\":\"xingce\",\"saleCenters\":[{\"id\":12,\"title\":\"Evening room\"," + sale + "}]}]}}");
        server.answer(CONTENTS, "{\"code\":1,\"data\":[{\"type\":1,\"contentSPUDetail\":{\"id\":5,\"hasUserChosenContent\":true,"
                + "\"chosenContent\":{\"productId\":501,\"contentType\":9,\"title\":\"Morning room, 30 days\",\"canBuy\":true," + sale + "}}}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/studyroom/buy?tiCourse=xingce"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<ZixiSaleCenterActivity> controller = Robolectric.buildActivity(ZixiSaleCenterActivity.class, intent).setup();
        ZixiSaleCenterActivity page = controller.get();
        // The buy button lives in a ContentSPUFragment that exists only after the answers arrive.
        // So each round scans the fragments until one has a view containing it.
        View buy = null;
        long deadline = System.currentTimeMillis() + 5000;
        while (buy == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                // The null check keeps the first button found.
                if (buy == null && fragment instanceof ContentSPUFragment && fragment.getView() != null) {
                    buy = fragment.getView().findViewById(R.id.buy);
                }
            }
        }
        assertNotNull(buy);

        buy.performClick();
        // peek leaves the intent queued so it can still be taken below.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        String contents = server.requests(CONTENTS).get(0).query;
        // The content request starts with sale_center_id=11, the first guide's sale centre, so the
        // first guide's content is the one shown and bought.
        assertTrue(contents, contents.startsWith("sale_center_id=11"));
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(ZixiPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page gets the course from the route as its tiCourse extra.
        assertEquals("xingce", pay.getStringExtra("tiCourse"));
        controller.pause().stop().destroy();
    }
}
