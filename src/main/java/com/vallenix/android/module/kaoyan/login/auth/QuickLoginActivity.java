/*
 * Configures the gateway SDK's one-tap phone-number login page and handles the token it returns.
 * createUiConfig computes the vertical offsets of the number field and login button from the
 * screen height. createRegisterXmlConfig hands the same values to QuickLoginViewDelegate, so it
 * must run after createUiConfig. The delegate lays out the custom overlay and gates the tourist
 * and verification-code buttons behind the privacy checkbox. bindWithToken trades the token for a
 * user; an empty token, empty data or any error all fall back to closePage, which opens the
 * verification login page and finishes.
 */
package com.vallenix.android.module.kaoyan.login.auth;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.kaoyan.login.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;

import unnamed.AccountManager;
import unnamed.EventTracker;
import unnamed.LoginHelper;
import unnamed.LoginNavigator;
import unnamed.UserSession;
import unnamed.ViewBinder;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.CollectionUtils2;
import com.blankj.utilcode.util.SizeUtils;

/**
 * 使用阿里一键登录
 */
public class QuickLoginActivity extends BaseAuthActivity {

    @Override
    protected AuthUIConfig.Builder createUiConfig() {
        AuthUIConfig.Builder builder = super.createUiConfig();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 2000px-tall screen gives logBtnY = 780px; numberFieldY then adds SizeUtils.dp2px(80)
        // to that.
        logBtnY = (int) (dm.heightPixels * 0.39F);
        numberFieldY = logBtnY + SizeUtils.dp2px(80.0F);
        // Both offsets are turned back into dp for the SDK, while the delegate uses the same
        // values in px for its own constraints.
        builder.setNumberSize(20)
                .setNumFieldOffsetY_B(SizeUtils.px2dp(numberFieldY))
                .setLogBtnOffsetY_B(SizeUtils.px2dp(logBtnY));
        return builder;
    }

    @Override
    protected AuthRegisterXmlConfig.Builder createRegisterXmlConfig() {
        return new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.kaoyan_login_login_quick_activity,
                        new QuickLoginViewDelegate(this, numberFieldY, logBtnY));
    }

    @Override
    protected void bindWithToken(String token) {
        // The event is logged before the empty-token check, so failed tokens are counted too.
        EventTracker.logEvent(60001103);

        if (TextUtils.isEmpty(token)) {
            closePage();
            return;
        }

        ApiObserverNew<BaseRsp<User>> observer = new ApiObserverNew<BaseRsp<User>>() {
            @Override
            public void onData(BaseRsp<User> data) {
                // When the data is empty, the page falls back the same way as on error.
                if (CollectionUtils2.isEmpty(data.getData())) {
                    closePage();
                    return;
                }
                User user = data.getData();
                // The user is saved under its phone before that phone becomes current, then
                // startWxLogin is told whether status 1 marks a new user.
                UserSession.getInstance().saveUser(user.getPhone(), user);
                UserSession.getInstance().setCurrentPhone(user.getPhone());
                LoginHelper.startWxLogin(getSelf(), user.getStatus() == 1);
            }

            @Override
            public void handleError(Throwable e) {
                closePage();
            }
        };
        // 绑定手机号到游客模式
        if (TextUtils.isEmpty(phone)) {
            // With no phone the token alone is sent through quickLogin; otherwise touristBind
            // receives the phone and token.
            LoginApi.create().quickLogin("", "", token).subscribe(observer);
        } else {
            LoginApi.create().touristBind("", "", phone, token).subscribe(observer);
        }
    }

    @Override
    protected void closePage() {
        LoginNavigator.openVerificationDefault(getSelf());
        finish();
    }

    /** A failed one-tap login falls back to the verification page, as closing the page does. */
    @Override
    protected void onAuthFailed() {
        closePage();
    }


    @Override
    protected void onAuthCancelled() {
        // The parent's cancel handling runs before the login-page hook and the event.
        super.onAuthCancelled();
        LoginHelper.onLoginPageStarted();
        EventTracker.logEvent(60001101);
    }

    /**
     * Holds the activity only weakly and observes its lifecycle, so onDestroy can unregister
     * itself and clear the reference.
     */
    static class QuickLoginViewDelegate extends AbstractPnsViewDelegate implements LifecycleObserver {
        private final int numberTopMargin;
        private final int loginBtnTopMargin;
        /**
         * Starts unchecked, so the tourist and login buttons refuse until the box is toggled;
         * onViewCreated also draws the checkbox from this value.
         */
        private boolean privacyChecked = false;
        private final WeakReference<BaseAuthActivity> activityRef;


        public QuickLoginViewDelegate(BaseAuthActivity activity, int numberTopMargin, int loginBtnTopMargin) {
            this.numberTopMargin = numberTopMargin;
            this.loginBtnTopMargin = loginBtnTopMargin;
            this.activityRef = new WeakReference(activity);
            activity.getLifecycle().addObserver(this);
        }

        /**
         * Tourists see the tourist area as INVISIBLE, not GONE, so the surrounding layout keeps
         * its space.
         */
        @Override
        public void onViewCreated(View authRootView) {
            (new ViewBinder(authRootView))
                    .setOnClickListener(R.id.back, this::onBackClick)
                    .setVisibility(R.id.tourist_area, AccountManager.getInstance().isTourist() ? View.INVISIBLE : View.VISIBLE)
                    .setOnClickListener(R.id.tourist_area, this::onTouristClick)
                    .setOnClickListener(R.id.verify_login, this::onLoginClick)
                    .setImageResource(R.id.privacy_checkbox, privacyChecked ? R.drawable.checkbox_checked_new :
                            R.drawable.checkbox_normal_new)
                    .setOnClickListener(R.id.privacy_checkbox, this::onPrivacyCheckboxClick)
                    .setOnClickListener(R.id.user_agreement_link, QuickLoginViewDelegate::onAgreementLinkClick)
                    .setOnClickListener(R.id.privacy_link, QuickLoginViewDelegate::onPrivacyLinkClick);

            ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.login_container);
            ConstraintSet setBuilder = new ConstraintSet();
            setBuilder.clone(layout);
            // Constants 4 and 0 are ConstraintSet.BOTTOM and PARENT_ID, so each view's bottom is
            // pinned that many px above the container's bottom.
            setBuilder.connect(R.id.phone_number, 4, 0, 4, numberTopMargin);
            setBuilder.connect(R.id.quick_login, 4, 0, 4, loginBtnTopMargin);
            setBuilder.applyTo(layout);
        }

        // 快捷登录页返回按钮
        private void onBackClick(View view) {
            WeakReference<BaseAuthActivity> ref = activityRef;
            // Once the activity is collected or onDestroy has cleared the reference, the click
            // only reaches the tracker.
            BaseAuthActivity activity = ref == null ? null : ref.get();
            if (activity != null) {
                activity.finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        // 一键登录页游客模式点击事件
        private void onTouristClick(View view) {
            if (!privacyChecked) {
                ToastUtils.showShort(R.string.kaoyan_login_privacy_warn_tip);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            WeakReference<BaseAuthActivity> ref = activityRef;
            BaseAuthActivity activity = ref == null ? null : ref.get();
            if (activity != null) {
                EventTracker.logEvent(60001102);
                LoginHelper.touristLogin(activity);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Opens the verification login page without finishing this one, so back returns to one-tap
         * login.
         */
        private void onLoginClick(View view) {
            if (!privacyChecked) {
                ToastUtils.showShort(R.string.kaoyan_login_privacy_warn_tip);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            WeakReference<BaseAuthActivity> ref = activityRef;
            BaseAuthActivity activity = ref == null ? null : ref.get();
            if (activity != null) {
                EventTracker.logEvent(60001104);
                LoginNavigator.openVerificationDefault(activity);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onPrivacyCheckboxClick(View view) {
            privacyChecked = !privacyChecked;
            if (activityRef != null && activityRef.get() != null) {
                // The choice is copied into the activity's privacyAgreed, so code there sees the
                // same state as this overlay.
                activityRef.get().privacyAgreed = privacyChecked;
            }
            ((ImageView) view).setImageResource(privacyChecked ? R.drawable.checkbox_checked_new :
                    R.drawable.checkbox_normal_new);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private static void onAgreementLinkClick(View view) {
            LoginNavigator.openUserAgreement(view.getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private static void onPrivacyLinkClick(View view) {
            LoginNavigator.openPrivacyPolicy(view.getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            if (activityRef != null) {
                if (activityRef.get() != null) {
                    (activityRef.get()).getLifecycle().removeObserver(this);
                }
                activityRef.clear();
            }

        }
    }
}
