/*
 * Opens One2OneSaleCenterActivity through the router after saving a user and answering the guide
 * list in setUp. Each test then answers the content-details request its own way and presses the
 * buy button of the guide fragment on screen. One test expects the sale-centre pay intent; the
 * other expects a toast with the hint and no started activity. open() stores the page's controller
 * in a field that tearDown uses to destroy it.
 */
package com.vallenix.android.one_to_one.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.ContentSPUFragment;
import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;
import unnamed.UserSession;

/**
 * One-to-one home and buying: /{tiCourse}/one2one/home (VallenixRouter_onetoone) opens the
 * quota sale centre, a tab per sale guide; buying the shown guide asks its content and opens the
 * sale-centre pay page (which stays unpaid). A product the user may not buy stops at its hint.
 */
@RunWith(RobolectricTestRunner.class)
public class One2OneSaleCenterActivityTest {
    /**
     * The guide path's query must carry the biz name and tiku prefix; the content path's query
     * names the sale centre.
     */
    private static final String GUIDES = "/android/v3/guide_center/by_biz";
    private static final String CONTENTS = "/android/v3/sale_center/content_details";
    /**
     * The same sale fields are spliced into every sale centre and chosen content, so all of them
     * share one sale state.
     */
    private static final String SALE = "\"status\":0,\"sales\":3,\"salesLimit\":0,\"startSaleTime\":0,"
            + "\"stopSaleTime\":4102444800000,\"price\":199,\"payPrice\":99";

    private ApiStandIn server;
    private ActivityController<One2OneSaleCenterActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // The user is saved in the session before the router and pages start, so the sale centre
        // finds a current user.
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Two guides with sale centres 11 and 12; open() waits for exactly these two tabs.
        server.answer(GUIDES, "{\"code\":1,\"data\":{\"id\":3,\"title\":\"1v1\",\"saleGuides\":["
                + "{\"id\":21,\"title\":\"Essay 1v1\",\"kePrefix\":\"gwy\",\"saleCenters\":[{\"id\":11,\"title\":\"Essay 1v1\"," + SALE + "}]},"
                + "{\"id\":22,\"title\":\"Interview 1v1\",\"kePrefix\":\"gwy\",\"saleCenters\":[{\"id\":12,\"title\":\"Interview 1v1\"," + SALE + "}]}]}}");
    }

    @After
    public void tearDown() {
        // Destroyed so that no sale centre of this test hears a later test's broadcasts.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Routes to the sale centre and keeps the controller for tearDown. It returns once both guide
     * tabs exist, which means the guide answer has been applied.
     */
    private One2OneSaleCenterActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // "/{tiCourse}/one2one/home" ties with the kaoyan one-to-one sale centre, listed first
        assertTrue(Router.getInstance().open(from, "/sale/guide/center/one2onequota?tiCourse=gwy"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(One2OneSaleCenterActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(One2OneSaleCenterActivity.class, intent).setup();
        One2OneSaleCenterActivity page = controller.get();
        TabLayout tabs = page.findViewById(R.id.title_bar_tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);
        return page;
    }

    /**
     * Returns the buy button of the first ContentSPUFragment that already has a view, skipping
     * fragments whose view is not created. Throws AssertionError when no such fragment exists.
     */
    private static View buyOfShownGuide(One2OneSaleCenterActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContentSPUFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.buy);
            }
        }
        throw new AssertionError("no guide page");
    }

    @Test
    public void guidesShowAsTabsAndBuyingOpensThePayPage() throws Exception {
        // canBuy is true, so pressing buy should go on to the pay page.
        server.answer(CONTENTS, "{\"code\":1,\"data\":[{\"type\":1,\"contentSPUDetail\":{\"id\":5,\"hasUserChosenContent\":true,"
                + "\"chosenContent\":{\"productId\":501,\"contentType\":9,\"title\":\"Essay 1v1, 4 lessons\",\"canBuy\":true," + SALE + "}}}]}");
        One2OneSaleCenterActivity page = open();
        TabLayout tabs = page.findViewById(R.id.title_bar_tab_layout);
        assertEquals("Essay 1v1", tabs.getTabAt(0).getText().toString());
        assertEquals("Interview 1v1", tabs.getTabAt(1).getText().toString());
        String query = server.requests(GUIDES).get(0).query;
        assertTrue(query, query.contains("biz_name=one2onequota"));
        assertTrue(query, query.contains("tiku_prefix=gwy"));

        buyOfShownGuide(page).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // receives it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        // 11 is the sale centre of the first guide, the one shown first.
        assertTrue(server.requests(CONTENTS).get(0).query.startsWith("sale_center_id=11"));
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(SaleCenterPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("gwy", pay.getStringExtra("tiCourse"));
    }

    @Test
    public void productTheUserMayNotBuyStopsAtItsHint() throws Exception {
        // canBuy is false and the hint is given, so buying must stop at a toast carrying that
        // hint.
        server.answer(CONTENTS, "{\"code\":1,\"data\":[{\"type\":1,\"contentSPUDetail\":{\"id\":5,\"hasUserChosenContent\":true,"
                + "\"chosenContent\":{\"productId\":501,\"contentType\":9,\"title\":\"Essay 1v1\",\"canBuy\":false,"
                + "\"canBuyHint\":\"Already bought\"," + SALE + "}}}]}");
        One2OneSaleCenterActivity page = open();

        buyOfShownGuide(page).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Already bought", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        // A null next intent shows that no pay page was started.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Target type for the lambdas passed to waitFor.
     */
    private interface Check {
        boolean ok();
    }

    /**
     * Runs up to 100 rounds, each advancing the main looper by 100 ms so delayed posts also run,
     * then sleeping 20 ms. It fails with "timed out" if the check still does not hold.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", check.ok());
    }
}
