/*
 * Drives one WeChat payment for a scene. It reuses or creates a PayOrder, gets WeChat prepay data
 * and sends the PayReq through the IWXAPI, then checks the result later. State carries across
 * calls: payOrder and requestOrder cache the last order, so a repeat attempt with an equal
 * RequestOrder skips creating a new one. prepayId keeps the id sent to WeChat for
 * isPaymentSuccess, and paid keeps the last status check. Typical order: payWithWechat, then
 * isPaymentSuccess with the SDK's returned id and code, then checkPaid.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class WechatPayManager {
    private PayOrder payOrder;
    /**
     * The RequestOrder behind payOrder. It stays null when the order came from the constructor or
     * setPayOrder, so a non-null request then fetches a new order.
     */
    private RequestOrder requestOrder;
    private String prepayId;
    private final String scene;
    private boolean paid;

    /**
     * Records each newly created order through trackOrderCreated.
     */
    private OrderTracker tracker = new OrderTracker();

    public WechatPayManager(String scene, PayOrder payOrder) {
        this.scene = scene;
        this.payOrder = payOrder;
    }

    public WechatPayManager(String scene) {
        this(scene, null);
    }

    public void payWithWechat(RequestOrder order, IWXAPI wxApi, Callback2<Throwable, Boolean> onFinish) {
        // onFinish receives only errors; on success, just prepayId is stored and onFinish is not
        // called.
        getOrCreateOrder(order)
                .flatMap(payOrder -> this.requestWechatPayReq(wxApi, payOrder))
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<PayReq>() {
                    @Override
                    public void onNext(PayReq response) {
                        super.onNext(response);
                        // Kept so isPaymentSuccess can match the id that the WeChat result
                        // reports.
                        prepayId = response.prepayId;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (onFinish != null) {
                            onFinish.apply(e);
                        }
                    }
                });
    }

    private ObservableSource requestWechatPayReq(IWXAPI wxApi, PayOrder order) throws Exception {
        return PayRequestHelper.createPayRequest(order.getId(), wxApi, scene);
    }

    public void fetchOrder(RequestOrder order, ApiObserver2<PayOrder> onFinish) {
        // New orders are already saved inside getOrCreateOrder, and onNext stores the emitted
        // order again before passing it on.
        getOrCreateOrder(order)
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<PayOrder>() {
                    @Override
                    public void onNext(PayOrder response) {
                        super.onNext(response);
                        payOrder = response;

                        if (onFinish != null) {
                            onFinish.onNext(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (onFinish != null) {
                            onFinish.onError(e);
                        }
                    }
                });
    }

    private Observable<PayOrder> getOrCreateOrder(RequestOrder order) {
        // On a cache hit the saved order is emitted with no request and no tracking.
        if (payOrder != null && isSameOrder(requestOrder, order)) {
            return Observable.just(payOrder);
        } else {
            // The fetched order is saved and tracked inside flatMap, on the subscribing scheduler,
            // before it is emitted.
            return PayRequestHelper.fetchOrderAsync(order, scene).flatMap(payOrder -> this.handleOrderLoaded(order, payOrder));
        }
    }

    private ObservableSource handleOrderLoaded(RequestOrder order, PayOrder payOrder) throws Exception {
        this.payOrder = payOrder;
        this.requestOrder = order;

        // A null request gives the tracker null items, and the order id is passed as a decimal
        // string.
        tracker.setItems(order == null ? null : order.getContents())
                .setOrderId(String.valueOf(payOrder.getId()))
                .trackOrderCreated();

        return Observable.just(payOrder);
    }

    private boolean isSameOrder(RequestOrder first, RequestOrder second) {
        // The same reference, including both null, counts as equal; otherwise, once both are
        // non-null, equals decides.
        if (first == second) {
            return true;
        } else if (first == null || second == null) {
            return false;
        } else {
            return first.equals(second);
        }
    }

    public boolean isPaymentSuccess(String orderId, int code) {
        // Succeeds only when the id matches the last prepayId and the code is 0; a matching id
        // with code -1 returns false.
        return TextUtils.equals(orderId, prepayId) && code == 0;
    }

    public void checkPaid(Callback2<Boolean, Boolean> onFinish) {
        // Without a callback nothing is requested.
        if (onFinish == null) {
            return;
        }

        // With no order yet, the result is false and no request is made.
        if (payOrder == null) {
            onFinish.apply(false);
            return;
        }

        PayRequestHelper.fetchPaymentTokenAsync(payOrder, scene)
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<String>() {
                    @Override
                    public void onNext(String response) {
                        super.onNext(response);
                        // Only the exact string "1" counts as paid; any other response, including
                        // null, gives false.
                        paid = TextUtils.equals(response, "1");
                        onFinish.apply(paid);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors report false, the same as an unpaid order.
                        onFinish.apply(false);
                    }
                });
    }

    public void setPayOrder(PayOrder payOrder) {
        // Replaces the order but leaves requestOrder as it was.
        this.payOrder = payOrder;
    }

    public long getOrderId() {
        if (payOrder == null) {
            // 0 stands for "no order yet".
            return 0;
        } else {
            return payOrder.getId();
        }
    }
}
