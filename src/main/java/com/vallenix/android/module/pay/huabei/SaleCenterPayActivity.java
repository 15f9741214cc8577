/*
 * Runs the checkout screen for a sale-center product, which may be built from an earnest order
 * payload. onCreate resolves the product, creates a PaymentController and hands it a
 * SelectableProduct. The controller's product LiveData then drives renderOrder, which builds the
 * page sections, and a one-shot observer, which checks the server for unpaid orders. A pay click
 * validates the sections and the agreement before submitting, and agreement results come back
 * through onActivityResult to start an earnest payment. Order creation closes the screen with
 * RESULT_OK, while a reason-11 error on an earnest checkout shows the unpaid-order dialog.
 */
package com.vallenix.android.module.pay.huabei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.module.pay.huabei.view.address.AddressView;
import com.vallenix.android.module.pay.huabei.view.address.AddressViewRender;
import com.vallenix.android.module.pay.huabei.view.coupon.CouponView;
import com.vallenix.android.module.pay.huabei.view.invite.InviteCodeView;
import com.vallenix.android.module.pay.huabei.view.userinfo.UserInfoRender;
import com.vallenix.android.module.pay.huabei.view.userinfo.UserInfoView;
import com.vallenix.android.module.pay.orderlist.EarnestOrderPayload;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.FbFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.AgreementHelper;
import unnamed.BasePayViewModel;
import unnamed.ChineseNumberFormatter;
import unnamed.CouponBinder;
import unnamed.InstalmentBinder;
import unnamed.InstalmentChannelView;
import unnamed.InvitationCodePresenter;
import unnamed.PayButtonBinder;
import unnamed.PayButtonView;
import unnamed.PayCallbackImpl;
import unnamed.PayViewHelper;
import unnamed.PreOrderInfoUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SelectableProduct;
import unnamed.ViewBinder;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class SaleCenterPayActivity extends BaseActivity {

    /**
     * Injected route parameters; when earnestPayload is present, loadProductFromEarnest overwrites
     * product and serviceOptions with values taken from it.
     */
    @RequestParam
    private EarnestOrderPayload earnestPayload;
    /**
     * Accepted under either the key product or productInfo.
     */
    @RequestParam(value = "product", alternate = "productInfo")
    private Product product;
    @RequestParam
    private List<Customer.CustomerServiceOption> serviceOptions;
    /**
     * Created in onCreate and shared with the coupon, invite-code, instalment and pay-button
     * binders, so they all act on one payment state.
     */
    protected PaymentController payController;
    /**
     * Stays null unless renderOrder finds that the product needs this section; later code
     * null-checks it to skip an absent section.
     */
    private AddressViewRender addressRender;
    private UserInfoRender userInfoRender;
    private CouponBinder couponRender;
    /**
     * Course key passed to the unpaid-order check, the agreement helper and the coupon and
     * user-info binders.
     */
    String courseKey = "gwy";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves at once when neither the earnest payload nor the route supplied a product.
        if (!loadProductFromEarnest()) {
            ToastUtils.showShort("加载失败");
            finish();
            return;
        }

        this.payController = createPayController();
        MutableLiveData productLoadedEvent = payController.getProductLiveData();
        // This observer is never removed, so renderOrder runs on every product emission, and each
        // run builds new section binders.
        productLoadedEvent.observe(this, (Observer<SelectableProduct>) this::renderOrder);

        SelectableProduct selectableProduct = new SelectableProduct(product);
        selectableProduct.setCustomerServiceOptions(serviceOptions);
        // Only earnest checkouts carry a dealer code and an earnest id for the controller.
        if (earnestPayload != null) {
            payController.setDealerCode(earnestPayload.getDealerCode());
            payController.setUserEarnestId(earnestPayload.getUserEarnestId());
        }
        payController.setSelectableProduct(selectableProduct);

        // The progress dialog stays up until the unpaid-order check answers; its success path
        // dismisses it, and its error paths finish the screen.
        dialogManager.showProgress(this, getString(R.string.loading));


        // One-shot observer: checks for unpaid orders after the first product load
        productLoadedEvent.observe(this, new Observer<SelectableProduct>() {
            @Override
            public void onChanged(SelectableProduct o) {
                onProductLoaded(o);
            }

            // Removing itself after the first call stops later product emissions from running the
            // check again.
            public void onProductLoaded(SelectableProduct selectableProduct) {
                checkUnPaidOrder();
                productLoadedEvent.removeObserver(this);
            }
        });
    }

    /**
     * Prefers the earnest payload's final content over a route-supplied product and merges its
     * customer service lists into one. Returns false only when no product results.
     */
    private boolean loadProductFromEarnest() {
        if (earnestPayload != null) {
            product = earnestPayload.getFinalContent();
            serviceOptions = Customer.mergeServiceOptions(earnestPayload.getContentCustomerServices());
        }

        return product != null;
    }

    /**
     * Asks the server whether an unpaid order already exists for the controller's product ids
     * under this course key.
     */
    private void checkUnPaidOrder() {
        PayApis.createApi().checkUnPaidOrder(courseKey, payController.getProductIds())
                .subscribe(new RspObserver<UnPaidOrder>() {

                    @Override
                    public void onRspSuccess(UnPaidOrder order) {
                        dialogManager.dismiss();
                        // When the server says to create a new order, the agreement is checked up
                        // front and shown if it has not been accepted yet.
                        if (order.isCreateNew()) {
                            checkAgreement(payController);
                        } else {
                            // An earnest checkout points the dialog at its own earnest order id;
                            // otherwise the id comes from the server's order.
                            long earnestOrderId=earnestPayload!=null?earnestPayload.getEarnestOrderId():order.getOrderId();
                            showUnpaidOrderDialog(SaleCenterPayActivity.this, earnestOrderId);
                        }
                    }

                    @Override
                    public void onRspResult(BaseRsp rsp) {
                        super.onRspResult(rsp);
                        ToastUtils.showShort(rsp.getMsg());
                        finish();
                    }

                    @Override
                    public void onApiException(ApiException exception) {
                        super.onApiException(exception);
                        ToastUtils.showShort(R.string.network_error);
                        finish();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The agreement helper gets the first claim on results. When it consumes one, it can start
        // an earnest payment through startEarnestPay, and no section sees that result.
        if (AgreementHelper.onAgreementResult(this, requestCode, resultCode, courseKey,
                (SelectableProduct) payController.getProductLiveData().getValue(), this::startEarnestPay)) {
            return;
        }

        // Any other result is offered to each section that renderOrder created.
        if (addressRender != null) {
            addressRender.onActivityResult(requestCode, resultCode, data);
        }
        if (userInfoRender != null) {
            userInfoRender.onRequestResult(requestCode, resultCode, data);
        }
        if (couponRender != null) {

            couponRender.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Unboxes the order id from the agreement callback and starts payment with the first flag set.
     */
    private void startEarnestPay(Long orderId) {
        payController.startPay(true, orderId.longValue());
    }

    protected void renderOrder(SelectableProduct product) {
        Product pProduct = product.getProduct();
        // Sections are chosen from the pre-order info when it exists, otherwise from the product's
        // own flags. Pre-order type 3 or hasAddress adds the address section; type 2 or
        // hasUserFormBeforeOrder adds the user-info form.
        if ((product.getPreOrderInfoWrapper() != null && PreOrderInfoUtils.containsPreOrderType3(product.getPreOrderInfoWrapper()))
                || (product.getPreOrderInfoWrapper() == null && pProduct.isHasAddress())) {

            addressRender = new AddressViewRender(this);
            addressRender.attach((ViewGroup) findViewById(R.id.pay_address_stub), new AddressView(this));
        }
        if ((product.getPreOrderInfoWrapper() != null && PreOrderInfoUtils.containsPreOrderType2(product.getPreOrderInfoWrapper()))
                || (product.getPreOrderInfoWrapper() == null && pProduct.isHasUserFormBeforeOrder())) {
            userInfoRender = new UserInfoRender(this);
            userInfoRender.bind((ViewGroup) findViewById(R.id.pay_user_info_stub), new UserInfoView(this), courseKey, pProduct);
        }
        ViewBinder userInfoViewBinder = new ViewBinder(findViewById(R.id.pay_content_area));
        // Shows the product's list pay price at two decimals until a discount arrives.
        userInfoViewBinder
                .setText(R.id.pay_product_name, (CharSequence) pProduct.getTitle())
                .setText(R.id.pay_product_money, (CharSequence) String.format("¥%s", ChineseNumberFormatter.format(pProduct.getPayPrice(), 2)));
        PayViewHelper.renderServiceOptions((FbFlowLayout) userInfoViewBinder.getView(R.id.product_services), this.serviceOptions);

        // Each discount update rewrites the same price view with the discounted fee.
        this.payController.getDiscountInfoLiveData().observe(this, info->showDiscountPrice(userInfoViewBinder, info));

        couponRender = new CouponBinder(this, courseKey, payController, (CouponView) findViewById(R.id.lecture_pay_coupon));

        // Invite-code entry appears when the product enables it or when an earnest payload carries
        // a non-empty dealer code, which is then prefilled.
        if (pProduct.isInviteCodeEnable() || (earnestPayload != null && !TextUtils.isEmpty(earnestPayload.getDealerCode()))) {
            InvitationCodePresenter inviteCodeBinder = new InvitationCodePresenter(this.payController, this);
            inviteCodeBinder.bindInviteCode((ViewGroup) findViewById(R.id.pay_invite_code_stub), new InviteCodeView(this), earnestPayload != null ? earnestPayload.getDealerCode() : "");
        }
        // These binders are not kept in fields; tryPay later reads the chosen channel straight
        // from the pay_channel view.
        new InstalmentBinder(this, payController, (InstalmentChannelView) findViewById(R.id.pay_channel));
        new PayButtonBinder(this, payController, (PayButtonView) findViewById(R.id.pay_bar))
                .setClickListener(view -> this.onPayClick(product, view));

        PayViewHelper.bindEarnestStat(userInfoViewBinder,earnestPayload);

    }

    /**
     * Overwrites the price view set in renderOrder, using the discount's pay fee in place of the
     * product pay price.
     */
    private static void showDiscountPrice(ViewBinder userInfoViewBinder, DiscountInfo info) {
        userInfoViewBinder.setText(R.id.pay_product_money,
                (CharSequence) String.format("¥%s", ChineseNumberFormatter.format(info.getPayFee(), 2)));
    }

    /**
     * Runs the pay attempt first, then reports the click to Sensors analytics.
     */
    private void onPayClick(SelectableProduct selectableProduct, View v) {
        tryPay(selectableProduct);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks run in order, and any failure stops silently here: controller readiness, address,
     * user info, then agreement.
     */
    private void tryPay(SelectableProduct product) {
        if (!payController.canPay()) {
            return;
        }
        if (addressRender != null && !addressRender.validateAddress()) {
            return;
        }

        if (userInfoRender != null && !userInfoRender.validateUserInfo()) {
            return;
        }

        // When the agreement dialog is shown, submission stops here; payment can then start only
        // through the agreement result in onActivityResult.
        if (checkAgreement(payController)) {
            return;
        }
        InstalmentChannelView channelView = (InstalmentChannelView) findViewById(R.id.pay_channel);
        // The address goes to the controller only when that section exists, but the pay channel is
        // always taken from the instalment view before submitting.
        if (addressRender != null) {
            payController.setAddress(product.getProduct(), addressRender.getAddress());
        }
        payController.setPayChannel(product.getProduct(), channelView.getPayChannel());
        payController.submitPay();
    }

    /**
     * Returns true when the agreement still needs acceptance and the helper's showAgreement
     * reports true, so callers stop. An agreement that is already checked returns false and lets
     * payment continue.
     */
    private boolean checkAgreement(PaymentController payController) {
        if (payController.isAgreementChecked()) {
            return false;
        }
        return AgreementHelper.showAgreement(this, courseKey, (SelectableProduct) payController.getProductLiveData().getValue());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pay_activity;
    }

    protected PaymentController createPayController() {

        // The callback ends the screen with RESULT_OK once the order is created, since the base
        // callback's success handling is empty.
        return new PaymentController(new PayPresenter(this, new BasePaymentCallback(this, null) {
            @Override
            public void onOrderCreated(String payParams) {
                super.onOrderCreated(payParams);
                ToastUtils.showShort("支付成功");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // For an earnest checkout, a PayException with reason 11 dismisses progress and
                // shows the unpaid-order dialog for the earnest order. Every other error falls
                // through to the default handling.
                if (earnestPayload != null && e instanceof PayPresenter.PayException && ((PayPresenter.PayException) e).reason == 11) {
                    dialogManager.dismiss();
                    showUnpaidOrderDialog(getSelf(), earnestPayload.getEarnestOrderId());
                } else {
                    super.onError(e);
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Reports cancellation to the caller before the normal back handling runs.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Both buttons close the given activity. The positive button first opens the order detail page
     * with CLEAR_TOP, which clears activities above an existing detail page in the task.
     */
    private static void showUnpaidOrderDialog(FbActivity activity, long orderId) {

        new AlertDialog.Builder(activity)
                .dialogManager(activity.getDialogManager())
                .title("你有未支付的订单")
                .positiveText("查看")
                .negativeText("")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {//查看-跳转
                        RouteRequest request = new RouteRequest.Builder()
                                .setUrl("/pay/orders/detail")
                                .putParam("userOrderId", orderId)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .build();
                        Router.getInstance().open(activity.getBaseContext(), request);
                        activity.finish();
                    }

                    @Override
                    public void onNegative() {
                        activity.finish();
                    }
                })
                .build()
                .show();
    }


    public static class BasePaymentCallback extends PayCallbackImpl {

        /**
         * cancelAction goes to the base callback unchanged; this screen passes null.
         */
        public BasePaymentCallback(FbActivity activity, Runnable cancelAction) {
            super(activity, cancelAction);
        }

        // Deliberately skips the default handling; subclasses react to success themselves
        @Override
        public void onOrderCreated(String payParams) {}
    }

    /**
     * Adds no members of its own and exists so the activity has a named controller type built on
     * BasePayViewModel.
     */
    public static class PaymentController extends BasePayViewModel {


        public PaymentController(PayPresenter payPresenter) {
            super(payPresenter);
        }
    }
}
