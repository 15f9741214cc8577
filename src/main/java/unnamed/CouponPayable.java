/*
 * Shares coupon and product-selection logic for pay screens, built on two LiveData holders that
 * the implementer provides. Selecting a product publishes it and asks the server for the best
 * coupon. It then calls applyCoupon with that coupon, or with null on error, so prices are
 * recomputed. Choosing a coupon or entering an invitation code first writes to the current
 * DiscountInfo and then calls applyCoupon. Both do nothing until a discount value exists.
 */
package unnamed;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import androidx.lifecycle.MutableLiveData;

public interface CouponPayable {

    MutableLiveData<DiscountInfo> getDiscountHolder();

    MutableLiveData<SelectableProduct> getProductHolder();

    void applyCoupon(Coupon coupon);

    /**
     * The coupon is set on the discount before the asynchronous reprice starts, so the choice is
     * already recorded while the request is pending.
     */
    default void chooseCoupon(Coupon coupon) {
        MutableLiveData<DiscountInfo> discountHolder = getDiscountHolder();
        if (discountHolder == null || discountHolder.getValue() == null) {
            return;
        }
        discountHolder.getValue().setUserCoupon(coupon);
        applyCoupon(coupon);
    }

    /**
     * Repricing reuses the coupon already stored on the discount, so changing the code keeps the
     * selected coupon.
     */
    default void applyInvitationCode(String invitationCode) {
        MutableLiveData<DiscountInfo> discountHolder = getDiscountHolder();
        if (discountHolder == null || discountHolder.getValue() == null) {
            return;
        }
        discountHolder.getValue().setInvitationCode(invitationCode);
        applyCoupon(discountHolder.getValue().getUserCoupon());
    }

    default void selectProduct(SelectableProduct detail) {
        MutableLiveData<SelectableProduct> productHolder = getProductHolder();
        if (productHolder == null) {
            return;
        }
        productHolder.postValue(detail);
        productHolder.setValue(detail);

        // This chain has no observeOn, so applyCoupon is called on the callback thread.
        // applyCoupon delivers its own result on the main thread.
        PayApis.createApi()
                .bestCoupon(createRequestOrder())
                .subscribeOn(IoScheduler.io())
                .subscribe(new ApiObserver<BaseRsp<DiscountInfo>>() {
                    @Override
                    public void onData(BaseRsp<DiscountInfo> rsp) {
                        applyCoupon(rsp.getData() == null ? null : rsp.getData().getUserCoupon());
                    }

                    @Override
                    public void onError(Throwable e) {
                        applyCoupon(null);
                    }
                });
    }

    /**
     * Returns null when no product is selected. applyCoupon treats null as nothing to price.
     */
    default RequestOrder createRequestOrder() {
        if (getProductHolder().getValue() == null) {
            return null;
        }
        return RequestOrder.create(getProductHolder().getValue().getProduct(), getDiscountHolder().getValue());
    }

}
