/*
 * Wraps the two payment SDKs used by the pay flow. Each task first fetches channel-specific pay
 * data from the server and then hands it to the SDK. Alipay's PayTask runs on a new thread, and
 * its parsed result is posted back on the UI thread. WeChat sends a PayReq and waits for a local
 * broadcast that carries the matching prepay id. A failed server response becomes PayException
 * reason 20 and reaches the error consumer. The success consumer gets an AlipayResult or the
 * WeChat error code.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alipay.sdk.app.PayTask;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.data.PayWeixinInfo;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class PayChannelHelper {
    public static class AlipayPayTask {
        private Activity activity;

        public AlipayPayTask(Activity activity) {
            this.activity = activity;
        }

        public void pay(String orderId, DiscountInfo.InstalmentInfo instalment, ValueConsumer<Object> alipayTaskResultConsumer, ValueConsumer<Throwable> errorConsumer) {
            // With instalment info the request uses the Alipay instalment channel, sets the
            // instalment flag and sends the period. Without it the request uses plain Alipay with
            // period 0. The order id is sent as a string.
            PayApis.AlipayOrderRequestData orderRequestData = new PayApis.AlipayOrderRequestData("" + orderId,
                    instalment != null ? PayApis.TradeChannel.ALIPAY_HB : PayApis.TradeChannel.ALIPAY,
                    instalment != null,
                    instalment != null ? instalment.period : 0);

            // The chain only emits true once the SDK thread has started. The pay result arrives
            // later through alipayTaskResultConsumer, not through subscribe.
            PayApis.createApi()
                    .alipayPayInfo(orderRequestData)
                    .flatMap((rsp) -> requestAlipayOrder(alipayTaskResultConsumer, rsp))
                    .observeOn(IoScheduler.io())
                    .observeOn(IoScheduler.io())
                    .subscribe(AlipayPayTask::acknowledge, (error) -> notifyError(errorConsumer, error));
        }

        /**
         * Throwing here sends the chain to notifyError, so a failed pay-info response never starts
         * the SDK.
         */
        private ObservableSource<Boolean> requestAlipayOrder(ValueConsumer alipayTaskResultConsumer, BaseRsp rsp)
                throws Exception {
            if (!rsp.isSuccess()) {
                throw new PayPresenter.PayException(20, rsp.getMsg());
            }
            // PayTask.pay waits for the Alipay flow to return, so it gets its own thread.
            new Thread(() -> runAlipayTask(rsp, alipayTaskResultConsumer)).start();

            return Observable.just(true);
        }

        private static void notifyError(ValueConsumer errorConsumer, Throwable error) throws Exception {
            errorConsumer.accept(error);
        }

        private static void acknowledge(Boolean x) throws Exception {
        }

        /**
         * The raw result string is parsed into an AlipayResult and delivered on the UI thread, so
         * the consumer can touch views.
         */
        private void runAlipayTask(BaseRsp rsp, ValueConsumer alipayTaskResultConsumer) {
            String orderString = (String)rsp.getData();
            String result = new PayTask(activity).pay(orderString, false);
            AlipayResult payResult = new AlipayResult(result);
            activity.runOnUiThread(() -> notifyResult(alipayTaskResultConsumer, payResult));
        }

        private static void notifyResult(ValueConsumer alipayTaskResultConsumer, AlipayResult result) {
            alipayTaskResultConsumer.accept(result);
        }
    }

    public static class WechatPayTask {
        private BroadcastReceiver resultReceiver;
        /**
         * Holds the prepay id of the request in flight. Broadcasts with any other id are ignored,
         * and unregisterReceiver resets it to an empty string.
         */
        private String prepayId;
        private Activity activity;
        private IWXAPI api;

        public WechatPayTask(Activity activity){
            this.activity = activity;
            api = PayRequestHelper.createWxApi(activity);
        }

        /**
         * Only true is emitted on success. The WeChat result comes later, through the broadcast
         * receiver into wechatPayCallback.
         */
        public void pay(String orderId, DiscountInfo.InstalmentInfo instalment, ValueConsumer<Object> wechatPayCallback, ValueConsumer<Throwable> errorConsumer) {
            PayApis.createApi()
                    .wechatPayInfo(orderId)
                    .flatMap((rsp) -> sendPayRequest(wechatPayCallback, rsp))
                    .subscribeOn(IoScheduler.io())
                    .observeOn(IoScheduler.io())
                    .subscribe(WechatPayTask::acknowledge, (error) -> onPayError(errorConsumer, error));
        }

        private ObservableSource<Boolean> sendPayRequest(ValueConsumer wechatPayCallback, BaseRsp rsp) throws Exception {
            if (!rsp.isSuccess()) {
                throw new PayPresenter.PayException(20, rsp.getMsg());
            }
            PayWeixinInfo weixinInfo = (PayWeixinInfo)rsp.getData();
            prepayId = weixinInfo.getPrepayid();
            // Only one receiver exists per task. It is registered on the first request and reused
            // while it stays registered.
            if (resultReceiver == null) {
                resultReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (!"pay.weixin".equals(intent.getAction())) {
                            return;
                        }
                        String prepayId = intent.getStringExtra("key.pay.weixin.prepayId");
                        // The check reads the field, not a captured value, so a later request on
                        // the same task changes which id is awaited.
                        if (!WechatPayTask.this.prepayId.equals(prepayId)) {
                            return;
                        }
                        // The receiver is unregistered before the callback runs, so it delivers at
                        // most one result. A missing errcode extra is reported as
                        // Integer.MAX_VALUE.
                        unregisterReceiver();
                        int errCode = intent.getIntExtra("key.pay.weixin.errcode", Integer.MAX_VALUE);

                        wechatPayCallback.accept(errCode);
                    }
                };
                LocalBroadcast.getInstance(activity).registerReceiver(resultReceiver, new IntentFilter("pay.weixin"));
            }

            // Every PayReq field is copied unchanged from the server's pay data. Its prepayId
            // equals the one the receiver waits for.
            PayReq req = new PayReq();
            req.appId = weixinInfo.getAppid();
            req.partnerId = weixinInfo.getPartnerid();
            req.prepayId = weixinInfo.getPrepayid();
            req.packageValue = weixinInfo.getPackage();
            req.nonceStr = weixinInfo.getNoncestr();
            req.timeStamp = weixinInfo.getTimestamp();
            req.sign = weixinInfo.getSign();

            // to weixin
            api.sendReq(req);

            return Observable.just(true);
        }

        /**
         * Dropping the receiver on error keeps a late broadcast from reaching the callback.
         */
        private void onPayError(ValueConsumer errorConsumer, Throwable error) throws Exception {
            unregisterReceiver();
            errorConsumer.accept(error);
        }

        private static void acknowledge(Boolean x) throws Exception { }

        /**
         * Clears prepayId and the receiver, so the next pay call registers a new receiver.
         */
        private void unregisterReceiver() {
            prepayId = "";
            LocalBroadcast.getInstance(activity).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }

    }
}
