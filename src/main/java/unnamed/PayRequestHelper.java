/*
 * Builds the network and WeChat SDK steps of a payment. fetchOrderAsync sends a RequestOrder, as
 * params, to the unified order URL for a scene and parses a PayOrder. fetchPaymentTokenAsync
 * queries the order status URL and returns the raw string. createPayRequest fetches prepay data,
 * copies it into a PayReq, sends that through the IWXAPI and emits it. The blocking calls are
 * wrapped in observables, so no request runs until something subscribes.
 */
package unnamed;

import android.app.Activity;

import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.business.pay.data.PayWeixinInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class PayRequestHelper {
    private static PayOrder fetchOrder(String scene, RequestOrder order) throws Exception {
        // The URL depends on the scene and the order's source, and JsonUtils3 turns the order's
        // fields into request params.
        return ApiHelper.request(PayApiUrls.uniOrderUrl(scene, order.getSource()),
                JsonUtils3.toParams(order), PayOrder.class);
    }

    public static Observable<PayOrder> fetchOrderAsync(RequestOrder order, String scene) {
        return ApiHelper.fromSupplier(() -> fetchOrder(scene, order));
    }

    public static Observable<String> fetchPaymentTokenAsync(PayOrder order, String scene) {
        return ApiHelper.fromSupplier(() -> fetchPaymentToken(scene, order));
    }

    private static String fetchPaymentToken(String scene, PayOrder order) throws Exception {
        // No form is sent; the order id goes only into the URL.
        return ApiHelper.sendRequest(PayApiUrls.orderStatusUrl(scene, order.getId()), (ParamForm)null, String.class);
    }

    public static IWXAPI createWxApi(Activity activity) {
        // The API is created with a null app id, then registered with the id from PayConfig, so
        // PayConfig.init must have run first.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp(PayConfig.getInstance().getWechatAppId());
        return wxApi;
    }

    public static Observable<PayReq> createPayRequest(long orderId, IWXAPI wxApi, String scene) {
        // The request runs when subscribed, on whatever scheduler subscribeOn selects;
        // WechatPayManager subscribes on IoScheduler.
        return Observable.create(emitter ->
                requestPayReq(scene, orderId, wxApi, emitter));
    }

    private static void requestPayReq(String scene, long orderId, IWXAPI wxApi, ObservableEmitter emitter) throws Exception {
        try {
            // A blocking request keyed by the order id as a decimal string.
            PayWeixinInfo response = new PayWeixinRequest(scene, String.valueOf(orderId)).execute(null);

            PayReq request = new PayReq();
            // Each response field is copied one to one into the PayReq, and none is altered here.
            request.appId = response.getAppid();
            request.partnerId = response.getPartnerid();
            request.prepayId = response.getPrepayid();
            request.packageValue = response.getPackage();
            request.nonceStr = response.getNoncestr();
            request.timeStamp = response.getTimestamp();
            request.sign = response.getSign();

            // The request goes to WeChat first and is emitted afterwards, so the subscriber can
            // keep its prepayId.
            wxApi.sendReq(request);
            emitter.onNext(request);
            emitter.onComplete();
        } catch (Exception e) {
            // Once the subscriber has disposed, the error is dropped instead of delivered.
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }
}
