/*
 * Keeps coupon pricing and payment dispatch for a pay screen. An order is built from the selected
 * product and the current discount, then sent to the price-info endpoint. The returned fees are
 * merged into the discount LiveData on the main thread, so observers get one updated DiscountInfo.
 * pay then routes a prepared order to a PayController. Zero-fee orders skip payment, both Alipay
 * channels use the instalment call, and WeChat uses its own call.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

public abstract class CouponPayPresenter extends BaseViewModel implements CouponPayable {

    @Override
    public RequestOrder createRequestOrder() {
        SelectableProduct selectableProduct = getProductHolder().getValue();
        if (selectableProduct == null) {
            return CouponPayable.super.createRequestOrder();
        }
        return RequestOrder.create(selectableProduct.getProduct(),
                getDiscountHolder().getValue(),
                1,
                PayViewHelper.toOrderItems(selectableProduct.getCustomerServiceOptions()));
    }

    @Override
    public void applyCoupon(Coupon coupon) {
        // A null order means no product is selected, so no price request is sent.
        RequestOrder order = createRequestOrder();
        if (order == null) {
            return;
        }
        // A null coupon leaves the order's coupon id unset.
        if (coupon != null) {
            order.setCouponId(coupon.couponId);
        }
        PayApis.createApi()
                .priceInfo(order)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<DiscountInfo>>() {
                    @Override
                    public void onData(BaseRsp<DiscountInfo> rsp) {
                        if (rsp.isSuccess()) {
                            DiscountInfo result = rsp.getData();
                            // When a discount already exists, its fee fields and trade channels
                            // are overwritten in place and that same object is published again.
                            // This keeps its other fields, such as anything set through
                            // setInvitationCode. The response object is used directly only when no
                            // discount exists yet.
                            DiscountInfo currentDiscount = getDiscountHolder().getValue();
                            if (currentDiscount != null) {
                                currentDiscount.totalFee = result.totalFee;
                                currentDiscount.payFee = result.payFee;
                                currentDiscount.couponFee = result.couponFee;
                                currentDiscount.dealFee = result.dealFee;
                                currentDiscount.tradeChannels = result.tradeChannels;
                                result = currentDiscount;
                            }
                            // Every successful reprice clears the instalment choice and stores the
                            // coupon on the value before it is published.
                            result.currInstalmentInfo = null;
                            result.setUserCoupon(coupon);
                            getDiscountHolder().setValue(result);
                        } else {
                            ToastUtils.showShort(rsp.getMsg());
                        }
                    }
                });
    }

    public void pay(FbActivity activity,
                    String prefix,
                    RequestOrder order,
                    PayApis.TradeChannel tradeChannel,
                    DiscountInfo.InstalmentInfo instalmentInfo,
                    ValueConsumer<Integer> payFinishCallback) {
        PayController controller = new PayController(activity, prefix, null);
        // A zero pay fee goes to the free-order path, and tradeChannel and instalmentInfo are then
        // not consulted.
        if (order.getPayFee() == 0) {
            controller.handleFreeOrder(order);
            return;
        }
        // Any channel other than these three, including null, starts no payment.
        if (PayApis.TradeChannel.ALIPAY == tradeChannel
                || PayApis.TradeChannel.ALIPAY_HB == tradeChannel) {
            controller.payWithInstalment(order, instalmentInfo);
        } else if (PayApis.TradeChannel.WEIXIN == tradeChannel) {
            controller.payWeixin(order);
        }
    }
}
