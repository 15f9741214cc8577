/*
 * Specialises the one-tap auth flow to bind a phone number. It places the number and button by
 * screen height, supplies a custom XML layout with its own privacy checkbox, and sends the token
 * to the backend. On success it stores the user in UserSession, fires a bind call on WxLoginApi
 * and starts the Wx login flow. On any failure it opens the bind verification page and finishes.
 * BindPhoneViewDelegate links the layout back to the activity through a weak reference and writes
 * privacyAgreed, which the base class checks before calling bindWithToken.
 */
package com.vallenix.android.module.kaoyan.login.auth;

import com.blankj.utilcode.util.ObjectUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.kaoyan.login.R;
import com.vallenix.android.module.kaoyan.login.WxLoginApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;

import unnamed.AccountManager;
import unnamed.ConstraintSetBuilder;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleObserver;
import unnamed.LoginHelper;
import unnamed.LoginNavigator;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.UserSession;
import unnamed.ViewBinder;
import unnamed.WxConfig;

public class BindPhoneActivity extends BaseAuthActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(10016013);
    }

    @Override
    protected void closePage() {
        super.closePage();
        EventTracker.logEvent(10016014);
    }

    @Override
    protected AuthUIConfig.Builder createUiConfig() {
        AuthUIConfig.Builder uiConfig = super.createUiConfig();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Both offsets are fractions of the display height in pixels. For example, a 2000 px tall
        // screen gives numberFieldY = 1400 and logBtnY = 800. They are stored in the shared fields
        // so createRegisterXmlConfig, which runs next, hands the same pixel values to the
        // delegate.
        numberFieldY = (int) (0.7f * dm.heightPixels);
        logBtnY = (int) (0.4f * dm.heightPixels);

        // The SDK gets the offsets passed through DensityUtils2.pxToDp, while the delegate gets
        // the raw pixel values.
        uiConfig.setNumberSize(30)
                .setNumFieldOffsetY_B(DensityUtils2.pxToDp(numberFieldY))
                .setLogBtnOffsetY_B(DensityUtils2.pxToDp(logBtnY))
                .setLogBtnText("绑定该号码");
        return uiConfig;
    }

    @Override
    protected AuthRegisterXmlConfig.Builder createRegisterXmlConfig() {
        return new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.kaoyan_login_bind_phone_activity, new BindPhoneViewDelegate(this, numberFieldY, logBtnY));
    }

    @Override
    protected void bindWithToken(String token) {
        // A null or empty token goes straight to the fallback, with no network call.
        if (TextUtils.isEmpty(token)) {
            onAuthFailed();
            return;
        }
        ApiObserverNew<BaseRsp<User>> observer = new ApiObserverNew<BaseRsp<User>>() {
            @Override
            public void onData(BaseRsp<User> rsp) {
                EventTracker.logEvent(10016015);
                // A response with empty data counts as a failure even though onData was reached.
                if (ObjectUtils.isEmpty(rsp.getData())) {
                    onAuthFailed();
                    return;
                }
                User user = rsp.getData();
                // Status 1 is logged as a new user and passed to startWxLogin as true; any other
                // status is logged as an existing user.
                EventTracker.logEvent(50011003, "result", 1 == user.getStatus() ? "新用户成功" : "老用户成功");
                UserSession.getInstance().saveUser(user.getPhone(), user);
                UserSession.getInstance().setCurrentPhone(user.getPhone());

                // 授权获取手机号后，插入绑定微信
                WxLoginApi.create().bindWxToAccount(WxConfig.getInstance().getAppKey())
                        .subscribeOn(IoScheduler.getScheduler())
                        .subscribe();

                // 用户登录或注册成功之后跳转的页面
                LoginHelper.startWxLogin(getSelf(), user.getStatus() == 1);
            }

            @Override
            public void handleError(Throwable e) {
                EventTracker.logEvent(50011003, "result", "服务端失败");
                onAuthFailed();
            }
        };
        // Tourists bind the token together with the phone the base class captured; other accounts
        // use quickLogin with the token alone. Both paths report to the same observer.
        if (AccountManager.getInstance().isTourist()) {
            LoginApi.create().touristBind("", "", phone, token).subscribe(observer);
        } else {
            LoginApi.create().quickLogin("", "", token).subscribe(observer);
        }
    }

    @Override
    protected void onAuthFailed() {
        // Uses the phone read fresh from AccountManager, not the phone field captured at
        // construction.
        LoginHelper.openBindVerification(this, AccountManager.getInstance().getPhone(), false, 1);
        finish();
    }

    /**
     * Delegate for the custom XML layout registered with the SDK. It holds the activity only
     * weakly and observes its lifecycle, so it can clear that reference on destroy.
     */
    static class BindPhoneViewDelegate extends AbstractPnsViewDelegate implements LifecycleObserver {

        private int numberOffsetY;
        private int logBtnOffsetY;
        private WeakReference<BaseAuthActivity> activityRef;
        /**
         * Kept apart from the activity's privacyAgreed. Each click flips this value and copies it
         * to the activity while the activity is still reachable.
         */
        private boolean privacyChecked = false;

        public BindPhoneViewDelegate(BaseAuthActivity activity, int numberOffsetY, int logBtnOffsetY) {
            this.numberOffsetY = numberOffsetY;
            this.logBtnOffsetY = logBtnOffsetY;

            this.activityRef = new WeakReference<>(activity);
            activity.getLifecycle().addObserver(this);
        }

        @Override
        public void onViewCreated(View view) {
            // Reattaches viewPhone and bindPhone using the pixel offsets from createUiConfig, so
            // their positions come from the same screen heights as the SDK's number field and
            // button.
            ConstraintLayout container = (ConstraintLayout) findViewById(R.id.login_container);
            ConstraintSetBuilder constraintSet = new ConstraintSetBuilder();
            constraintSet.clone(container);
            constraintSet.connect(R.id.viewPhone, 4, 0, 4, numberOffsetY);
            constraintSet.connect(R.id.bindPhone, 4, 0, 4, logBtnOffsetY);
            constraintSet.applyTo(container);

            // The checkbox image is set from privacyChecked each time the view is created, so a
            // recreated view shows the current state.
            new ViewBinder(view)
                    .setImageResource(R.id.privacy_checkbox,
                            privacyChecked ? R.drawable.checkbox_checked_new : R.drawable.checkbox_normal_new)
                    .setOnClickListener(R.id.privacy_checkbox, this::onCheckboxClick)
                    .setOnClickListener(R.id.user_agreement_link, BindPhoneViewDelegate::onUserAgreementClick)
                    .setOnClickListener(R.id.privacy_link, BindPhoneViewDelegate::onPrivacyLinkClick)
                    .setOnClickListener(R.id.bindOtherPhone, this::onBindOtherPhoneClick);
        }

        private void onCheckboxClick(View view) {
            privacyChecked = !privacyChecked;
            // If the activity is gone, only the local state and the image change.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().privacyAgreed = privacyChecked;
            }

            ((ImageView) view).setImageResource(privacyChecked ? R.drawable.checkbox_checked_new : R.drawable.checkbox_normal_new);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private static void onUserAgreementClick(View view) {
            LoginNavigator.openUserAgreement(view.getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private static void onPrivacyLinkClick(View view) {
            LoginNavigator.openPrivacyPolicy(view.getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onBindOtherPhoneClick(View view) {
            // Without agreement, only a toast is shown; the click is tracked at the end in both
            // branches.
            if (!privacyChecked) {
                ToastUtils.showShort(R.string.kaoyan_login_privacy_warn_tip);
            } else {
                EventTracker.logEvent(10016016);
                FbActivity activity = activityRef == null ? null : activityRef.get();
                if (activity != null) {
                    LoginHelper.openBindVerification(activity, AccountManager.getInstance().getPhone(), false, 1);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Unregisters from the lifecycle and clears the reference; after that, the click
            // handlers that need the activity skip that part of their work.
            if (activityRef != null) {
                if (activityRef.get() != null) {
                    activityRef.get().getLifecycle().removeObserver(this);
                }
                activityRef.clear();
            }
        }
    }
}
