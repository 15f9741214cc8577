package com.vallenix.android.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.servant.wxapi.WXPayEntryActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoadingDialog;
import unnamed.LoginManager;
import unnamed.PayCallbackImpl;
import unnamed.PayResultDialog;

/**
 * Paying an order with WeChat, as the order screens do (PayPresenter reporting to PayCallbackImpl):
 * the server hands out the prepay request, WeChat answers through the "pay.weixin" broadcast that
 * WXPayEntryActivity sends, and the order's paid state is asked of the server. The server (the
 * local stand-in) answers "not paid", so the flow ends in the failure dialog and nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /** A plain screen hosting the payment, as any pay page does. */
    public static class PayHostScreen extends BaseActivity {
    }

    private static final String WEIXIN_INFO = "/android/gwy/v3/pay/weixin";
    private static final String ALIPAY_INFO = "/android/gwy/v3/pay/alipay/mobile_v2";
    private static final String ORDER_STATUS = "/android/gwy/v3/orders/42/status";
    private static final String RED_PACKET = "/android/v3/red_packet_share/activities/detail/by_order";

    private ApiStandIn api;

    @Before
    public void startApi() throws Exception {
        api = ApiStandIn.start();
        api.answer(WEIXIN_INFO, "{\"code\":1,\"data\":{\"appid\":\"wx-app\",\"partnerid\":\"p1\","
                + "\"prepayid\":\"prepay-42\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\","
                + "\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}");
        api.answer(ORDER_STATUS, "{\"code\":1,\"data\":\"0\"}");
    }

    @After
    public void stopApi() {
        api.stop();
    }

    @Test
    public void anUnpaidOrderEndsInTheFailureDialog() throws Exception {
        PayHostScreen screen = Robolectric.buildActivity(PayHostScreen.class).setup().get();
        PayPresenter presenter = new PayPresenter(screen, new PayCallbackImpl(screen, null));

        presenter.payWithOrderId(PayApis.TradeChannel.WEIXIN, "42", null);
        waitFor(() -> api.requests(WEIXIN_INFO).size() == 1);
        assertEquals("order_id=42", api.requests(WEIXIN_INFO).get(0).body);

        // WeChat's answer for this prepay id, as WXPayEntryActivity passes it on. The result
        // receiver is registered on the request's thread once the answer is read, and it takes
        // one answer only, so the answer is repeated until the paid state is asked for.
        Intent answer = new Intent("pay.weixin");
        answer.putExtra("key.pay.weixin.errcode", 0);
        answer.putExtra("key.pay.weixin.prepayId", "prepay-42");
        waitFor(() -> {
            LoginManager.getInstance().sendBroadcast(answer);
            return !api.requests(ORDER_STATUS).isEmpty();
        });

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.pay_failed),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(1, api.requests(ORDER_STATUS).size());
        assertTrue(api.requests(RED_PACKET).isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void weixinLeftUnpaidComesBackCancelledThroughThePayEntry() throws Exception {
        PayHostScreen screen = Robolectric.buildActivity(PayHostScreen.class).setup().get();
        PayPresenter presenter = new PayPresenter(screen, new PayCallbackImpl(screen, null));

        presenter.payWithOrderId(PayApis.TradeChannel.WEIXIN, "42", null);
        // WeChat (its stand-in) answers the prepay request by starting the app's pay entry with a
        // cancelled payment, as WeChat returns to the app when the user leaves unpaid.
        waitFor(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付取消", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        assertTrue(api.requests(ORDER_STATUS).isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alipayWithNoAlipayAppEndsUnpaidWithNoStatusAsked() throws Exception {
        api.answer(ALIPAY_INFO, "{\"code\":1,\"data\":\"app_id=2016&biz_content=order-42&sign=s1\"}");
        PayHostScreen screen = Robolectric.buildActivity(PayHostScreen.class).setup().get();
        PayPresenter presenter = new PayPresenter(screen, new PayCallbackImpl(screen, null));

        presenter.payWithOrderId(PayApis.TradeChannel.ALIPAY, "42", null);
        // The order string the server signed goes to Alipay's SDK, which finds no Alipay app and
        // answers unpaid: the paying dialog closes with the SDK's answer as a toast (and, for an answer
        // the program doesn't name, the failure dialog).
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(1, api.requests(ALIPAY_INFO).size());
        assertTrue(api.requests(ALIPAY_INFO).get(0).body.contains("42"));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof LoadingDialog && shown.isShowing());
        }
        assertTrue(api.requests(ORDER_STATUS).isEmpty());
        assertFalse(screen.isFinishing());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
