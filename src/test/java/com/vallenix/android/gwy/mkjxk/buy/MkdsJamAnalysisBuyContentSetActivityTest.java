/*
 * Walks a logged-in user from the analysis course through the sale centre to the pay page and on
 * to a WeChat payment request. setUp saves a user with id 7 in UserSession, and tearDown logs out
 * before stopping the server so the session does not leak into other tests. The single test
 * registers every answer first: an empty course list, two sale guides, the chosen content,
 * pre-order prices and channels, an unpaid-order check, order creation and the WeChat pay answer.
 * It then moves from page to page, building each activity from the intent the previous one
 * started, and uses settle to poll conditions while idling the main looper.
 */
package com.vallenix.android.gwy.mkjxk.buy;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.gwy.mkjxk.analysis.JamAnalysisForCommonActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.net.URLDecoder;
import java.util.function.BooleanSupplier;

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
 * Analysis course buy, logged in: with no course bought the sale centre opens, Buy opens the pay page
 * of the chosen offer, and paying by WeChat creates the order and asks for the WeChat payment (which stays
 * unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class MkdsJamAnalysisBuyContentSetActivityTest {
    /**
     * Order-creation endpoint; its recorded body is decoded at the end to find the product id.
     */
    private static final String ORDER = "/android/gwy/v3/orders/uni";
    private static final String WEIXIN = "/android/gwy/v3/pay/weixin";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(7);
        // Saving the user puts the session in the logged-in state for the whole test; the logout
        // in tearDown undoes it.
        UserSession.getInstance().saveUser("13800000000", user);
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
        server.stop();
    }

    @Test
    public void aLoggedInBuyCreatesTheOrderAndWaitsUnpaid() throws Exception {
        server.answer("/jamanalysis/android/jam_analysis/list", "{\"code\":1,\"data\":[]}");
        server.answer("/android/v3/guide_center/by_biz", "{\"code\":1,\"data\":{\"id\":7,\"saleGuides\":["
                + "{\"id\":1,\"title\":\"Analysis course\",\"kePrefix\":\"xingce\",\"saleCenters\":[{\"id\":11,\"price\":199,\"payPrice\":99}]},"
                + "{\"id\":2,\"title\":\"Analysis course with re-sit\",\"kePrefix\":\"xingce\",\"saleCenters\":[{\"id\":12,\"price\":299,\"payPrice\":199}]}]}}");
        // The chosen content names product 501, which the order body must contain later.
        server.answer("/android/v3/sale_center/content_details", "{\"code\":1,\"data\":[{\"type\":1,\"contentSPUDetail\":"
                + "{\"id\":5,\"hasUserChosenContent\":true,\"chosenContent\":{\"productId\":501,\"contentType\":9,"
                + "\"title\":\"Analysis course, one exam\",\"canBuy\":true,\"status\":0,\"startSaleTime\":0,"
                + "\"stopSaleTime\":4102444800000,\"price\":199,\"payPrice\":99}}}]}");
        // The same answer serves both pre-order paths, with the channels listed as ALIPAY then
        // WEIXIN; that order is why child 1 of the channel list is WeChat.
        String pre = "{\"code\":1,\"data\":{\"totalFee\":199,\"dealFee\":99,\"payFee\":99,"
                + "\"tradeChannels\":[{\"channel\":\"ALIPAY\",\"name\":\"Alipay\"},{\"channel\":\"WEIXIN\",\"name\":\"WeChat\"}]}}";
        server.answer("/android/gwy/v3/orders/pre_best", pre);
        server.answer("/android/gwy/v3/orders/pre", pre);
        // Answers the unpaid-order check with createNew true and order id 0.
        server.answer("/android/gwy/v3/orders/unpaid_order", "{\"code\":1,\"data\":{\"createNew\":true,\"orderId\":0}}");
        // Order 901 is what the WeChat request must send back, as order_id=901.
        server.answer(ORDER, "{\"code\":1,\"data\":{\"order_id\":901}}");
        server.answer(WEIXIN, "{\"code\":1,\"data\":{\"appid\":\"wx-app\",\"partnerid\":\"p1\",\"prepayid\":\"prepay-901\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/mkds/jamAnalysis"));
        JamAnalysisForCommonActivity course = Robolectric.buildActivity(JamAnalysisForCommonActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits for the course page to finish on the empty list before taking the sale intent from
        // it.
        settle(course::isFinishing);
        MkdsJamAnalysisContentsSetActivity sale = Robolectric.buildActivity(MkdsJamAnalysisContentsSetActivity.class,
                started(course, MkdsJamAnalysisContentsSetActivity.class)).setup().get();
        // Buy is clicked only once it is shown, after the sale page has loaded its guides.
        settle(() -> visible(sale, R.id.buy));

        sale.findViewById(R.id.buy).performClick();
        // A condition that never holds makes settle idle its full 250 × 20 ms budget (about 5 s),
        // giving the click time to start the pay page.
        settle(() -> false);
        MkdsJamAnalysisBuyContentSetActivity pay = Robolectric.buildActivity(MkdsJamAnalysisBuyContentSetActivity.class,
                started(sale, MkdsJamAnalysisBuyContentSetActivity.class)).setup().get();
        // Waits for the first pre-order request, then idles another full round so its answer is
        // bound to the views.
        settle(() -> !server.requests("/android/gwy/v3/orders/pre").isEmpty());
        settle(() -> false);
        RecyclerView channels = pay.findViewById(R.id.pay_channel_container);
        // Measuring and laying out the list by hand turns its rows into children, so getChildAt(1)
        // returns the second channel row, WeChat.
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 400);
        channels.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pay bar button pays with the selected channel; the wait ends at the first WeChat
        // request.
        pay.findViewById(R.id.pay_bar_btn).performClick();
        settle(() -> !server.requests(WEIXIN).isEmpty());

        // The order body is URL-encoded, so it is decoded before the search for the product id
        // 501.
        String order = URLDecoder.decode(server.requests(ORDER).get(0).body, "UTF-8");
        assertTrue(order, order.contains("\"id\":501"));
        // The WeChat request body is exactly the order id taken from the order answer.
        assertEquals("order_id=901", server.requests(WEIXIN).get(0).body);
        // The pay page stays open, since the WeChat payment is never completed.
        assertTrue(!pay.isFinishing());
    }

    /**
     * True only when the view exists and isShown holds, meaning it and all its ancestors are
     * visible.
     */
    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Polls the condition up to 250 times, 20 ms apart (about 5 s), idling the main looper each
     * round. A final idle runs after the loop in every case, so work posted in the last round is
     * processed even if the condition held at once.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
