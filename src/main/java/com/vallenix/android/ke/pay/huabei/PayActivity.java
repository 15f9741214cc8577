/*
 * Runs the checkout page for one lecture and its chosen service options. onCreate first asks the
 * server for an unpaid order; if one already exists, a dialog sends the user to its detail page.
 * Otherwise the sale product is fetched and stored in payViewModel, whose live data observer
 * builds the section, price, coupon, invitation, channel and pay bar views. The pay bar calls
 * submitPayment, which validates the form and may pause to show an agreement. The agreement result
 * returns through onActivityResult and runs submitPayment again.
 */
package com.vallenix.android.ke.pay.huabei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.module.pay.data.PreOrderInfoWrapper;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.module.pay.huabei.view.address.AddressView;
import com.vallenix.android.module.pay.huabei.view.address.AddressViewRender;
import com.vallenix.android.module.pay.huabei.view.coupon.CouponView;
import com.vallenix.android.module.pay.huabei.view.invite.InvitationCodeView;
import com.vallenix.android.module.pay.huabei.view.userinfo.UserInfoRender;
import com.vallenix.android.module.pay.huabei.view.userinfo.UserInfoView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.FbFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.List;

import unnamed.AgreementHelper;
import unnamed.ChineseNumberFormatter;
import unnamed.CouponBinder;
import unnamed.InstalmentBinder;
import unnamed.InstalmentChannelView;
import unnamed.IoScheduler;
import unnamed.LecturePayHelper;
import unnamed.MainScheduler;
import unnamed.PageTracker;
import unnamed.PayButtonBinder;
import unnamed.PayButtonView;
import unnamed.PayCallbackImpl;
import unnamed.PayViewHelper;
import unnamed.PreOrderInfoUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SelectableProduct;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.ViewBinder;
import unnamed.ViewTracker;

public class PayActivity extends BaseActivity {

    @PathVariable
    String keCourse;

    @PathVariable
    long lectureId;

    /**
     * Shared page state: it holds the product live data, the agreement state and order building,
     * and is passed to the coupon, invitation, channel and pay button binders.
     */
    LecturePayHelper payViewModel;

    @RequestParam
    private List<Customer.CustomerServiceOption> serviceOptions;

    @RequestParam
    String source;

    /**
     * When above 0, this is shown as the price instead of the product's pay price.
     */
    @RequestParam
    private float lectureAndServiceTotalPrice;

    /**
     * These stay null until initPayViews runs. The address and user info renders stay null when
     * the pre-order info does not call for them.
     */
    AddressViewRender addressRender;
    UserInfoRender userInfoRender;
    CouponBinder couponRender;
    InvitationCodeView invitationCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payViewModel = new LecturePayHelper(new PayPresenter(this, new PayCallbackImpl(this, null)));
        PageTracker.addCurrentPageExtra("lecture_id", lectureId);
        // Loading starts before the observer is registered. LiveData still delivers an already-set
        // value once the observer is active, so a fast response is not lost.
        loadUnpaidOrder();
        payViewModel.getProductLiveData().observe(this, this::onOrderDataLoaded);
    }

    private void onOrderDataLoaded(SelectableProduct selectableProduct) {
        initPayViews(selectableProduct.getProduct(), selectableProduct.getPreOrderInfoWrapper());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lecture_pay_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each render may be null if the product has not loaded or its section was not needed,
        // hence the checks.
        if (addressRender != null) {
            addressRender.onActivityResult(requestCode, resultCode, data);
        }
        if (userInfoRender != null) {
            userInfoRender.onRequestResult(requestCode, resultCode, data);
        }
        if (couponRender != null) {
            couponRender.onActivityResult(requestCode, resultCode, data);
        }
        // The current product may still be null here; onPaymentIdChanged is passed as the callback
        // for the agreement result.
        AgreementHelper.onAgreementResult(
                this, requestCode, resultCode, keCourse,
                payViewModel.getProductLiveData().getValue(), this::onPaymentIdChanged);
    }

    /**
     * Marks the agreement as signed with the returned id and submits again, resuming the payment
     * that submitPayment paused to show the agreement.
     */
    private void onPaymentIdChanged(Long paymentId) {
        payViewModel.setAgreement(true, paymentId);
        submitPayment();
    }

    @Override
    public String getPageId() {
        return "lecture.order";
    }


    private void loadUnpaidOrder() {
        // The progress dialog spans both requests. It is dismissed when the unpaid-order dialog
        // shows, when the product arrives, or on any failure.
        getDialogManager().showProgress(getSelf(), "");
        payViewModel.createUnpaidOrder(keCourse, lectureId, serviceOptions)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<UnPaidOrder>>() {
                    @Override
                    public void onData(BaseRsp<UnPaidOrder> rsp) {
                        // A non-success response is routed through onApiException, so it dismisses
                        // progress and closes the page just like a network error.
                        if (!rsp.isSuccess()) {
                            onApiException(new ApiException(rsp.getMessage()));
                        } else {
                            UnPaidOrder data = rsp.getData();
                            // Only a non-null order that is not newly created and has a positive
                            // id counts as pending. For example, createNew true or orderId 0 goes
                            // on to loadProduct.
                            if (data != null && !data.isCreateNew()
                                    && data.getOrderId() > 0) {
                                getDialogManager().dismissProgress();
                                showUnpaidOrderDialog(PayActivity.this, data.getOrderId());
                            } else {
                                loadProduct();
                            }
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        getDialogManager().dismissProgress();
                        onLoadFailed();
                    }
                });
    }

    private void loadProduct() {
        payViewModel.getLectureSaleProduct(keCourse, lectureId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<Product>() {
                    @Override
                    public void onData(Product lecture) {
                        SelectableProduct selectableProduct = new SelectableProduct(lecture);
                        selectableProduct.setCustomerServiceOptions(serviceOptions);
                        // Setting the product fires the observer registered in onCreate, which
                        // builds the pay views.
                        payViewModel.setSelectableProduct(selectableProduct);
                        getDialogManager().dismissProgress();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        getDialogManager().dismissProgress();
                        onLoadFailed();
                    }
                });
    }


    /**
     * Static, so the activity is passed in explicitly. Both buttons finish the checkout; the
     * positive one first opens the order detail route for userOrderId.
     */
    private static void showUnpaidOrderDialog(final FbActivity activity, final long userOrderId) {
        new AlertDialog.Builder(activity)
                .dialogManager(activity.getDialogManager())
                .title("你有未支付的订单")
                .positiveText("查看")
                .negativeText("")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        RouteRequest orderDetailRoute = new RouteRequest.Builder()
                                .setUrl("/pay/orders/detail")
                                .putParam("userOrderId", userOrderId)
                                .build();
                        Router.getInstance().open(activity.getBaseContext(), orderDetailRoute);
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

    /**
     * Shows a "加载失败" (load failed) toast and closes the page with no retry.
     */
    private void onLoadFailed() {
        UiHelper.showToast("加载失败");
        finish();
    }


    private void initPayViews(Product product, PreOrderInfoWrapper preOrderInfoWrapper) {
        // The optional sections depend on the pre-order types in the wrapper: type 3 adds the
        // address section and type 2 adds the user info section.
        if (PreOrderInfoUtils.containsPreOrderType3(preOrderInfoWrapper)) {
            addressRender = new AddressViewRender(this);
            addressRender.attach((ViewGroup) findViewById(R.id.pay_address_stub), new AddressView(this));
        }
        if (PreOrderInfoUtils.containsPreOrderType2(preOrderInfoWrapper)) {
            userInfoRender = new UserInfoRender(this);
            userInfoRender.bind((ViewGroup) findViewById(R.id.pay_user_info_stub), new UserInfoView(this), keCourse, product);
        }

        ViewBinder contentViewBinder = new ViewBinder(findViewById(R.id.pay_content_area));
        contentViewBinder.setText(R.id.product_title, (CharSequence) product.getTitle())
                .setText(R.id.product_price, (CharSequence) String.format("¥%s", ChineseNumberFormatter.formatDecimal(lectureAndServiceTotalPrice > 0 ? lectureAndServiceTotalPrice : product.getPayPrice(),2)));
        FbFlowLayout flowLayout = contentViewBinder.getView(R.id.product_services);
        PayViewHelper.renderServiceOptions(flowLayout, serviceOptions);

        couponRender = new CouponBinder(this, keCourse, payViewModel, (CouponView) findViewById(R.id.lecture_pay_coupon));

        invitationCodeView = findViewById(R.id.lecture_pay_invite);
        // Hidden unless the product enables invite codes, but wired to the view model either way.
        invitationCodeView.setVisibility(product.isInviteCodeEnable() ? View.VISIBLE : View.GONE);
        invitationCodeView.setViewModel(this, payViewModel, keCourse);

        // The channel and pay bar binders are not kept in fields; submitPayment looks up the
        // channel view again by id.
        new InstalmentBinder(this,
                payViewModel,
                (InstalmentChannelView) findViewById(R.id.pay_channel));

        new PayButtonBinder(this, payViewModel,
                (PayButtonView) findViewById(R.id.pay_bar))
                .setClickListener(this::onPayBarClick);
    }

    private void onPayBarClick(View v) {
        submitPayment();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each check returns early without paying, in this order: view model readiness, address, user
     * info, then the agreement.
     */
    private void submitPayment() {
        if (!payViewModel.canPay()) {
            return;
        }
        if (addressRender != null && !addressRender.validateAddress()) {
            return;
        }
        if (userInfoRender != null && !userInfoRender.validateUserInfo()) {
            return;
        }
        // The pay bar's listener is set only in initPayViews, after the product has been stored.
        SelectableProduct selectableProduct = payViewModel.getProductLiveData().getValue();
        // With pre-order type 1 and no signed agreement, the agreement is shown and submission
        // stops here. onPaymentIdChanged later calls this method again with the agreement set.
        if (PreOrderInfoUtils.containsPreOrderType1(selectableProduct.getPreOrderInfoWrapper())
                && !payViewModel.isAgreementSigned()) {
            AgreementHelper.showAgreement(PayActivity.this, keCourse, selectableProduct);
            return;
        }
        InstalmentChannelView instalmentBinder = (InstalmentChannelView) findViewById(R.id.pay_channel);
        // The order is built fresh on each call and then extended with the address, agreement and
        // source.
        RequestOrder order = payViewModel.createRequestOrder();
        if (addressRender != null) {
            order.setUserAddressId(addressRender.getAddress().getId());
        }
        // The agreement id is attached only when positive, as a one-element list together with the
        // signed flag.
        if (payViewModel.getAgreementId() > 0) {
            order.setUserSignedAgreementIds(Collections.singletonList(payViewModel.getAgreementId()));
            order.setSignAgreement(payViewModel.isAgreementSigned());
        }
        // source is optional; an empty value leaves the order's source unset.
        if (!StringUtils2.isEmpty(source)){
            order.setSource(source);
        }
        payViewModel.pay(this,
                keCourse,
                order,
                instalmentBinder.getPayChannel(),
                instalmentBinder.getInstalmentInfo(),
                null);
        // The click is reported under the page's pay event after the pay call has started.
        ViewTracker.getInstance().reportViewClick(findViewById(R.id.pay_bar), "lecture.order.pay");
    }

}
