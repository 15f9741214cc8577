/*
 * Checks the group-buy home page that Router opens at /kaoyan/group/buy/home. Each test answers
 * the home path on a fresh ApiStandIn server before building the page from the intent Router
 * started. Loading runs off the main thread, so each test polls by sleeping and idling the main
 * looper until the server has seen a request or the members list has items. The three tests cover
 * member cells with open places, a logged-in user's invite tap that asks for an invitation instead
 * of opening another screen, and a winner with no gift who stays on the page.
 */
package com.vallenix.android.module.kaoyan.groupbuy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.kaoyan.groupbuy.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Group buy: /{tiCourse}/group/buy/home opens the group buy page, which loads the group from
 * the server and lists its members with empty places to invite friends into.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyHomeActivityTest {
    /**
     * The one path the page loads its group from; every test answers it before opening the page.
     */
    private static final String PATH = "/android/kaoyan/group/home";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the session saved by the invite test so that a logged-in user does not leak into
        // the next test.
        UserSession.getInstance().logout();
        server.stop();
    }

    @Test
    public void groupBuyPageShowsTheMemberAndTwoOpenPlaces() throws Exception {
        // One joined member with status 1. The assertion below expects the list to pad this to
        // three cells.
        server.answer(PATH, "{\"code\":1,\"data\":{\"status\":1,\"activityId\":3,\"curTime\":0,"
                + "\"activityEndTime\":600000,\"groupUsers\":[{\"nickName\":\"Ann\",\"status\":1}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/kaoyan/group/buy/home"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GroupBuyHomeActivity.class.getName(), intent.getComponent().getClassName());

        GroupBuyHomeActivity page = Robolectric.buildActivity(GroupBuyHomeActivity.class, intent).setup().get();
        RecyclerView members = page.findViewById(R.id.members);
        // Two-phase wait. It first waits up to about 3 seconds for the request to reach the
        // server, then up to about 1 more second for the adapter to fill.
        for (int i = 0; i < 300 && server.requests(PATH).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 100 && members.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // One member who joined, and two empty places while fewer than two have joined.
        assertEquals(3, members.getAdapter().getItemCount());
    }

    @Test
    public void aLoggedInUserTappingInviteGetsTheInvitation() throws Exception {
        // A saved user with id 7 makes the session logged in, which is what sends the invite tap
        // to the init request instead of the login page.
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        // Status 0 is the state in which tapping next asks for an invitation in this test.
        server.answer(PATH, "{\"code\":1,\"data\":{\"status\":0,\"activityId\":3,\"curTime\":0,"
                + "\"activityEndTime\":600000,\"groupUsers\":[{\"nickName\":\"Ann\",\"status\":1}]}}");
        // The invitation path is answered too, so the request can complete without an error
        // response.
        server.answer("/android/kaoyan/group/init", "{\"code\":1,\"data\":{\"invitationUrl\":\"https://example.com/i/3\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/group/buy/home"));
        GroupBuyHomeActivity page = Robolectric.buildActivity(GroupBuyHomeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView members = page.findViewById(R.id.members);
        // Waiting for the member list proves the group data has arrived before next is tapped.
        for (int i = 0; i < 300 && members.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        page.findViewById(R.id.next).performClick();
        for (int i = 0; i < 300 && server.requests("/android/kaoyan/group/init").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The invitation is asked for; the login page is not opened.
        assertEquals(1, server.requests("/android/kaoyan/group/init").size());
        // The activityId 3 from the home data is carried into the invitation query.
        assertTrue(server.requests("/android/kaoyan/group/init").get(0).query.contains("activityId=3"));
        // A null here means no activity was started at all, login or otherwise.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aWinnerTappingNextWithNoGiftToChooseStaysOnThePage() throws Exception {
        // A winner (status 2) without an address but with an empty giftVOS list, so the paper
        // dialog has nothing to offer.
        server.answer(PATH, "{\"code\":1,\"data\":{\"status\":2,\"activityId\":3,\"curTime\":0,"
                + "\"activityEndTime\":600000,\"hasAddress\":false,\"giftVOS\":[],"
                + "\"groupUsers\":[{\"nickName\":\"Ann\",\"status\":1}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/group/buy/home"));
        GroupBuyHomeActivity page = Robolectric.buildActivity(GroupBuyHomeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView members = page.findViewById(R.id.members);
        for (int i = 0; i < 300 && members.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        page.findViewById(R.id.next).performClick();
        // A single idle runs whatever the click posted before the check below.
        shadowOf(Looper.getMainLooper()).idle();

        // There is no paper type to pick, so the address form does not open.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
