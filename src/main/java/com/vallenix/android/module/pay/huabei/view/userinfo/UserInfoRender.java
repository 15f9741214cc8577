/*
 * Tracks whether the user has filled in the personal information a purchase needs, and keeps a
 * UserInfoView showing that state. bind places the view, remembers the bizId and product, and
 * queries the pay API. Tapping the view opens a browser page; when its result is forwarded through
 * onRequestResult, the status is queried again. Each query replaces the previous subscription,
 * which is disposed when the lifecycle owner is destroyed.
 */
package com.vallenix.android.module.pay.huabei.view.userinfo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.common.FbAppConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ContextUtils2;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainScheduler;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SchemeHelper;
import unnamed.ViewUtils;

/**
 * 绑定填写用户信息的view。
 */
public class UserInfoRender implements LifecycleObserver {

    /**
     * Sent both in the status query and in the page URL, so the two match.
     */
    int from = 1;

    Disposable subscription;
    boolean infoFilled;

    String bizId;
    Product product;
    UserInfoView infoView;

    public UserInfoRender(LifecycleOwner owner) {
        // Registering here is what makes onDestroy run on ON_DESTROY without the owner calling it.
        owner.getLifecycle().addObserver(this);
    }

    public void onRequestResult(int requestCode, int resultCode, Intent data) {
        // 620 matches the request code set when the page is opened. resultCode is not checked, so
        // any result for that code triggers a refresh. bind must have run first, because product
        // is dereferenced.
        if (requestCode != 620) {
            return;
        }
        requestUserInfoStatus(bizId, product);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public void bind(ViewGroup parent, UserInfoView userInfoView, String bizId, Product product) {
        parent.removeAllViews();
        ViewUtils.addViewMatchParent(parent, userInfoView);
        this.infoView = userInfoView;
        this.bizId = bizId;
        this.product = product;
        userInfoView.setOnClickListener(v -> openUserInfoPage(parent, bizId, product, v));
        requestUserInfoStatus(bizId, product);
    }

    private void openUserInfoPage(ViewGroup parent, String bizId, Product product, View v) {
        Router.getInstance().open(ContextUtils2.getContext(parent),
                new RouteRequest.Builder()
                        .setUrl("/browser")
                        .setRequestCode(620)
                        .putParam("url", buildUserInfoUrl(bizId, product.getProductId(), product.getContentType(), from))
                        .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void requestUserInfoStatus(String bizId, Product product) {
        // Disposing the earlier request keeps an older response from overwriting a newer status.
        if (subscription != null) {
            subscription.dispose();
        }
        subscription =
                PayApis.createApi().checkPayUserInfoStatus(bizId, product.getProductId(), product.getContentType(), from)
                        .subscribeOn(IoScheduler.get())
                        .observeOn(MainScheduler.get())
                        .subscribe(rsp -> {
                            // On a failed response, infoFilled and the view keep their previous
                            // values. A null payload counts as not filled.
                            if (!rsp.isSuccess()) {
                                return;
                            }
                            updateStatus(rsp.getData() == null ? false : rsp.getData());
                        });
    }

    private void updateStatus(boolean complete) {
        this.infoFilled = complete;
        if (infoView != null) {
            infoView.setFilledText(complete);
        }
    }

    public boolean validateUserInfo() {
        // infoFilled stays false until a successful response reports true.
        if (!infoFilled) {
            ToastUtils.showShort("请输入个人信息");
        }
        return infoFilled;
    }

    public static String buildUserInfoUrl(String bizId, long goodsId, int productTypeBackend, int from) {
        String host = FbAppConfig.getInstance().isDev() ? "m.learning-test.example" : "m.learning.example";

        // Path segments go in the order bizId, goodsId, from, productTypeBackend. For example,
        // bizId B1, goodsId 42, from 1 and type 3 give the scheme and host followed by
        // /#/userInfo/B1/42/1/3.
        return String.format("%s/#/userInfo/%s/%s/%s/%s",
                SchemeHelper.getScheme() + host,
                bizId,
                goodsId,
                from,
                productTypeBackend);
    }

}
