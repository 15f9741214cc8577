/*
 * Loads one order's details, logistics tracks and payment channels and exposes them through
 * LiveData. loadOrder fetches the order synchronously inside an Observable, starts a track lookup
 * for it, then zips it with the channel response before posting it to orderData. loadPaymentStatus
 * and loadRedPacket are separate requests that post to statusData and redPacketData. Results are
 * posted with postValue, so they can come from worker threads, and orderData can be posted twice
 * for one load: once by loadOrder and once when tracks arrive.
 */
package com.vallenix.android.module.pay.orderdetail;

import androidx.lifecycle.LiveData;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.data.RedPacketInfo;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.PayKeApis;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.module.address.logistics.data.LogisticsItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.List;

import unnamed.BaseViewModel;
import unnamed.CollectionUtils2;
import androidx.lifecycle.MutableLiveData;
import unnamed.PayUrls;
import com.vallenix.android.common.network.http.RequestParams;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import unnamed.SimpleObserver;
import unnamed.SyncRequests;

public class OrderDetailViewModel extends BaseViewModel {
    private final long orderId;
    private final MutableLiveData<UserOrder> orderData = new MutableLiveData<>();
    /**
     * Holds 3 after an API error in loadOrder, 1 when the payment check says unpaid or fails, and
     * 0 when it says paid.
     */
    private final MutableLiveData<Integer> statusData = new MutableLiveData<>();
    /**
     * {@link PayApis#redPacketInfo}
     */
    public final MutableLiveData<RedPacketInfo> redPacketData = new MutableLiveData<>();

    public OrderDetailViewModel(long orderId) {
        this.orderId = orderId;
    }

    public void loadOrder() {
        // The steps run in order: fetch, then the track lookup as a side effect, then the channel
        // merge. Both schedulers are io, which is why results are posted rather than set.
        SyncRequests.toObservable(() ->
                fetchOrder()
        ).doOnNext(userOrder ->
                prepareOrder(userOrder)
        ).flatMap(userOrder ->
                attachPayChannels(userOrder)
        ).subscribeOn(
                Schedulers.io()
        ).observeOn(
                Schedulers.io()
        ).subscribe(
                new ApiObserver<UserOrder>() {
                    @Override
                    public void onData(UserOrder userOrder) {
                        orderData.postValue(userOrder);
                    }

                    @Override
                    public void onApiException(ApiException apiException) {
                        super.onApiException(apiException);
                        statusData.postValue(3);
                    }
                }
        );
    }

    private ObservableSource attachPayChannels(UserOrder userOrder) throws Exception {
        // zip pairs the single order with the channel response, so the merged order is emitted
        // only after the channel request delivers; orderId is sent as its decimal string.
        return Observable.zip(
                Observable.just(userOrder),
                PayKeApis.create().orderPayChannel(orderId + ""),
                (userOrder1, rsp) ->
                        mergePayChannels(userOrder1, rsp)
        );
    }

    private UserOrder fetchOrder() throws Exception {
        return SyncRequests.fetch(PayUrls.orderDetailUrl(orderId), (RequestParams) null, UserOrder.class);
    }

    private void prepareOrder(UserOrder order) throws Exception {
        loadLogisticsTracks(order);
    }


    private static UserOrder mergePayChannels(UserOrder userOrder,
                                              BaseRsp<List<DiscountInfo.ChannelInfo>> rsp) throws Exception {
        // The prefix is set to this fixed value whatever the order held, and the channel list is
        // stored as the response returned it.
        userOrder.setKePrefix("gwy");

        userOrder.payChannelInfo = rsp.getData();

        return userOrder;
    }

    public LiveData<UserOrder> getOrderData() {
        return orderData;
    }

    public LiveData<Integer> getStatusData() {
        return statusData;
    }

    boolean isOrderExpired() {
        // An order that has not loaded counts as expired.
        if (orderData.getValue() == null) {
            return true;
        }
        // Any status other than 0, or an expiry time at or before System.currentTimeMillis(),
        // counts as expired. For example, status 0 with an expiry one second ahead is not expired.
        if (orderData.getValue().getStatus() != 0
                || orderData.getValue().getExpiredTime() <= System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    private Boolean fetchBooleanStatus() throws Exception {
        return SyncRequests.postJson(PayUrls.orderCheckUrl(orderId), "{}", boolean.class);
    }

    void loadPaymentStatus() {
        SyncRequests.toObservable(() -> fetchBooleanStatus()).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onNext(Boolean isPaid) {
                super.onNext(isPaid);
                // Paid maps to 0 and unpaid to 1; the error path below posts the same 1 as unpaid.
                statusData.postValue(!isPaid ? 1 : 0);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                statusData.postValue(1);
            }
        });
    }

    private void loadLogisticsTracks(final UserOrder order) {
        // Skips the request when there is no order, no logistics info, or tracks are already
        // present.
        if (order == null
                || order.getLogisticsInfo() == null
                || !CollectionUtils2.isEmpty(order.getLogisticsTracks())) {
            return;
        }
        final LogisticsItem logisticsInfo = order.getLogisticsInfo();
        SyncRequests.toObservable(() -> fetchLogisticsTracks(logisticsInfo)).subscribe(
                new SimpleObserver<List<UserOrder.OrderLogisticsTrack>>() {
                    @Override
                    public void onNext(List<UserOrder.OrderLogisticsTrack> logisticsTracks) {
                        super.onNext(logisticsTracks);
                        order.setLogisticsTracks(logisticsTracks);
                        // Posts the same order again so observers see it with its tracks filled
                        // in.
                        orderData.postValue(order);
                    }
                });
    }

    private static List<UserOrder.OrderLogisticsTrack> fetchLogisticsTracks(
            LogisticsItem logisticsInfo) throws Exception {
        return SyncRequests.fetchList(logisticsInfo.getLogisticsUrl(), null,
                UserOrder.OrderLogisticsTrack.class);
    }

    /**
     * 订单详情页加载可能会有的红包
     */
    public void loadRedPacket(UserOrder order) {
        if (order == null) {
            return;
        }
        // Red packet info is requested only for status 1; other statuses leave redPacketData
        // untouched.
        if (1 != order.getStatus()) {
            return;
        }
        PayApis.createApi().redPacketInfo(orderId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<RedPacketInfo>>() {
                    @Override
                    public void onData(BaseRsp<RedPacketInfo> baseRsp) {
                        if (!baseRsp.isSuccess()) {
                            // An unsuccessful response posts null, replacing any earlier value.
                            redPacketData.postValue(null);
                            return;
                        }
                        redPacketData.postValue(baseRsp.getData());
                    }
                });

    }


    static final class Course extends BaseData {
        // 课程前缀
        private String prefix;

        private Course() {}
    }
}
