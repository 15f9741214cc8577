/*
 * Carries out a pay screen's discount actions: it opens the coupon selection and agreement screens
 * through the router with a request code, forwards total changes to the channel view, and shows an
 * invitation code dialog. A code confirmed in that dialog goes through the private
 * onInvitationCodeChanged to PayProductPresenter.applyInvitationCode, which reprices the order.
 */
package unnamed;

import android.app.Activity;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.activity.base_new.OrderInvitationCodeDialog;
import com.vallenix.android.module.pay.data.RequestOrder;

public class PayNavigator implements DiscountCallback {

    /**
     * Not final; may be null, which onCouponSelected checks before routing.
     */
    protected Activity activity;
    protected final String kePrefix;
    protected final PayChannelView amountCallback;
    protected PayProductPresenter presenter;

    public PayNavigator(Activity activity, String kePrefix, PayChannelView amountCallback, PayProductPresenter presenter) {
        this.activity = activity;
        this.kePrefix = kePrefix;
        this.amountCallback = amountCallback;
        this.presenter = presenter;
    }

    @Override
    public void onCouponSelected(Coupon selectedCoupon, RequestOrder requestOrder, int requestCode) {
        // The current coupon, order and prefix travel as route params; the result returns to the
        // activity under requestCode.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/pay/coupons/select")
                .setRequestCode(requestCode)
                .putParam("preSelectedCoupon", selectedCoupon)
                .putParam("requestOrder", requestOrder)
                .putParam("kePrefix", kePrefix)
                .build();
        if (activity != null) {
            Router.getInstance().open(activity, request);
        }
    }

    @Override
    public void onAmountChanged(double amount) {
        amountCallback.showTotal(amount);
    }

    @Override
    public void openAgreement(long skuId, String url, int requestCode) {
        // The path embeds prefix and SKU, e.g. prefix gwy and SKU 5 give
        // /gwy/lecture/5/smallclass/agreement; the page opens editable.
        RouteRequest.Builder builder = new RouteRequest.Builder()
            .setUrl(String.format("/%s/lecture/%s/smallclass/agreement", kePrefix, skuId))
            .putParam("agreementUrl", url)
            .putParam("editable", true)
            .setRequestCode(requestCode);
        Router.getInstance().open(activity, builder.build());
    }

    @Override
    public void onInvitationCodeChanged(String invitationCode, RequestOrder requestOrder) {
        // A new dialog is built on each call.
        createInvitationDialog(activity, invitationCode, requestOrder).show();
    }

    private OrderInvitationCodeDialog createInvitationDialog(Activity activity, String invitationCode, RequestOrder requestOrder) {
        // Requires the activity to be an FbActivity for its dialog manager; the method reference
        // picks the one-argument overload below, not the interface method.
        return new OrderInvitationCodeDialog(activity, ((FbActivity) activity).getDialogManager(), kePrefix,
                invitationCode, requestOrder, this::onInvitationCodeChanged);
    }

    private void onInvitationCodeChanged(String invitationCode) {
        // Keeps the currently selected coupon and reprices with the new code.
        presenter.applyInvitationCode(invitationCode);
    }
}
