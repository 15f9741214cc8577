/*
 * Suggests binding WeChat to the account, then continues the login either way. On creation it
 * posts a WxAuthHandoverEvent so the first login page stops handling auth results. It also records
 * the current time in preferences and starts a three-second countdown before skip becomes usable.
 * Binding sends a WeChat auth request, and the returned code goes to the bind API. A successful
 * bind and a skip both continue through LoginHelper.startWxLogin with isNew.
 */
package com.vallenix.android.module.kaoyan.login.wxbind;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.login.R;
import com.vallenix.android.module.kaoyan.login.WxLoginApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import unnamed.EventTracker;
import unnamed.LoginHelper;
import unnamed.PreferenceUtils;
import unnamed.RxBus;
import unnamed.WxAuthHandoverEvent;
import unnamed.WxAuthResult;
import unnamed.WxConfig;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SuggestBindWxActivity extends BaseActivity {

    @BindView(R.id.skip)
    TextView skip;
    @BindView(R.id.bind_wechat)
    TextView bindWechat;

    @RequestParam
    boolean isNew = false;

    private Disposable authDisposable;

    private CountDownTimer skipCountDownTimer;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_login_login_suggest_bind_wechat_activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This page takes over WeChat auth results from the first login page.
        RxBus.getInstance().post(new WxAuthHandoverEvent());
        // Stores the current time in milliseconds under the login module's preferences.
        PreferenceUtils.putValue(
                "module.kaoyan.login",
                "last_suggest_bind_wx_time",
                System.currentTimeMillis());

        EventTracker.logEvent(60001300L, new Object[0]);

        bindWechat.setOnClickListener(this::onBindWechatClick);
        // Skip stays unclickable, with no listener, until the countdown finishes.
        skip.setClickable(false);
        // The countdown runs 3000 ms in total and ticks every 1000 ms.
        skipCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // The remaining time is rounded to whole seconds and shown with a leading zero.
                // For example, 2990 ms gives 2.99, which rounds to 3 and shows "03" before the
                // label; 1990 ms shows "02".
                int seconds = Math.round(millisUntilFinished / 1000f);
                skip.setText(String.format("0%s 跳过", seconds));
            }

            @Override
            public void onFinish() {
                skip.setText("跳过");
                skip.setClickable(true);
                // this::onSkipClick points at the timer's own method. The getSelf() and isNew used
                // inside it come from the activity.
                skip.setOnClickListener(this::onSkipClick);
            }

            private void onSkipClick(View view) {
                EventTracker.logEvent(60001301L, new Object[0]);
                LoginHelper.startWxLogin(getSelf(), isNew);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }.start();

        authDisposable = RxBus.getInstance().toFlowable(WxAuthResult.class)
                .subscribe(authResult -> onWxAuthResult(authResult));
    }

    private void onBindWechatClick(View view) {
        EventTracker.logEvent(60001302L, new Object[0]);
        // Progress is shown before the request, and every branch of onWxAuthResult dismisses it.
        dialogManager.showProgress(getSelf(), "");
        LoginHelper.sendWxAuthRequest(getSelf());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onWxAuthResult(WxAuthResult authResult) throws Exception {
        SendAuth.Resp wxAuthResp = authResult.wxAuthResp;
        if (wxAuthResp.errCode == BaseResp.ErrCode.ERR_OK) {
            WxLoginApi.create().bindWx(wxAuthResp.code, WxConfig.getInstance().getAppKey())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserverCommon<BaseRsp<JsonElement>>(getSelf()) {
                        @Override
                        public void onSuccess(BaseRsp<JsonElement> rsp) {
                            dialogManager.dismissProgress();
                            ToastUtils.showShort("绑定成功");
                            // After a successful bind, the login continues with the same isNew
                            // flag that skip would use.
                            LoginHelper.startWxLogin(getSelf(), isNew);
                        }

                        @Override
                        public void handleError(Throwable e) {
                            dialogManager.dismissProgress();
                            ToastUtils.showShort("绑定失败");
                        }
                    });

        } else {
            ToastUtils.showShort("绑定失败");
            dialogManager.dismissProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (skipCountDownTimer != null) {
            // Cancelling the timer stops later ticks or onFinish from touching skip after the page
            // is destroyed.
            skipCountDownTimer.cancel();
        }
        if (authDisposable != null && !authDisposable.isDisposed()) {
            authDisposable.dispose();
        }
    }

    // Back acts like the skip button instead of closing the page.
    @Override
    public void onBackPressed() {
         // Before onFinish runs, skip has no click listener, so performClick runs no handler. In
         // that case back does nothing, because super is never called here.
         if (skip != null && skip.isEnabled()) {
            skip.performClick();
         }
    }
}
