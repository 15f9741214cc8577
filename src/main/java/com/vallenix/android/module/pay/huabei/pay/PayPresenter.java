/*
 * Runs a payment for an order through a WeChat or an Alipay payment task, then confirms it with
 * the server and reports each stage to a PayCallback. pay creates the order from a RequestOrder,
 * and payWithOrderId starts from an existing id. Both feed an order-id Observable into
 * dispatchPay, which picks the channel, but a zero-fee order in pay goes straight to the status
 * check. After a channel reports success, fetchRedPacket checks that the order is paid and then
 * loads its red-packet info. Failures raised in the chains or reported by a payment task go
 * through errorConsumer and end in callback.onError on the UI thread.
 */
package com.vallenix.android.module.pay.huabei.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.PayApis.TradeChannel;
import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.business.pay.data.RedPacketInfo;
import com.vallenix.android.module.pay.data.DiscountInfo.InstalmentInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

import okhttp3.RequestBody;

import retrofit2.HttpException;

import unnamed.AlipayResult;
import io.reactivex.functions.Consumer;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.OrderTracker;
import unnamed.PayChannelHelper;

public class PayPresenter {

    /**
     * Gets its items and order id in prepareOrder, and trackOrderPaid in onRedPacketFetched
     * reports against that state; the zero-fee path skips prepareOrder, so nothing is set before
     * trackOrderPaid there.
     */
    private OrderTracker tracker = new OrderTracker();
    private Activity activity;
    private PayCallback callback;
    /**
     * Built once in the constructor and shared by every subscribe call in this class; accept
     * declares Exception, so direct callers such as reportAlipayError must catch it.
     */
    Consumer<Throwable> errorConsumer;

    /**
     * Moves error handling onto the UI thread; handleError then posts the callback to the UI
     * thread once more.
     */
    private static void dispatchError(Activity activity, PayCallback callback,
                                      Throwable throwable) throws Exception {
        activity.runOnUiThread(() -> {
            handleError(throwable, activity, callback);
        });
    }

    private static void handleError(Throwable throwable, Activity activity, PayCallback callback) {
        // Only a HttpException wrapped as the cause is reported to ApiObserver with its request
        // URL and status code; a HttpException passed directly, or any other error, goes only to
        // the callback.
        if (throwable.getCause() instanceof HttpException) {
            HttpException cause = (HttpException) throwable.getCause();
            String url = cause.response().raw().request().url().toString();
            int statusCode = cause.code();
            ApiObserver.handleHttpError(url, statusCode);
        }
        activity.runOnUiThread(() -> {
            notifyError(callback, throwable);
        });
    }

    private static void notifyError(PayCallback callback, Throwable throwable) {
        callback.onError(throwable);
    }

    public PayCallback getCallback() {
        return callback;
    }

    private void notifyStart() {
        callback.onStart();
    }

    public PayPresenter(Activity activity, PayCallback payCallback) {
        this.activity = activity;
        this.callback = payCallback;
        errorConsumer = (throwable) -> {
            dispatchError(activity, payCallback, throwable);
        };
    }

    public void pay(TradeChannel channel,
                    RequestOrder requestOrder,
                    InstalmentInfo instalment) {

        activity.runOnUiThread(() -> {
            this.notifyStart();
        });
        PayApis payApis = PayApis.createApi();

        // A null or empty source is sent as "" so createOrder never receives null as its first
        // argument.
        String requestId = TextUtils.isEmpty(requestOrder.getSource()) ? "" : requestOrder.getSource();
        // parseOrderId runs on the createOrder response only once pollOrderStatus or dispatchPay
        // subscribes; nothing is subscribed at this point.
        Observable<String> orderIdObservable = payApis.createOrder(requestId, RequestBody.create(AbstractApi.JSON_MEDIA_TYPE, JsonUtils3.toJson(requestOrder)))
                                               .map(PayPresenter::parseOrderId);
        // free order: nothing to pay, go straight to the status check
        if (requestOrder.getPayFee() == 0) {
            // This path skips prepareOrder, so onPayOrderReady and trackOrderCreated are not
            // called for a zero-fee order.
            pollOrderStatus(orderIdObservable);
        }
        else {
            dispatchPay(channel, orderIdObservable, instalment, requestOrder);
        }

    }

    /**
     * Code 2 with data is checked before isSuccess and becomes an ORDER_PAID error carrying the
     * existing id; any other failure becomes ORDER_CREATE_ERROR with the server message. On
     * success an id of 123 yields "123".
     */
    private static String parseOrderId(BaseRsp<PayOrder> baseRsp) throws Exception {
        if (baseRsp.getCode() == 2 && baseRsp.getData() != null) {
            throw new PayException(PayException.ORDER_PAID,
                    String.valueOf(baseRsp.getData().getId()));
        }
        if (!baseRsp.isSuccess()) {
            throw new PayException(PayException.ORDER_CREATE_ERROR, baseRsp.getMsg());
        }
        return "" + baseRsp.getData().getId();
    }

    private void notifyProcessing() {
        callback.onStart();
    }

    /**
     * The id is wrapped in Observable.just with no RequestOrder, so onPayOrderReady receives null
     * and the tracker gets null items.
     */
    public void payWithOrderId(TradeChannel alipay, String orderId, InstalmentInfo instalment) {
        activity.runOnUiThread(() -> {
            this.notifyProcessing();
        });

        dispatchPay(alipay, Observable.just(orderId), instalment, null);
    }

    private void dispatchPay(TradeChannel channel,
                             Observable<String> orderIdObservable,
                             InstalmentInfo instalment,
                             RequestOrder requestOrder) {

        // prepareOrder runs for each emitted id before the channel task starts, so onPayOrderReady
        // and trackOrderCreated happen ahead of payment.
        orderIdObservable = orderIdObservable.flatMap((orderId) -> prepareOrder(requestOrder, orderId));

        // Any channel other than WEIXIN, null included, goes to Alipay.
        if (TradeChannel.WEIXIN == channel) {
            payByWeixin(orderIdObservable);
        } else {
            payByAlipay(orderIdObservable, instalment);
        }
    }

    private ObservableSource<String> prepareOrder(RequestOrder requestOrder, String orderId) throws Exception {
        // Called from inside the Rx chain rather than posted to the UI thread, unlike the other
        // callback methods.
        callback.onPayOrderReady(orderId, requestOrder);
        tracker.setItems(requestOrder != null ? requestOrder.getContents()
             : null).setOrderId(orderId).trackOrderCreated();
        return Observable.just(orderId);
    }

    public void payByAlipay(Observable<String> orderIdObservable, InstalmentInfo instalment) {
        // The Integer from launchAlipay only marks that the task was started; the payment outcome
        // comes later through the task's callbacks, so ignoreCode discards it.
        orderIdObservable.flatMap((orderId) -> launchAlipay(instalment, orderId))
                         .subscribeOn(IoScheduler.b())
                         .observeOn(IoScheduler.b())
                         .subscribe(PayPresenter::ignoreCode, errorConsumer);
    }

    /**
     * Starts the Alipay task and returns at once; a result goes to onAlipayResult and an error to
     * reportAlipayError.
     */
    private ObservableSource<Integer> launchAlipay(InstalmentInfo instalment, String orderId) throws Exception {
        PayChannelHelper.AlipayPayTask alipayTask = new PayChannelHelper.AlipayPayTask(activity);
        alipayTask.pay(orderId, instalment, (Object result) -> {
            onAlipayResult(orderId, result);
        }, (error) -> {
            reportAlipayError(error);
        });
        return Observable.just(1);
    }

    private void onAlipayResult(String orderId, Object result) {
        // The task's result object must be an AlipayResult, or this cast throws.
        AlipayResult alipayResult = (AlipayResult) result;
        checkAlipayResult(orderId, alipayResult);
    }

    private void reportAlipayError(Throwable error) {

        try {
            errorConsumer.accept(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAlipayResult(String orderId, AlipayResult alipayResult) {
        // verifyAlipayResult turns every status other than 9000 into a PayException that reaches
        // errorConsumer; only a true result reaches onAlipaySuccess.
        Observable.just(alipayResult)
           .map(PayPresenter::verifyAlipayResult)
           .subscribeOn(IoScheduler.b())
           .observeOn(IoScheduler.b())
           .subscribe((resultMap) -> { onAlipaySuccess(orderId, resultMap); }, errorConsumer);
    }

    private static Boolean verifyAlipayResult(AlipayResult alipayResult) throws Exception {
        // 判断resultStatus为“9000”则代表支付成功
        if (TextUtils.equals("9000", alipayResult.getResultStatus())) {
            return true;
        } else if ("4000".equals(alipayResult.getResultStatus())) {
            throw new PayException(PayException.ALIPAY_NOT_INSTALL, "请先安装支付宝应用");
        } else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            if (TextUtils.equals("6001", alipayResult.getResultStatus())) {
                throw new PayException(PayException.USER_CANCELED, "支付取消");
            } else {
                // Any status other than 9000, 4000 and 6001, null included, becomes VERIFY_ERROR
                // with the raw status as detail.
                throw new PayException(PayException.VERIFY_ERROR, alipayResult.getResultStatus());
            }
        }
    }

    private void onAlipaySuccess(String orderId, Boolean ignore) throws Exception {
        // Alipay success leads to the same server confirmation that WeChat and zero-fee orders
        // use.
        fetchRedPacket(orderId);
    }


    private void payByWeixin(Observable<String> orderIdObservable) {
        orderIdObservable.flatMap((orderId) -> launchWeixin(orderId))
                         .subscribeOn(IoScheduler.b())
                         .observeOn(IoScheduler.b())
                         .subscribe(PayPresenter::ignoreFlag, errorConsumer);
    }

    private ObservableSource<Boolean> launchWeixin(String orderId) throws Exception {
        PayChannelHelper.WechatPayTask wechatTask = new PayChannelHelper.WechatPayTask(activity);
        // Passes null where the Alipay task receives instalment info; like launchAlipay, this
        // returns before the payment finishes.
        wechatTask.pay(orderId, null, (resultCodeObject) -> {
            onWeixinResult(orderId, resultCodeObject);
        }, (error) -> {
            reportWeixinError(error);
        });
        return Observable.just(true);
    }

    private void onWeixinResult(String orderId, Object resultCodeObject) {
        // The result must be an Integer; the cast and unboxing throw for another type or null.
        int resultCode = (int) resultCodeObject;
        onWeixinCode(orderId, resultCode);
    }

    private void reportWeixinError(Throwable error) {
        try {
            errorConsumer.accept(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onWeixinCode(String orderId, int resultCode) {
        // Running the check in an Rx chain sends a thrown PayException to errorConsumer instead of
        // back to the payment task.
        Observable.just(1)
           .map((ignore) -> checkWeixinCode(resultCode, orderId, ignore))
           .subscribeOn(IoScheduler.b())
           .observeOn(IoScheduler.b())
           .subscribe(PayPresenter::ignoreResult, errorConsumer);
    }

    /**
     * Code 0 starts confirmation, -2 maps to USER_CANCELED and any other code to WEIXIN_PAY_ERROR
     * with an empty detail; the returned true is discarded.
     */
    private Boolean checkWeixinCode(int resultCode, String orderId, Integer ignore) throws Exception {
        if (resultCode == 0) {
            fetchRedPacket(orderId);
        } else if (-2 == resultCode) {
            throw new PayException(PayException.USER_CANCELED, "支付取消");
        } else {
            throw new PayException(PayException.WEIXIN_PAY_ERROR, "");
        }
        return true;
    }

    private void pollOrderStatus(Observable<String> orderIdObservable) {
        // Called only for zero-fee orders: the created order id is delivered on the main thread to
        // requestOrderStatus, which starts the status check directly.
        orderIdObservable.subscribeOn(IoScheduler.b())
                         .observeOn(MainScheduler.mainThread())
                         .subscribe(this::requestOrderStatus, this.errorConsumer);
    }

    private void requestOrderStatus(String orderId) throws Exception {
        fetchRedPacket(orderId);
    }

    /**
     * Posts onFinish through notifyQuerying before the query, then checks the order status and
     * loads red-packet info only when the order is paid; an unpaid or failed status reaches
     * errorConsumer as ORDER_QUERY_ERROR.
     */
    private void fetchRedPacket(String orderId) {

        activity.runOnUiThread(() -> {
            this.notifyQuerying();
        });
        PayApis payApis = PayApis.createApi();
        payApis.orderStatus(orderId)
               .flatMap((baseRsp) -> requirePaid(orderId, baseRsp))
               .subscribeOn(IoScheduler.b())
               .observeOn(IoScheduler.d())
               .subscribe((baseRsp) -> {
                   onRedPacketFetched(orderId, baseRsp);
               }, errorConsumer);
    }

    private void notifyQuerying() {
        callback.onFinish();
    }

    private static ObservableSource<BaseRsp<RedPacketInfo>> requirePaid(String orderId, BaseRsp<String> baseRsp) throws Exception {
        // Paid means a successful response whose data is exactly "1"; any other value, null
        // included, counts as not paid.
        boolean paid = baseRsp.isSuccess() && "1".equals(baseRsp.getData());
        if (!paid) {
            throw new PayException(PayException.ORDER_QUERY_ERROR, "");
        }
        PayApis payApis = PayApis.createApi();
        return payApis.redPacketInfo(orderId);
    }

    private void onRedPacketFetched(String orderId, BaseRsp<RedPacketInfo> baseRsp) throws Exception {
        RedPacketInfo packetInfo = baseRsp.getData();
        // A failed response, missing data or a status other than 1 all fall back to
        // onOrderCreated; only status 1 delivers the red packet.
        if (!baseRsp.isSuccess() || packetInfo == null || packetInfo.status != 1) {
            activity.runOnUiThread(() -> {
                notifyRedPacketEmpty(orderId);
            });
        } else {
            activity.runOnUiThread(() -> {
                notifyRedPacketReceived(orderId, baseRsp);
            });
        }
        // Runs after either branch is posted, since reaching this point means requirePaid saw the
        // order as paid.
        tracker.trackOrderPaid();
    }

    private void notifyRedPacketReceived(String orderId, BaseRsp<RedPacketInfo> baseRsp) {
        callback.onRedPacket(orderId, baseRsp.getData());
    }

    private void notifyRedPacketEmpty(String orderId) {
        callback.onOrderCreated(orderId);
    }

    /**
     * Empty consumers for chains whose work happens in their operators or task callbacks; the
     * emitted values carry no information.
     */
    private static void ignoreResult(Boolean ignore) throws Exception {
    }

    private static void ignoreCode(Integer ignore) throws Exception {
    }

    private static void ignoreFlag(Boolean ignore) throws Exception {
    }

    /**
     * Carries a reason code from the constants below and a detail string: a server message, an
     * order id, a raw Alipay status, user-facing text or empty. detail is kept in its own field
     * and is not passed to the Exception constructor.
     */
    public static class PayException extends Exception {
        public static final int ORDER_CREATE_ERROR = 10;
        public static final int USER_CANCELED = 30;
        public static final int VERIFY_ERROR = 40;
        public static final int ALIPAY_NOT_INSTALL = 42;
        public static final int WEIXIN_PAY_ERROR = 60;
        public static final int ORDER_QUERY_ERROR = 80;
        public static final int ORDER_PAID = 11;
        public int reason;
        public String detail;

        public PayException(int reason, String detail) {
            this.reason = reason;
            this.detail = detail;
        }
    }

    /**
     * onStart, onFinish, onOrderCreated, onRedPacket and onError are posted to the UI thread by
     * PayPresenter, whereas onPayOrderReady is called from within the payment chain.
     */
    public interface PayCallback  {

        void onStart();

        void postToUi(Runnable runnable);

        void onOrderCreated(String orderId);

        void onRedPacket(String orderId, RedPacketInfo redPacketInfo);

        default void onPayOrderReady(String orderId, RequestOrder order) {
        }

        void onError(Throwable throwable);

        void onFinish();
    }
}
