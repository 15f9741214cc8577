/*
 * Runs a payment for a RequestOrder through Alipay or WeChat, or settles it directly when nothing
 * is due. Alipay payments fetch the order, ask the server for an order string, run the SDK on a
 * worker thread and pass its result to a main-thread handler; WeChat results come back as a local
 * broadcast. Successful payments meet in queryPayResult, which asks orderProvider whether the
 * order is paid, and failures in handleError, which shows an unpaid-order dialog, a toast or the
 * failure dialog. A PaySuccessListener, when set, replaces the success dialog that finishes the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.module.pay.dialog.CheckPayResultProgressDialog;
import com.vallenix.android.module.pay.dialog.CreatePayFormProgressDialog;
import com.vallenix.android.module.pay.dialog.UnPaidOrderDialog;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import io.reactivex.Observable;

public class PayController {
    private final FbActivity activity;
    private final WechatPayManager orderProvider;
    private final Runnable finishCallback;
    private BroadcastReceiver receiver;
    /**
     * Collects the order items and id so creation and payment can be tracked.
     */
    private OrderTracker logger = new OrderTracker();
    /**
     * Default tag; only the bizTag constructor replaces it, and it is sent when fetching Alipay
     * orders.
     */
    String bizTag = "gwy";
    public PayController(FbActivity activity, WechatPayManager orderProvider, Runnable finishCallback) {
        this.activity = activity;
        this.orderProvider = orderProvider;
        this.finishCallback = finishCallback;
    }

    public PayController(FbActivity activity, String bizTag, Runnable finishCallback) {
        this(activity, new WechatPayManager(bizTag), finishCallback);
        this.bizTag = bizTag;
    }

    public void pay2(RequestOrder order) {
        payWithInstalment(order, null);
    }

    public void payWithInstalment(RequestOrder requestOrder, DiscountInfo.InstalmentInfo instalmentInfo) {
        // A free order is settled by handleFreeOrder and never reaches Alipay.
        if (handleFreeOrder(requestOrder)) return;
        logger.setItems(requestOrder != null ? requestOrder.getContents() : null);
        // show loading
        activity.getDialogManager().showProgress(activity, "正在支付");

        // build order
        Observable<PayOrder> orderObservable = PayRequestHelper.fetchOrderAsync(requestOrder, bizTag);
        startPay(orderObservable, instalmentInfo);
    }

    public void startPay(Observable<PayOrder> orderObservable, DiscountInfo.InstalmentInfo instalmentInfo) {
        // Posted from the Alipay worker thread; runs on the main looper so dialogs and toasts can
        // be touched.
        final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
            activity.getDialogManager().dismissProgress();
            AlipayResult payResult = (AlipayResult) msg.obj;
            // Status 9000 goes on to the server check, 6001 only shows the cancel toast, 4000 the
            // install prompt, and any other status takes the failure path.
            if (TextUtils.equals("9000", payResult.getResultStatus())) {
                queryPayResult();
            } else if (TextUtils.equals("6001", payResult.getResultStatus())) {
                ToastUtils.showShort("支付取消");
            } else if ("4000".equals(payResult.getResultStatus())) {
                ToastUtils.showShort("请先安装支付宝应用");
            } else {
                handleError(null);
            }
            return true;
        });

        activity.getDialogManager().showProgress(activity, "正在支付");

        // 支付宝支付
        orderObservable.flatMap(order -> {
                    // The created order is kept on orderProvider before the Alipay order string is
                    // requested.
                    logger.setOrderId(String.valueOf(order.getId())).trackOrderCreated();
                    if (orderProvider != null) orderProvider.setPayOrder(order);
                    // 向服务端请求组合支付订单参数串
                    PayApis.AlipayOrderRequestData data = new PayApis.AlipayOrderRequestData(
                            order.getId() + "", instalmentInfo != null ? PayApis.TradeChannel.ALIPAY_HB : PayApis.TradeChannel.ALIPAY,
                            instalmentInfo != null, instalmentInfo != null ? instalmentInfo.period : 0);
                    // The request uses ALIPAY_HB with the instalment period when instalment info
                    // is given, else ALIPAY with period 0.
                    return PayApis.createApi().alipayPayInfo(data);
                }).flatMap(orderInfoRsp -> {
                    if (orderInfoRsp.isSuccess()) {
                        String orderInfo = orderInfoRsp.getData();
                        // PayTask.pay blocks until the user finishes in Alipay, so it runs on its
                        // own thread and reports back through mHandler.
                        Runnable payRunnable = () -> {

                            // 构造 PayTask 对象
                            PayTask alipay = new PayTask(activity);

                            // 调用支付接口，获取支付结果
                            String payResult = alipay.pay(orderInfo, false);

                            Message msg = mHandler.obtainMessage(1, new AlipayResult(payResult));
                            msg.sendToTarget();
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        // The emitted value carries nothing; the outcome arrives through mHandler.
                        return Observable.just(1);
                    }
                    // A failed response becomes an error with the server message, ending in
                    // handleError.
                    throw new Exception(orderInfoRsp.getMessage());
                }).subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(PayController::ignoreResult, e -> {
                    activity.getDialogManager().dismissProgress();
                    handleError(e);
                });
    }

    public void payWeixin(RequestOrder requestOrder) {
        if (handleFreeOrder(requestOrder)) return;
        // The receiver is created and registered once and reused by later WeChat payments until
        // unregisterReceiver releases it.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("pay.weixin".equals(intent.getAction())) {
                        // A missing errcode extra reads as -97686, which takes the failure path
                        // unless isPaymentSuccess accepts it; -2 shows the cancel toast.
                        int errCode = intent.getIntExtra("key.pay.weixin.errcode", -97686);
                        String prepayId = intent.getStringExtra("key.pay.weixin.prepayId");
                        activity.getLifecycleDelegate().dismissDialog(CreatePayFormProgressDialog.class);
                        if (orderProvider.isPaymentSuccess(prepayId, errCode)) {
                            queryPayResult();
                        } else if (errCode == -2) {
                            ToastUtils.showShort("支付取消");
                        } else {
                            handleError(null);
                        }
                    }
                }
            };
            LocalBroadcast.getInstance(activity).registerReceiver(receiver, new IntentFilter("pay.weixin"));
        }
        activity.getLifecycleDelegate().showDialog(CreatePayFormProgressDialog.class, null);
        orderProvider.payWithWechat(requestOrder, PayRequestHelper.createWxApi(activity), this::onErrorBoolean);
    }

    private Boolean onErrorBoolean(Throwable it) {
        handleError(it);
        return true;
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            LocalBroadcast.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public boolean handleFreeOrder(RequestOrder requestOrder) {
        // Zero, negative or NaN fees count as free; a null order does not, so false lets the
        // caller pay normally.
        if (requestOrder != null && !(requestOrder.getPayFee() > 0)) {
            activity.getLifecycleDelegate().showDialog(CreatePayFormProgressDialog.class, null);
            // The order is created without any payment step, then handled as a success.
            orderProvider.fetchOrder(requestOrder, new ApiObserver2() {
                @Override
                public void onNext(Object obj) {
                    handleOrder((PayOrder) obj);
                }

                public void handleOrder(PayOrder entity) {
                    super.onNext(entity);
                    activity.getLifecycleDelegate().dismissDialog(CreatePayFormProgressDialog.class);
                    if (payListener != null) {
                        payListener.onPaySuccess();
                    } else {
                        // Without a listener, the success dialog finishes the activity with
                        // RESULT_OK.
                        PayResultDialog.showSuccess(activity, this::finishWithResult);
                    }
                }

                private void finishWithResult() {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    handleError(e);
                }
            });
            return true;
        }
        return false;
    }

    private void queryPayResult() {
        // Tracked before the destroyed check, so the paid event is logged even if the screen is
        // gone.
        logger.trackOrderPaid();
        if (activity == null || activity.isActivityDestroyed()) return;
        activity.getLifecycleDelegate().dismissDialog(CreatePayFormProgressDialog.class);
        activity.getLifecycleDelegate().showDialog(CheckPayResultProgressDialog.class, null);
        orderProvider.checkPaid(this::onQueryResult);
    }

    private Boolean onQueryResult(Boolean success) {
        activity.getLifecycleDelegate().dismissDialog(CheckPayResultProgressDialog.class);
        // A stopped activity gets no dialog; the result is still returned.
        if (activity.isStopped()) {
            return success;
        }
        if (success) {
            if (payListener != null) {
                payListener.onPaySuccess();
            } else {
                PayResultDialog.showSuccess(activity, this::finishWithOrderId);
            }
        } else {
            // An unconfirmed payment shows the pending dialog, which finishes the activity without
            // a result.
            PayResultDialog.showPending(activity, this::finishActivity);
        }
        return success;
    }

    private void finishWithOrderId() {
        Intent data = new Intent();
        // The order id goes back under key.pay.orderId; 0 when there is no orderProvider.
        data.putExtra("key.pay.orderId", orderProvider == null ? 0L : orderProvider.getOrderId());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void finishActivity() {
        activity.finish();
    }

    private void handleError(Throwable e) {
        // Nothing is shown without an activity or once it is stopped.
        if (activity == null || activity.isStopped()) {
            return;
        }
        activity.getLifecycleDelegate().dismissDialog(CreatePayFormProgressDialog.class);
        if (e instanceof ApiFailException) {
            boolean handled = false;
            Response data = ((ApiFailException) e).getData();
            // Code 2 carries an order in its data; a parsed order with a positive id opens the
            // unpaid-order dialog instead of the failure dialog.
            if (data.getCode() == 2) {
                PayOrder order = JsonUtils3.parse(String.valueOf(data.getData()), PayOrder.class);
                if (order != null && order.getId() > 0) {
                    Bundle arguments = new Bundle();
                    UnPaidOrder unPaidOrder = new UnPaidOrder();
                    unPaidOrder.setOrderId(order.getId());
                    arguments.putSerializable(UnPaidOrder.class.getName(), unPaidOrder);
                    activity.getLifecycleDelegate().showDialog(UnPaidOrderDialog.class, arguments);
                    handled = true;
                }
            }
            if (handled) return;
            // Other API failures show the server message as a toast and then the failure dialog;
            // any other error, including null, shows only the dialog.
            ToastUtils.showShort(data.getMsg());
        }
        PayResultDialog.showFailure(activity, this::runFinishCallback);
    }

    /**
     * Run when the failure dialog closes; does nothing if no finishCallback was given.
     */
    private void runFinishCallback() {
        if (finishCallback != null) finishCallback.run();
    }

    /**
     * When set, successful and free payments call it instead of showing the success dialog and
     * finishing.
     */
    private PaySuccessListener payListener;

    public void setPaySuccessListener(PaySuccessListener listener) {
        this.payListener = listener;
    }
    public interface PaySuccessListener {
        void onPaySuccess();
    }
    /**
     * Consumes the value emitted after the Alipay thread starts; nothing is done with it.
     */
    private static void ignoreResult(Integer integer) throws Exception {
    }
}
