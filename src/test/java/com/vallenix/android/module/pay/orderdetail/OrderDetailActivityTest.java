/*
 * Opens an order's detail screen by route with a canned detail answer and checks what a tap on pay
 * sends. setUp answers the order's trade channels (WeChat, then Alipay) and the WeChat prepay
 * request, then initialises the Router. open answers the detail with the expiry time a test
 * chooses, routes with userOrderId=901, builds the started activity and waits until its actions
 * row shows. The tests then count the requests recorded at each pay endpoint.
 */
package com.vallenix.android.module.pay.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Paying an unpaid order from its detail (/pay/orders/detail): one tap on "Pay now" asks for
 * one payment of the order; an order past its time is refused with a toast and asks for none.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    private static final String DETAIL = "/android/v3/user_orders/901/detail";
    private static final String WEIXIN = "/android/gwy/v3/pay/weixin";
    private static final String ALIPAY = "/android/gwy/v3/pay/alipay/mobile_v2";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // WEIXIN is listed first, and it is the channel the pay tap is expected to use.
        api.answer("/android/v3/user_orders/901/tradechannel",
                "{\"code\":1,\"data\":[{\"channel\":\"WEIXIN\"},{\"channel\":\"ALIPAY\"}]}");
        api.answer(WEIXIN, "{\"code\":1,\"data\":{\"appid\":\"wx-app\",\"partnerid\":\"p1\",\"prepayid\":\"prepay-901\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Up to 250 rounds of a 20 ms sleep plus a looper idle, about 5 seconds, then one more idle.
     * Unlike a failing wait it returns quietly on timeout, leaving the assertions that follow to
     * fail.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The detail is answered per call, so each test sets its own expiredTime in epoch
     * milliseconds; status 0 keeps the order unpaid.
     */
    private OrderDetailActivity open(long expiredTime) throws Exception {
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":901,\"payFee\":179,\"totalFee\":199,\"status\":0,"
                + "\"expiredTime\":" + expiredTime + ",\"createdTime\":1746662400000,"
                + "\"items\":[{\"status\":0,\"contentTitle\":\"Written exam course\",\"quantity\":1,\"payFee\":179}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/pay/orders/detail?userOrderId=901"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        View actions = detail.findViewById(R.id.actions);
        // The actions row shows only once the detail is loaded, which makes it the ready signal.
        settle(() -> actions.getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void oneTapPaysTheOrderOnce() throws Exception {
        // Expires an hour from now, so the order is still payable.
        OrderDetailActivity detail = open(System.currentTimeMillis() + 3_600_000L);
        TextView pay = detail.findViewById(R.id.pay);
        assertEquals(detail.getString(R.string.pay_now), pay.getText().toString());

        pay.performClick();
        settle(() -> !api.requests(WEIXIN).isEmpty());
        // After the first request, a further 200 ms and an idle give a second request, if one is
        // sent, time to be recorded before the count.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, api.requests(WEIXIN).size());
        assertEquals("order_id=901", api.requests(WEIXIN).get(0).body);
        assertTrue(api.requests(ALIPAY).isEmpty());
    }

    @Test
    public void anOrderPastItsTimeIsNotPaid() throws Exception {
        // Expired a minute ago, so the tap should be refused.
        OrderDetailActivity detail = open(System.currentTimeMillis() - 60_000L);

        detail.findViewById(R.id.pay).performClick();
        settle(() -> ShadowToast.getLatestToast() != null);

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("订单已失效，请重新下单", toast.getText().toString());
        // Both pay endpoints stay untouched, which shows the refusal happens before any pay
        // request.
        assertTrue(api.requests(WEIXIN).isEmpty());
        assertTrue(api.requests(ALIPAY).isEmpty());
    }
}
