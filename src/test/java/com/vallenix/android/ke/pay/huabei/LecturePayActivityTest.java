/*
 * Opens the checkout for lecture 7 through the Router and runs PayActivity against an ApiStandIn
 * server answered in setUp for the unpaid-order check, the lecture detail, both price paths, order
 * creation and the weixin payment. The test checks the title, prices and button text, follows the
 * coupon row into SelectCouponGroupActivity, picks the second pay channel and presses pay, then
 * reads the recorded order and payment bodies. settle drives the main looper until a condition
 * holds.
 */
package com.vallenix.android.ke.pay.huabei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.pay.couponlist.SelectCouponGroupActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.R;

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

/**
 * Buying a lecture: the checkout (/{keCourse}/lecture/pay/{lectureId}) shows the lecture, its
 * price and the best coupon, the coupon opens the coupon choice, and paying by WeChat creates the
 * order and asks for its WeChat payment; no answer from WeChat comes, so nothing is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class LecturePayActivityTest {
    /**
     * Both paths receive a form body; the test decodes ORDER's and compares WEIXIN's as sent.
     */
    private static final String ORDER = "/android/gwy/v3/orders/uni";
    private static final String WEIXIN = "/android/gwy/v3/pay/weixin";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        api.answer("/android/gwy/v3/orders/unpaid_order", "{\"code\":1,\"data\":{\"createNew\":true}}");
        api.answer("/android/gwy/v3/lectures/7/detail_for_sale",
                "{\"code\":1,\"data\":{\"id\":7,\"title\":\"Written exam course\",\"payPrice\":199,\"originPrice\":299}}");
        // One answer serves both pre_best and pre, so either call gives the same figures: total
        // 199, a coupon of 20, pay 179 (199 - 20), two channels and coupon c-1.
        String price = "{\"code\":1,\"data\":{\"totalFee\":199,\"payFee\":179,\"couponFee\":20,"
                + "\"tradeChannels\":[{\"channel\":\"ALIPAY\"},{\"channel\":\"WEIXIN\"}],"
                + "\"userCoupon\":{\"type\":1,\"available\":true,\"cashAmount\":20,\"couponId\":\"c-1\"}}}";
        api.answer("/android/gwy/v3/orders/pre_best", price);
        api.answer("/android/gwy/v3/orders/pre", price);
        // order_id 901 is what the payment request must then carry.
        api.answer(ORDER, "{\"code\":1,\"data\":{\"order_id\":901}}");
        api.answer(WEIXIN, "{\"code\":1,\"data\":{\"appid\":\"wx-app\",\"partnerid\":\"p1\",\"prepayid\":\"prepay-901\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and running every ready main-looper task, then idles
     * once more so tasks posted late still run; it does not assert on timeout.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCheckoutShowsTheLectureAndPayingByWeChatCreatesTheOrder() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/gwy/lecture/pay/7"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        PayActivity checkout = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        settle(() -> text(checkout, R.id.pay_bar_price).length() > 0);

        assertEquals("Written exam course", text(checkout, R.id.product_title));
        // The product price is the lecture's payPrice 199, while the pay bar shows the priced 179.
        assertEquals("¥199", text(checkout, R.id.product_price));
        assertTrue(text(checkout, R.id.pay_bar_price).contains("179"));
        assertEquals(checkout.getString(R.string.pay_now), text(checkout, R.id.pay_bar_btn));

        // The coupon opens the coupon choice, which shows without its help link.
        checkout.findViewById(R.id.lecture_pay_coupon).performClick();
        Intent coupons = shadowOf(checkout).getNextStartedActivity();
        assertEquals(SelectCouponGroupActivity.class.getName(), coupons.getComponent().getClassName());
        SelectCouponGroupActivity choice = Robolectric.buildActivity(SelectCouponGroupActivity.class, coupons)
                .setup().get();
        assertEquals(View.GONE, choice.findViewById(R.id.faq).getVisibility());

        RecyclerView channels = checkout.findViewById(R.id.pay_channel_container);
        // Measures and lays out the channel list so both rows exist as children; row 1 is the
        // second channel in the price answer.
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 400);
        assertEquals(2, channels.getChildCount());
        channels.getChildAt(1).performClick();
        // Runs the click's posted work before pay is pressed, so the chosen channel is set first.
        shadowOf(Looper.getMainLooper()).idle();
        checkout.findViewById(R.id.pay_bar_btn).performClick();
        // Waits for the payment request, which carries the id from the order answer.
        settle(() -> !api.requests(WEIXIN).isEmpty());

        assertEquals(1, api.requests(ORDER).size());
        // The order body is URL-encoded form data; decoding it lets the contents JSON and couponId
        // be matched as plain text.
        String order = URLDecoder.decode(api.requests(ORDER).get(0).body, "UTF-8");
        // Lecture 7 is ordered once as contentType 0, and the best coupon c-1 is applied.
        assertTrue(order.contains("contents=[{\"contentType\":0,\"id\":7,\"quantity\":1}]"));
        assertTrue(order.contains("couponId=c-1"));
        assertEquals(1, api.requests(WEIXIN).size());
        assertEquals("order_id=901", api.requests(WEIXIN).get(0).body);
    }
}
