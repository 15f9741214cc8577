/*
 * Drives a pay screen's discount area and builds the order to pay from a shared product hub. After
 * inflateView and bind, every hub with product info emitted by the PayProductPresenter updates the
 * amount and redraws the coupon and invitation rows through DiscountViewBinder. buildOrder reads
 * the current hub value on each call. The agreement flag and coupon choices come back through
 * onActivityResult after the callback opens the agreement or coupon screen. Subclasses supply the
 * layout and may hook onBound or override onHubReady.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.pay.activity.base_new.ProductHub;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;

import java.util.Collections;

@Deprecated
public abstract class BaseOrderPresenter implements PayOrderProvider {

    protected String source;
    protected View view;
    protected PayProductPresenter hubProvider;
    protected DiscountCallback callback;

    /**
     * Set only from the agreement screen's result; buildOrder sends it, and checkAgreement blocks
     * payment while it is false.
     */
    protected boolean agreementSigned;

    public BaseOrderPresenter() {
        this(null);
    }

    public BaseOrderPresenter(String source) {
        this.source = source;
    }

    /**
     * Inflates at most once: after inflation the stub leaves its parent, so later calls return the
     * cached view, and a stub inflated elsewhere leaves view null.
     */
    public View inflateView(ViewStub stub) {
        if (view == null && stub.getParent() != null) {
            stub.setLayoutResource(getLayoutRes());
            view = stub.inflate();
        }
        return view;
    }

    public void bind(PayProductPresenter hubProvider, LifecycleOwner owner, DiscountCallback callback) {
        // Assigned before observing, because onHubReady calls buildOrder, which reads hubProvider.
        this.hubProvider = hubProvider;
        hubProvider.getHubLiveData().observe(owner, hub -> {
            // Hubs without product info are skipped, so the views keep their last state.
            if (hub == null || hub.getProductInfo() == null) return;
            onHubReady(hub, callback);
        });
        this.callback = callback;
        onBound();
    }

    protected void onBound() {}

    /**
     * Each binder gets its own order from buildOrder, reflecting the hub's currently selected
     * discount.
     */
    protected void onHubReady(ProductHub hub, DiscountCallback callback) {
        callback.onAmountChanged(hub.getPayPrice());
        bindCoupon(hub, callback, buildOrder());
        bindInvitation(hub, callback, buildOrder());
    }

    private void bindCoupon(ProductHub hub, DiscountCallback callback, RequestOrder order) {
        // Availability follows the default discount's coupon, while the row text follows the
        // selected discount, so the row can invite a choice before one is made.
        boolean couponAvailable = hub != null
                && hub.getDefaultDiscountInfo() != null
                && hub.getDefaultDiscountInfo().getUserCoupon() != null;
        DiscountInfo discountInfo = hub != null ? hub.getSelectedDiscountInfo() : null;
        DiscountViewBinder.bindCouponView(view, couponAvailable, discountInfo, callback, order, DiscountViewBinder.REQUEST_COUPON);
        if (couponAvailable) {
            EventTracker.logEvent(20017011L, new Object[0]);
        }
    }

    private void bindInvitation(ProductHub hub, DiscountCallback callback, RequestOrder order) {
        boolean inviteEnabled = hub != null && hub.getProductInfo() != null && hub.getProductInfo().isInviteCodeEnable();
        DiscountInfo discountInfo = hub != null ? hub.getSelectedDiscountInfo() : null;
        DiscountViewBinder.bindInvitationView(view, inviteEnabled, discountInfo, callback, order);
    }

    @Override
    public RequestOrder buildOrder() {
        // Returns null until a hub with product info exists.
        ProductHub hub = hubProvider.getHubLiveData().getValue();
        if (hub == null || hub.getProductInfo() == null) return null;
        Product action = hub.getProductInfo();

        RequestOrder requestOrder = new RequestOrder();
        // Both fees start at the product's pay price; a selected discount then replaces only
        // payFee, so totalFee keeps the undiscounted price.
        requestOrder.setTotalFee(action.getPayPrice());
        requestOrder.setPayFee(action.getPayPrice());
        requestOrder.setSignAgreement(agreementSigned);
        if (!StringUtils2.isEmpty(this.source)) {
            requestOrder.setSource(source);
        }
        if (!StringUtils2.isEmpty(action.getBizContext())) {
            requestOrder.setBizContext(action.getBizContext());
        }
        RequestOrder.Item item = new RequestOrder.Item();
        item.setProductId(action.getProductId());
        // One item, quantity 1, for the hub's single product.
        item.setQuantity(1);
        item.setContentType(action.getContentType());
        requestOrder.setContents(Collections.singletonList(item));

        DiscountInfo discountInfo = hub.getSelectedDiscountInfo();
        if (discountInfo != null) {
            requestOrder.setPayFee(discountInfo.getPayFee());
            if (discountInfo.getUserCoupon() != null) {
                requestOrder.setCouponId(discountInfo.getUserCoupon().getCouponId());
            }
            if (!StringUtils2.isEmpty(discountInfo.getInvitationCode())) {
                requestOrder.setDealerCode(discountInfo.getInvitationCode());
            }
        }
        return requestOrder;
    }

    @Override
    public boolean canPay() {
        // Only checks that the hub is loaded with product info.
        ProductHub hub = hubProvider.getHubLiveData().getValue();
        return hub != null && hub.getProductInfo() != null;
    }

    /**
     * Call after canPay returns true: the hub and its product info are used without null checks.
     * When it returns false the agreement screen has been opened, and its answer arrives in
     * onActivityResult.
     */
    @Override
    public boolean checkAgreement() {
        ProductHub hub = hubProvider.getHubLiveData().getValue();
        Product action = hub.getProductInfo();

        if (hub.getProductInfo().isNeedAgreement() && !agreementSigned) {
            callback.openAgreement(action.getProductId(), action.getAgreementUrl(), DiscountViewBinder.REQUEST_AGREEMENT);
            return false;
        }

        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both own request codes are consumed even when cancelled; only
        // other codes return false.
        switch (requestCode) {
            case DiscountViewBinder.REQUEST_AGREEMENT:
                if (Activity.RESULT_OK == resultCode) {
                    // A RESULT_OK without the extra counts as not signed.
                    agreementSigned = data.getBooleanExtra("agreement", false);
                }
                return true;
            case DiscountViewBinder.REQUEST_COUPON:
                if (Activity.RESULT_OK == resultCode) {
                    Coupon coupon = (Coupon) data.getSerializableExtra(Coupon.class.getName());
                    // A result without the coupon extra passes null to applyCoupon.
                    hubProvider.applyCoupon(coupon);
                }
                return true;

            default:
                return false;
        }

    }


    /**
     * Layout inflated into the stub by inflateView; it must hold the views DiscountViewBinder
     * looks up.
     */
    protected abstract int getLayoutRes();
}
