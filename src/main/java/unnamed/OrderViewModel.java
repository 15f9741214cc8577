/*
 * Loads one order for the detail screen and exposes it, plus status codes and red packet info, as
 * LiveData. loadOrder fetches the order, then the pay channels for it (or for its final order when
 * it is an earnest order), and then, when needed, the logistics tracks, posting the order again
 * once they arrive. Cancelling and red packet loading are separate calls; results are posted with
 * postValue, which works from any thread.
 */
package unnamed;

import io.reactivex.ObservableSource;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.data.RedPacketInfo;
import com.vallenix.android.module.address.logistics.data.LogisticsItem;
import com.vallenix.android.module.pay.api.PayApi;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.List;
import io.reactivex.Observable;

public class OrderViewModel extends BaseViewModel {

    private final MutableLiveData<UserOrder> orderData = new MutableLiveData<>();
    private final MutableLiveData<Integer> statusData = new MutableLiveData<>();
    public final MutableLiveData<RedPacketInfo> redPacketData = new MutableLiveData<>();

    private final long orderId;

    public OrderViewModel(long orderId) {
        this.orderId = orderId;
    }

    public void loadOrder() {
        // Chain: fetch the order, attach its pay channels, start the logistics lookup as a side
        // effect, then post the order; an API error posts status 3.
        PayApi.create().getOrder(orderId)
                .flatMap(this::queryPayChannel).doOnNext(this::onOrderFetched)
                .subscribeOn(IoScheduler.get())
                .observeOn(IoScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<UserOrder>>() {
                    @Override
                    public void onData(BaseRsp<UserOrder> userOrderBaseRsp) {
                        orderData.postValue(userOrderBaseRsp.getData());
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        statusData.postValue(3);
                    }
                });
    }

    private ObservableSource<BaseRsp<UserOrder>> queryPayChannel(BaseRsp<UserOrder> orderRsp) throws Exception {
        if (orderRsp.getData() != null) {
            // The prefix is set even on failed responses that carry data.
            orderRsp.getData().setKePrefix("gwy");
        }
        // Failed responses skip the channel query and pass through unchanged.
        if (!orderRsp.isSuccess()) {
            return Observable.just(orderRsp);
        }
        String finalOrderId = String.valueOf(orderId);
        UserOrder userOrder = orderRsp.getData();
        // Earnest orders with a final order id query channels for that id instead of this order's
        // id.
        if (userOrder.isEarnestOrder() && userOrder.getPayload().getFinalOrderId() != null) {
            finalOrderId = userOrder.getPayload().getFinalOrderId();
        }
        String finalOrderIdCopy = finalOrderId;
        return PayApis.createApi().orderPayChannel(finalOrderIdCopy)
                .map(infoRsp -> mergePayChannel(orderRsp, infoRsp));
    }

    private static BaseRsp<UserOrder> mergePayChannel(BaseRsp<UserOrder> orderRsp, BaseRsp<List<DiscountInfo.ChannelInfo>> infoRsp) throws Exception {
        // On a failed channel response the order still goes through, with payChannelInfo left as
        // it was.
        if (infoRsp.isSuccess()) {
            orderRsp.getData().payChannelInfo = infoRsp.getData();
        }
        return orderRsp;
    }

    /**
     * Runs before the order is posted in onData; the track lookup it starts is asynchronous and
     * may finish later.
     */
    private void onOrderFetched(BaseRsp<UserOrder> order) throws Exception {
        loadLogistics(order.getData());
    }

    public LiveData<UserOrder> getOrderData() {
        return orderData;
    }

    public LiveData<Integer> getStatusData() {
        return statusData;
    }

    public boolean isOrderExpired() {
        if (orderData.getValue() == null) {
            return true;
        }
        // Example: status 0 with expiredTime one millisecond in the past counts as expired; both
        // sides are epoch milliseconds. No loaded order also counts as expired.
        return orderData.getValue().getStatus() != 0 || orderData.getValue().getExpiredTime() <= System.currentTimeMillis();
    }

    public void cancelOrder3() {
        PayApi.create().cancelOrder(orderId)
                .subscribe(new ApiObserver2<BaseRsp<Boolean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        statusData.postValue(1);
                    }

                    @Override
                    public void onNext(BaseRsp<Boolean> booleanBaseRsp) {
                        super.onNext(booleanBaseRsp);
                        // Posts 0 only when the server returns true; false, null data or an error
                        // posts 1.
                        statusData.postValue(Boolean.TRUE.equals(booleanBaseRsp.getData()) ? 0 : 1);
                    }
                });
    }

    /**
     * Fetches tracks only when the order has logistics info but no tracks yet, so a reload with
     * tracks present makes no request.
     */
    private void loadLogistics(UserOrder data) {
        if (data == null) {
            return;
        }
        if (data.getLogisticsInfo() == null) {
            return;
        }
        if (CollectionUtils2.isNotEmpty(data.getLogisticsTracks())) {
            return;
        }
        LogisticsItem logisticsItem = data.getLogisticsInfo();
        ApiHelper.fromSupplier(() -> queryLogisticsTracks(logisticsItem)).subscribe(new ApiObserver2<List<UserOrder.OrderLogisticsTrack>>() {
            @Override
            public void onNext(List<UserOrder.OrderLogisticsTrack> userOrderLogistics) {
                super.onNext(userOrderLogistics);
                // Writes the tracks into the same order object and posts it again, so observers
                // receive the order a second time.
                data.setLogisticsTracks(userOrderLogistics);
                orderData.postValue(data);
            }
        });
    }

    private static List<UserOrder.OrderLogisticsTrack> queryLogisticsTracks(LogisticsItem item) throws Exception {
        return ApiHelper.requestList(item.getLogisticsUrl(), null, UserOrder.OrderLogisticsTrack.class);
    }

    public void loadRedPacket(UserOrder data) {
        if (data == null) {
            return;
        }
        int orderStatus = data.getStatus();
        // Red packets are only requested for orders with status 1.
        if (1 != orderStatus) {
            return;
        }
        String finalOrderId = String.valueOf(orderId);
        if (data.isEarnestOrder() && data.getPayload().getFinalOrderId() != null) {
            finalOrderId = data.getPayload().getFinalOrderId();
        }
        PayApis.createApi().redPacketInfo(finalOrderId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<RedPacketInfo>>() {
                    @Override
                    public void onData(BaseRsp<RedPacketInfo> redPacketInfoBaseRsp) {
                        if (!redPacketInfoBaseRsp.isSuccess()) {
                            // Posts null on an unsuccessful response so observers can clear any
                            // earlier red packet.
                            redPacketData.postValue(null);
                            return;
                        }
                        redPacketData.postValue(redPacketInfoBaseRsp.getData());
                    }
                });
    }
}
