/*
 * Checkout screen for a VIP lecture product. It loads pre-order info for the course, then builds
 * optional address and sign-up sections plus price, coupon, invite-code, instalment and pay-bar
 * views, all sharing one PreOrderViewModel. A pay click runs submitOrder, which validates the
 * optional sections. When the pre-order has a type 1 entry and needRefresh is false, it instead
 * fetches an agreement url and opens the agreement page with request code 640. A confirmed result
 * there runs signAgreement2, which stores the returned id, sets needRefresh and calls submitOrder
 * again; the order then goes out with that id attached.
 */
package com.vallenix.android.module.vip_lecture.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.pay.data.PreOrderInfoWrapper;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.data.SignAgreement;
import com.vallenix.android.module.pay.huabei.view.address.AddressView;
import com.vallenix.android.module.pay.huabei.view.address.AddressViewRender;
import com.vallenix.android.module.pay.huabei.view.invite.InvitationCodeView;
import com.vallenix.android.module.pay.huabei.view.userinfo.UserInfoRender;
import com.vallenix.android.module.pay.huabei.view.userinfo.UserInfoView;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.buy.data.VIPLectureProductInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;

import unnamed.ViewBinder;
import unnamed.UiHelper;
import unnamed.SelectableProduct;
import unnamed.PreOrderInfoUtils;
import unnamed.InstalmentChannelView;
import unnamed.InstalmentBinder;
import unnamed.CouponBinder;
import unnamed.PayButtonBinder;
import unnamed.PreOrderViewModel;
import unnamed.ApiObserver2;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ChineseNumberFormatter;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import androidx.lifecycle.ViewModelProviders;
import unnamed.StringUtils2;

public class VIPLecturePayActivity extends BaseActivity {

    /**
     * Course key from the route; every API call and the agreement page path use it.
     */
    @RequestParam
    String keCourse;
    /**
     * Arrives under the param name productInfo; onCreate closes the screen when it is null.
     */
    @RequestParam("productInfo")
    VIPLectureProductInfo product;
    /**
     * Optional; copied onto the order only when non-empty.
     */
    @RequestParam
    String source;
    PreOrderViewModel viewModel;
    /**
     * These two sections are created only when the pre-order info asks for them; null means the
     * section is absent, and validation and result forwarding skip it.
     */
    AddressViewRender addressRender;
    UserInfoRender userInfoRender;
    CouponBinder couponPresenter;
    InvitationCodeView inviteCodeView;
    @Override
    public int getLayoutResId() {
        return R.layout.vip_lecture_pay_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the view model is created, so the screen toasts and closes without
        // loading anything.
        if (product == null) {
            showLoadError();
            return;
        }
        // The view model is scoped to this activity, so every binder built in showOrderDetail
        // shares it and the selected product stored here.
        viewModel = ViewModelProviders.of(this).get(PreOrderViewModel.class);
        SelectableProduct selectProduct = new SelectableProduct(product);
        viewModel.getProductHolder().setValue(selectProduct);
        loadOrder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to each section that exists; the null checks skip sections the
        // pre-order info did not ask for.
        if (addressRender != null) {
            addressRender.onActivityResult(requestCode, resultCode, data);
        }
        if (userInfoRender != null) {
            userInfoRender.onRequestResult(requestCode, resultCode, data);
        }
        if (couponPresenter != null) {
            couponPresenter.onActivityResult(requestCode, resultCode, data);
        }
        // 640: 协议签署页的请求码
        if (640 == requestCode && Activity.RESULT_OK == resultCode) {
            // Records whether the user agreed. When true, signAgreement2 posts the signature and
            // resumes checkout on success.
            viewModel.needRefresh = data.getBooleanExtra("agreement", false);
            if (viewModel.needRefresh) {
                signAgreement2();
            }
        }
    }

    private void loadOrder() {
        // Both callbacks in requestPreOrder dismiss this progress dialog.
        getDialogManager().showProgress(getSelf(), "");
        requestPreOrder(product);
    }

    private void requestPreOrder(final Product product) {
        // Fetches on the IO scheduler and delivers on the main thread, so onData can build views
        // directly.
        viewModel.fetchPreOrderInfo(keCourse)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<PreOrderInfoWrapper>() {
                    @Override
                    public void onData(PreOrderInfoWrapper preOrderInfo) {
                        getDialogManager().dismissProgress();
                        // Kept on the view model because submitOrder and signAgreement2 later read
                        // the type 1 entry from it.
                        viewModel.preOrderInfo = preOrderInfo;
                        showOrderDetail(product, preOrderInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismissProgress();
                        // Nothing can be paid without pre-order info, so a failed load toasts and
                        // closes the screen.
                        showLoadError();
                    }
                });
    }

    private void showLoadError() {
        UiHelper.showToast("加载失败");
        finish();
    }

    private void showOrderDetail(Product product, PreOrderInfoWrapper info) {
        // 地址信息
        if (PreOrderInfoUtils.containsPreOrderType3(info)) {
            // The render is stored only in this branch. That is what makes submitOrder validate an
            // address and send its id.
            addressRender = new AddressViewRender(this);
            addressRender.attach(findViewById(R.id.pay_address_stub), new AddressView(this));
        }
        // 报名信息
        if (PreOrderInfoUtils.containsPreOrderType2(info)) {
            // Same for the sign-up section: only when it exists does submitOrder run
            // validateUserInfo.
            userInfoRender = new UserInfoRender(this);
            userInfoRender.bind(findViewById(R.id.pay_user_info_stub), new UserInfoView(this), keCourse, product);
        }
        // 商品信息
        new ViewBinder(findViewById(R.id.pay_content_area))
                .setText(R.id.product_title, product.getTitle())
                .setText(R.id.product_price, String.format("¥%s", ChineseNumberFormatter.format(product.getPrice(), 2)));
        // 优惠券
        couponPresenter = new CouponBinder(this, keCourse, viewModel, findViewById(R.id.lecture_pay_coupon));
        // 邀请码
        inviteCodeView = findViewById(R.id.lecture_pay_invite);
        // Hidden unless the product enables invite codes, but it still receives the view model in
        // both cases.
        inviteCodeView.setVisibility(product.isInviteCodeEnable() ? View.VISIBLE : View.GONE);
        inviteCodeView.setViewModel(this, viewModel, keCourse);
        // 分期
        new InstalmentBinder(this, viewModel, findViewById(R.id.pay_channel));
        // 支付栏
        new PayButtonBinder(this, viewModel, findViewById(R.id.pay_bar))
                .setClickListener(this::onPayClick);
    }

    private void onPayClick(View v) {
        // Tracking runs after submitOrder returns, so the click is recorded even when a check
        // stops the order.
        submitOrder();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitOrder() {
        // Stops without ordering when the view model reports no pay status or an existing section
        // fails validation.
        if (!viewModel.hasPayStatus()) {
            return;
        }
        if (addressRender != null && !addressRender.validateAddress()) {
            return;
        }
        if (userInfoRender != null && !userInfoRender.validateUserInfo()) {
            return;
        }

        SelectableProduct selected = viewModel.getProductHolder().getValue();

        // 是否需要跳转签名页
        if (PreOrderInfoUtils.containsPreOrderType1(viewModel.preOrderInfo) && !viewModel.needRefresh) {
            long agreementId = PreOrderInfoUtils.findPreOrderType1Info(viewModel.preOrderInfo).getAgreementId();
            requestAgreementUrl(selected.getProduct(), agreementId);
            return;
        }

        InstalmentChannelView channelView = findViewById(R.id.pay_channel);

        RequestOrder requestOrder = viewModel.createRequestOrder();
        if (addressRender != null) {
            // The address id is sent only when the address section exists.
            requestOrder.setUserAddressId(addressRender.getAddress().getId());
        }
        // Only a positive value, set by signAgreement2 from the sign response, is sent. For
        // example, a response id of 57 sends [57] with signAgreement set to needRefresh.
        if (viewModel.lastRefreshTime > 0) {
            requestOrder.setUserSignedAgreementIds(Collections.singletonList(viewModel.lastRefreshTime));
            requestOrder.setSignAgreement(viewModel.needRefresh);
        }

        if (!StringUtils2.isEmpty((CharSequence) this.source)) {
            requestOrder.setSource(this.source);
        }
        // Pays with whatever channel and instalment option the pay_channel view currently holds.
        viewModel.pay(this, keCourse, requestOrder, channelView.getPayChannel(), channelView.getInstalmentInfo(), null);
    }

    private void requestAgreementUrl(final Product product, long agreementId) {
        // The id sent in the path is the agreement id of the type 1 pre-order entry.
        VIPLecturePayApis.createApi()
                .getAgreementUrl(keCourse, agreementId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<String>>() {
                    @Override
                    public void onNext(BaseRsp<String> rsp) {
                        super.onNext(rsp);
                        // An unsuccessful response does nothing, so the user can tap pay again to
                        // retry.
                        if (rsp != null && rsp.isSuccess()) {
                            openAgreementPage(product, rsp.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        UiHelper.showToast("协议url获取失败");
                    }
                });
    }

    private void openAgreementPage(Product product, String agreementUrl) {
        // Request code 640 is what onActivityResult matches to start signing.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/smallclass/agreement", keCourse, product.getProductId()))
                .putParam("agreementUrl", agreementUrl)
                .putParam("editable", true)
                .setRequestCode(640)
                .build();
        Router.getInstance().open(this, request);
    }

    private void signAgreement2() {
        SignAgreement signAgreement = new SignAgreement();
        SelectableProduct selected = viewModel.getProductHolder().getValue();
        // The request combines the selected product with the agreement id and signed content of
        // the type 1 pre-order entry.
        signAgreement.setContentId(selected.getProduct().getProductId());
        signAgreement.setContentType(selected.getProduct().getContentType());

        PreOrderInfoWrapper.PreOrderInfo info = PreOrderInfoUtils.findPreOrderType1Info(viewModel.preOrderInfo);

        signAgreement.setAgreementId(info.getAgreementId());
        signAgreement.setSignedContentId(info.getSignedOrderContent().getContentId());
        signAgreement.setSignedContentType(info.getSignedOrderContent().getContentType());

        PayApis.createApi().signAgreement(keCourse, signAgreement)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<Long>>() {
                    @Override
                    public void onNext(BaseRsp<Long> rsp) {
                        super.onNext(rsp);
                        // Resetting needRefresh makes the next pay click reopen the agreement
                        // page.
                        if (rsp == null || !rsp.isSuccess() || rsp.getData() == null) {
                            viewModel.needRefresh = false;
                            UiHelper.showToast("同意协议失败");
                            return;
                        }
                        viewModel.needRefresh = true;
                        // With needRefresh true and this id stored, the repeated submitOrder
                        // passes the agreement check and attaches the id without another click.
                        viewModel.lastRefreshTime = rsp.getData();
                        submitOrder();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        UiHelper.showToast("同意协议失败");
                    }
                });
    }
}
