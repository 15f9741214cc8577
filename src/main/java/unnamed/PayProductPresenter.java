/*
 * Keeps the checkout price state of one product in a ProductHub published through LiveData.
 * fetchDiscount posts the product to the pre_best endpoint and stores the result as both default
 * and selected discount; on failure the hub still gets the product with no discount. applyCoupon
 * and applyInvitationCode each take the other half from the current selected discount and call
 * applyCouponAndInvitationCode, which posts to the pre endpoint and updates the same hub, or
 * reports failures through errorLiveData. Requests run on the IO scheduler and results arrive on
 * the main scheduler.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.pay.activity.base_new.ProductHub;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;

import java.util.Collections;
import io.reactivex.Observable;

public class PayProductPresenter extends BaseViewModel {

    /**
     * The coupon and code methods read this through getCurrentHub, so fetchDiscount must have
     * published a hub before they are called.
     */
    protected MutableLiveData<ProductHub> hubLiveData = new MutableLiveData<>();
    /**
     * Receives errors only from coupon and invitation code repricing; initial load errors are not
     * posted here.
     */
    public MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    protected final String kePrefix;

    public PayProductPresenter(String kePrefix) {
        this.kePrefix = kePrefix;
    }

    public PayProductPresenter() {
        this("gwy");
    }

    public LiveData<ProductHub> getHubLiveData() {
        return hubLiveData;
    }

    public void loadDiscount(Product product) {
        // Delegates directly to fetchDiscount.
        fetchDiscount(product);
    }

    public void fetchDiscount(Product product) {
        requestDiscountInfo(product)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(
                        new ApiObserver2<DiscountInfo>() {
                            @Override
                            public void onNext(DiscountInfo discountInfo) {
                                super.onNext(discountInfo);
                                applyDiscountInfo(product, discountInfo);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed lookup still publishes a new hub holding the product,
                                // so observers get the product without discount info.
                                ProductHub hub = newProductHub();
                                hub.setProductInfo(product);
                                hubLiveData.setValue(hub);
                            }
                        }
                );
    }

    /**
     * Always builds a new hub; a null result leaves both default and selected discount unset.
     */
    protected void applyDiscountInfo(Product product, DiscountInfo discountInfo) {
        ProductHub hub = newProductHub();
        hub.setProductInfo(product);
        if (discountInfo != null) {
            // Default and selected start as the same object; later repricing replaces only the
            // selected one, so the default keeps the initial offer.
            hub.setDefaultDiscountInfo(discountInfo);
            hub.setSelectedDiscountInfo(discountInfo);
        }
        hubLiveData.setValue(hub);
    }

    protected Observable<DiscountInfo> requestDiscountInfo(Product product) {
        return ApiHelper.fromSupplier(() -> queryDiscountInfo(product));
    }

    private DiscountInfo queryDiscountInfo(Product product) throws Exception {
        RequestOrder requestOrder = buildRequestOrder(product);
        // Unlike requestDiscountWithCoupon, this sends the writeJson output and sets no coupon or
        // dealer code.
        return ApiHelper.postBody(PayApiUrls.preBestOrderUrl(kePrefix), requestOrder.writeJson(), DiscountInfo.class);
    }

    public void applyCoupon(Coupon coupon) {
        ProductHub hub = getCurrentHub();
        // Keeps any invitation code from the selected discount; empty string when there is none.
        String invitationCode = (hub.getSelectedDiscountInfo() != null) ? hub.getSelectedDiscountInfo().getInvitationCode() : "";
        applyCouponAndInvitationCode(coupon, invitationCode);
    }

    public void applyInvitationCode(String invitationCode) {
        ProductHub hub = getCurrentHub();
        // Keeps the selected coupon, or none.
        Coupon coupon = (hub.getSelectedDiscountInfo() != null) ? hub.getSelectedDiscountInfo().getUserCoupon() : null;
        applyCouponAndInvitationCode(coupon, invitationCode);
    }

    public void applyCouponAndInvitationCode(Coupon coupon, String invitationCode) {
        // Hub and product are captured before the request, and the same hub object is changed on
        // success.
        ProductHub hub = getCurrentHub();
        Product product = hub.getProductInfo();
        ApiHelper.fromSupplier(() -> requestDiscountWithCoupon(product, coupon, invitationCode))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(
                        new ApiObserver2<DiscountInfo>() {
                            @Override
                            public void onNext(DiscountInfo discountInfo) {
                                super.onNext(discountInfo);
                                hub.setProductInfo(product);
                                // The response is stamped with the coupon and code that produced
                                // it, so the next applyCoupon or applyInvitationCode can carry
                                // them over.
                                discountInfo.setUserCoupon(coupon);
                                discountInfo.setInvitationCode(invitationCode);
                                hub.setSelectedDiscountInfo(discountInfo);
                                hubLiveData.setValue(hub);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Errors leave the hub unchanged.
                                errorLiveData.setValue(e);
                            }
                        }
                );
    }

    private DiscountInfo requestDiscountWithCoupon(Product product, Coupon coupon, String invitationCode) throws Exception {
        RequestOrder requestOrder = buildRequestOrder(product);
        // A null coupon sends no coupon id; an empty code sends no dealer code.
        if (coupon != null) {
            requestOrder.setCouponId(coupon.getCouponId());
        }
        if (!CollectionUtils2.isEmpty(invitationCode)) {
            requestOrder.setDealerCode(invitationCode);
        }
        return ApiHelper.postBody(
                PayApiUrls.preOrderUrl(kePrefix),
                JsonUtils3.toJson(requestOrder),
                DiscountInfo.class);
    }

    private RequestOrder buildRequestOrder(Product product) {
        RequestOrder requestOrder = new RequestOrder();
        requestOrder.setPayFee(product.getPrice());
        requestOrder.setTotalFee(product.getPayPrice());
        if (!StringUtils2.isEmpty(product.getBizContext())) {
            requestOrder.setBizContext(product.getBizContext());
        }

        // Single-item order: quantity 1 of the product, with the biz context set above only when
        // non-empty.
        RequestOrder.Item item = new RequestOrder.Item();
        item.setQuantity(1);
        item.setProductId(product.getProductId());
        item.setContentType(product.getContentType());
        requestOrder.setContents(Collections.singletonList(item));
        return requestOrder;
    }

    /**
     * Overridable factory used for every new hub.
     */
    protected ProductHub newProductHub() {
        return new ProductHub();
    }

    protected ProductHub getCurrentHub() {
        return hubLiveData.getValue();
    }
}
