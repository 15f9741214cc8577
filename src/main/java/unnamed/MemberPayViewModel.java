/*
 * Holds the state of a member purchase page and runs payment for it. The discount and
 * selected-product LiveData are exposed to the coupon pay code through the holder getters.
 * fetchMemberState stores the member, buy and pay types and the product id, then fills userType
 * asynchronously from the member state. Until that request returns, userType stays empty and pay
 * logs no events. pay wraps a callback that logs order creation or failure and, after an order is
 * created, broadcasts a member status sync.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import androidx.lifecycle.MutableLiveData;

public class MemberPayViewModel extends CouponPayPresenter implements CouponPayable {


    private MutableLiveData<DiscountInfo> discountInfos = new MutableLiveData<>();
    private MutableLiveData<SelectableProduct> selectedProducts = new MutableLiveData<>();
    /**
     * Stays empty until the member-state request returns; both tracking events in pay check it
     * first.
     */
    private String userType = "";
    private String memberType = "";
    private String buyType = "";
    private String payType = "";
    private long productId;

    @Override
    public MutableLiveData<DiscountInfo> getDiscountHolder() {
        return discountInfos;
    }


    @Override
    public MutableLiveData<SelectableProduct> getProductHolder() {
        return selectedProducts;
    }


    public void fetchMemberState(int goodsType, String memberType, String buyType, long productId, String payType) {
        this.memberType = memberType;
        this.buyType = buyType;
        this.productId = productId;
        this.payType = payType;
        MemberRepository.getInstance()
                .getMemberStateById(goodsType)
                .subscribe(new ApiObserverNew<UserMemberState>() {
                    @Override
                    public void onData(UserMemberState memberState) {
                        // describeMemberState turns the state into the label logged as
                        // "user_type".
                        String type = MemberRepository.getInstance().describeMemberState(memberState);
                        userType = type;
                    }
                });
    }


    @Override
    public void pay(FbActivity activity, String channelUrl, RequestOrder requestOrder, PayApis.TradeChannel channel, DiscountInfo.InstalmentInfo instalmentInfo, ValueConsumer<Integer> onDismiss) {
        PayCallbackImpl payCallback = new PayCallbackImpl(activity, null) {
            @Override
            public void onOrderCreated(String order) {
                super.onOrderCreated(order);
                // The order-created event is logged only once userType is known.
                if (!TextUtils.isEmpty(userType)) {
                    EventTracker.logEvent(10012714L, new Object[]{"user_type", userType, "member_type", memberType, "buy_type", buyType, "pay_type", payType, "product_id", productId});
                }
                // Tells local listeners to refresh member status once an order exists, whether or
                // not the event was logged.
                LocalBroadcast.getInstance(activity).sendBroadcast(new Intent("sync.member.status"));
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (!TextUtils.isEmpty(userType)) {
                    // The failure reason is the PayException detail when one is present; any other
                    // error logs an empty reason.
                    String reason = error instanceof PayPresenter.PayException && ((PayPresenter.PayException) error).detail != null ? ((PayPresenter.PayException) error).detail : "";
                    EventTracker.logEvent(10012707L, new Object[]{"user_type", userType, "member_type", memberType, "buy_type", buyType, "pay_type", payType, "reason", reason, "product_id", productId});

                }
            }
        };
        // The presenter reports order creation and errors back through payCallback.
        PayPresenter payPresenter = new PayPresenter(activity, payCallback);
        payPresenter.getCallback().postToUi(() -> payPresenter.pay(channel, requestOrder, instalmentInfo));
        payPresenter.pay(channel, requestOrder, instalmentInfo);
    }

    /**
     * Returns true unconditionally, so instalment payment is always allowed here.
     */
    public boolean allowsInstalment() {
        return true;
    }
}
