/*
 * Tests the lecture detail page and the buy flow into the lecture pay page. Each test registers
 * replies for the detail and related paths before opening; setUp answers customer services and
 * recommended coupons with empty lists, so by default buying needs no service choice and no coupon
 * dialog appears. open() routes from a host activity, builds the page and waits until the tab
 * layout has tabs, the sign the detail has loaded. Every controller built, detail and pay pages
 * alike, goes into controllers so tearDown can take each down before the server stops. Assertions
 * then read views, dialogs, toasts and the request bodies the server recorded.
 */
package com.vallenix.android.ke.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.pay.huabei.PayActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

import unnamed.LoadingDialog;
import unnamed.Router;
import unnamed.UserSession;

/**
 * Lecture detail and buying: /{kePrefix}/lecture/detail/{id} (VallenixRouter_ke) shows the
 * lecture's sale detail with its pages; buying a lecture with no services to choose opens the
 * lecture pay page, which checks for an unpaid order and shows the product (nothing is paid).
 */
@RunWith(RobolectricTestRunner.class)
public class LectureDetailActivityTest {
    private static final String DETAIL = "/android/kaoyan/v3/lectures/31/detail";
    private static final String SERVICES = "/android/v3/customer_service/choose";
    private static final String UNPAID = "/android/kaoyan/v3/orders/unpaid_order";
    private static final String FOR_SALE = "/android/kaoyan/v3/lectures/31/detail_for_sale";
    private static final String PRE_ORDER = "/android/gwy/v3/orders/pre";
    private static final String SPONSOR = "/android/kaoyan/v3/groupons/sponsor";
    /**
     * Lecture fields without surrounding braces, so each test wraps them with its own saleStatus,
     * stopSaleTime and extra fields; price 199 against payPrice 99, with two teachers and two
     * episodes.
     */
    private static final String LECTURE = "\"id\":31,\"contentType\":0,\"title\":\"English reading\",\"price\":199,"
            + "\"payPrice\":99,\"startSaleTime\":0,\"studentLimit\":100,"
            + "\"teachers\":[{\"id\":1,\"name\":\"Li\",\"desc\":\"Reading\"},{\"id\":2,\"name\":\"Wang\",\"desc\":\"Writing\"}],"
            + "\"episodes\":[{\"id\":41,\"title\":\"Skimming\"},{\"id\":42,\"title\":\"Scanning\"}]";

    private ApiStandIn server;
    /**
     * Holds every controller a test built, pay page included; tearDown pauses, stops and destroys
     * each one in the order they were added.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // An empty customerServices list leaves nothing to choose, so buying goes straight to the
        // pay page, as the first test expects.
        server.answer(SERVICES, "{\"code\":1,\"data\":{\"customerServices\":[]}}");
        // Empty coupon templates keep the coupon dialog from appearing; the coupon test replaces
        // this reply with one coupon.
        server.answer("/android/v3/coupon/rec_coupons", "{\"code\":1,\"data\":{\"couponTemplates\":[]}}");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Tabs appear only after the detail has loaded, so the later reads see the loaded lecture; the
     * failing-detail test cannot use this helper because its tabs never come.
     */
    private LectureDetailActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/lecture/detail/31"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LectureDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LectureDetailActivity> controller = Robolectric.buildActivity(LectureDetailActivity.class, intent).setup();
        controllers.add(controller);
        LectureDetailActivity page = controller.get();
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() > 0);
        return page;
    }

    @Test
    public void detailShowsTheLectureAndBuyingOpensThePayPage() throws Exception {
        // saleStatus 0 with a stopSaleTime far ahead of the test keeps the lecture on sale.
        server.answer(DETAIL, "{\"code\":1,\"data\":{" + LECTURE + ",\"saleStatus\":0,\"stopSaleTime\":4102444800000}}");
        server.answer(UNPAID, "{\"code\":1,\"data\":{\"createNew\":true}}");
        server.answer(FOR_SALE, "{\"code\":1,\"data\":{" + LECTURE + ",\"saleStatus\":0,\"stopSaleTime\":4102444800000}}");
        // The preview's dealFee 99 less couponFee 10 gives payFee 89, the amount the pay bar is
        // later polled for; two trade channels are offered.
        String preview = "{\"code\":1,\"data\":{\"totalFee\":99,\"dealFee\":99,\"payFee\":89,\"couponFee\":10,"
                + "\"tradeChannels\":[{\"channel\":\"ALIPAY\",\"name\":\"Alipay\"},{\"channel\":\"WEIXIN\",\"name\":\"WeChat\"}]}}";
        // The same preview answers both the pre path and its _best variant, whichever one the pay
        // page calls.
        server.answer(PRE_ORDER + "_best", preview);
        server.answer(PRE_ORDER, preview);
        LectureDetailActivity page = open();

        assertEquals("English reading", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // Three tabs are expected for this lecture.
        assertEquals(3, tabs.getTabCount());
        TextView buy = page.findViewById(R.id.buy);
        assertTrue(buy.isEnabled());

        buy.performClick();
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity below can
        // still take it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        // The lecture's services were asked for first: it has none, so it is bought as it is.
        assertTrue(server.requests(SERVICES).get(0).body.contains("\"contentId\":31"));
        // The services request was sent before the pay page started, and its body names lecture
        // 31.
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        ActivityController<PayActivity> payController = Robolectric.buildActivity(PayActivity.class, pay).setup();
        controllers.add(payController);
        PayActivity payPage = payController.get();
        // The pay page's product title is filled once its product data arrives, so it is polled.
        waitFor(() -> "English reading".equals(((TextView) payPage.findViewById(R.id.product_title)).getText().toString()));
        String order = server.requests(UNPAID).get(0).body;
        // The unpaid-order request body carries lecture id 31.
        assertTrue(order, order.contains("\"id\":31"));
        // The checkout previews the order and shows what is left to pay; nothing is paid.
        waitFor(() -> hasText(payPage.findViewById(R.id.pay_bar), "89"));
        assertTrue(server.requests(PRE_ORDER).get(0).body.contains("31"));
        // The pay page stays open after the preview; no payment action is performed.
        assertFalse(payPage.isFinishing());
    }

    @Test
    public void lectureWhoseSaleHasEndedCannotBeBought() throws Exception {
        // Same stopSaleTime as the buyable case but saleStatus 1, so the ended state comes from
        // saleStatus rather than from the time.
        server.answer(DETAIL, "{\"code\":1,\"data\":{" + LECTURE + ",\"saleStatus\":1,\"stopSaleTime\":4102444800000}}");
        LectureDetailActivity page = open();

        TextView buy = page.findViewById(R.id.buy);
        // The button's text changes after the detail is applied, so it is polled before the
        // enabled state is checked.
        waitFor(() -> "Sale ended".contentEquals(buy.getText()));
        assertFalse(buy.isEnabled());
    }

    @Test
    public void discountCouponWithoutDetailsIsOfferedWithTheLecture() throws Exception {
        server.answer(DETAIL, "{\"code\":1,\"data\":{" + LECTURE + ",\"saleStatus\":0,\"stopSaleTime\":4102444800000}}");
        // Replaces setUp's empty reply with one receivable coupon of type 3 that has no further
        // details, as the test name says.
        server.answer("/android/v3/coupon/rec_coupons", "{\"code\":1,\"data\":{\"couponTemplates\":"
                + "[{\"id\":5,\"type\":3,\"title\":\"Spring sale\",\"canReceive\":true}]}}");
        // After open() the coupon dialog is polled for as a showing dialog containing submitBtn,
        // which tells it apart from other dialogs such as the loading one.
        LectureDetailActivity page = open();

        // The coupon dialog opens over the lecture's detail.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn) != null);
        assertEquals("English reading", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void saleStoppingInADayAndAHalfCountsTwoDaysLeft() throws Exception {
        // 36 × 3600000 ms is a day and a half ahead of now, and the assertion expects it counted
        // as 2 days, so a part day is rounded up.
        long stopSaleTime = System.currentTimeMillis() + 36 * 3600000L;
        server.answer(DETAIL, "{\"code\":1,\"data\":{" + LECTURE + ",\"saleStatus\":0,\"stopSaleTime\":" + stopSaleTime + "}}");
        LectureDetailActivity page = open();

        TextView saleInfo = page.findViewById(R.id.sale_info);
        // Waits for the countdown text to appear at all, then checks the day count separately so a
        // failure prints the whole text.
        waitFor(() -> saleInfo.getText().toString().contains("距离停售"));
        assertTrue(saleInfo.getText().toString(), saleInfo.getText().toString().contains("距离停售2天"));
    }

    @Test
    public void refusedGrouponWithNoGrouponIdTellsTheServersMessage() throws Exception {
        // This reply adds buyLimitDisable and a grouponRule (status 1, maxGroupCount 3,
        // minGroupPayFee 50); the test relies on it to enable the groupon button.
        server.answer(DETAIL, "{\"code\":1,\"data\":{" + LECTURE + ",\"saleStatus\":0,\"stopSaleTime\":4102444800000,"
                + "\"buyLimitDisable\":true,\"grouponRule\":{\"id\":3,\"status\":1,\"maxGroupCount\":3,\"minGroupPayFee\":50}}}");
        // The sponsor reply has code 0, a message and an empty grouponId.
        server.answer(SPONSOR, "{\"code\":0,\"msg\":\"Groupon closed\",\"data\":{\"grouponId\":\"\"}}");
        LectureDetailActivity page = open();
        TextView groupon = page.findViewById(R.id.buy_with_groupon);
        // Polled before clicking because the button becomes enabled after the detail is applied.
        waitFor(groupon::isEnabled);

        // The reply has no groupon id, so the base parsing reads it too and tells its message.
        groupon.performClick();
        // Passes once the latest toast carries the server's msg text.
        waitFor(() -> ShadowToast.getLatestToast() != null && "Groupon closed".contentEquals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(android.R.id.message)).getText()));
    }

    @Test
    public void failedDetailClosesItsLoadingDialog() throws Exception {
        // Built by hand rather than through open(), which would wait for tabs that never come when
        // the detail fails; no reply is registered for DETAIL here.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/lecture/detail/31"));
        ActivityController<LectureDetailActivity> controller = Robolectric.buildActivity(LectureDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        controllers.add(controller);
        // Right after setup a LoadingDialog is the latest dialog, shown while the detail request
        // runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        // The detail is answered 404: the loading closes and the failure is told.
        waitFor(() -> !server.requests(DETAIL).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        // The wait required the request to have been made, so a dialog closed before any request
        // could not pass; the toast is compared with the network_error resource, so it follows
        // that string.
        assertEquals(controller.get().getString(R.string.network_error), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        // A failed detail leaves the tab layout empty.
        assertEquals(0, ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabCount());
    }

    /**
     * Depth-first substring search over TextViews; unlike collectTexts elsewhere it ignores
     * visibility and also searches inside views of any kind.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private interface Check {
        boolean ok();
    }

    /**
     * Up to 100 rounds of 100 ms looper time and 20 ms of real sleep, then one final asserted
     * check that fails with "timed out".
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", check.ok());
    }
}
