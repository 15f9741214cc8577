/*
 * Runs the first login screen and drives WeChat sign-in from it. Tourist and WeChat login both
 * need the privacy checkbox to be selected. WeChat login only sends an auth request through
 * LoginHelper, and the result comes back later as a WxAuthResult on RxBus. On an OK code the page
 * calls the WeChat login API on an io thread. Back on the main thread it either saves a user and
 * continues the login, or opens the WeChat bind route. A WxAuthHandoverEvent stops this page from
 * listening for auth results, and onDestroy disposes both subscriptions and dismisses the progress
 * dialog.
 */
package com.vallenix.android.module.kaoyan.login.auth;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.kaoyan.login.R;
import com.vallenix.android.module.kaoyan.login.WxLoginApi;
import com.vallenix.android.module.kaoyan.login.data.WxLoginBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import unnamed.AccountManager;
import unnamed.EventTracker;
import unnamed.LoginHelper;
import unnamed.LoginNavigator;
import unnamed.Router;
import unnamed.RxBus;
import unnamed.StringUtils2;
import unnamed.UserSession;
import unnamed.WindowUtils;
import unnamed.WxAuthHandoverEvent;
import unnamed.WxAuthResult;
import unnamed.WxConfig;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WxFirstLoginActivity extends BaseActivity {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.tourist_area)
    LinearLayout touristArea;
    @BindView(R.id.wechat_login)
    TextView wechatLogin;
    @BindView(R.id.other_login)
    TextView otherLogin;
    @BindView(R.id.privacy_checkbox)
    ImageView privacyCheckbox;
    @BindView(R.id.user_agreement_link)
    TextView userAgreementLink;
    @BindView(R.id.privacy_link)
    TextView privacyLink;

    /**
     * The router fills this in from the request. It defaults to empty, and an empty value means no
     * dialog is shown at start.
     */
    @RequestParam
    protected String message = "";

    /**
     * Read once, when the activity instance is constructed. It decides which of the close button
     * and the tourist area is visible.
     */
    private final boolean isTouristDisabled = AccountManager.getInstance().isTouristDisabled();

    /**
     * Subscription to WeChat auth results. It is disposed on a handover event or in onDestroy,
     * whichever comes first.
     */
    private Disposable authDisposable;
    /**
     * Subscription to the handover event. It stays alive until onDestroy.
     */
    private Disposable cancelDisposable;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_login_login_wx_first_activity;
    }

    @Override
    public boolean isHomeRedirectEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first, then the cancel is reported to LoginHelper. The
        // close button also takes this path, so closing counts as a cancel too.
        super.onBackPressed();
        LoginHelper.onLoginCanceled();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The bound views must be set by the time super.onCreate returns, because
        // initClickListeners dereferences them. Both RxBus subscriptions are in place before
        // LoginHelper is told the page has started.
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(60001000L, new Object[0]);
        showMessageDialog();
        initClickListeners();
        initEventSubscriptions();
        LoginHelper.onLoginPageStarted();
    }

    private void showMessageDialog() {
        if (!StringUtils2.isEmpty((CharSequence) message)) {
            // The message dialog can be cancelled and has no negative button.
            new AlertDialog.Builder(this).dialogManager(dialogManager).message(message).cancelable(true)
                    .negativeText(null).build().show();
        }
    }

    private void initClickListeners() {
        // Exactly one of close and the tourist area is visible. With tourists disabled, close
        // shows and the tourist area hides, and the reverse otherwise. INVISIBLE keeps the hidden
        // view's space in the layout.
        close.setVisibility(isTouristDisabled ? View.VISIBLE : View.INVISIBLE);
        close.setOnClickListener(this::onCloseClick);
        touristArea.setVisibility(isTouristDisabled ? View.INVISIBLE : View.VISIBLE);
        touristArea.setOnClickListener(this::onTouristClick);
        wechatLogin.setOnClickListener(this::onWechatLoginClick);
        otherLogin.setOnClickListener(this::onOtherLoginClick);
        privacyCheckbox.setOnClickListener(this::onPrivacyCheckClick);
        userAgreementLink.setOnClickListener(this::onUserAgreementClick);
        privacyLink.setOnClickListener(this::onPrivacyLinkClick);
    }

    private void onCloseClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTouristClick(View view) {
        // Without the privacy agreement, this shows a warning toast, still reports the click to
        // analytics, and returns before any login starts.
        if (!privacyCheckbox.isSelected()) {
            ToastUtils.showShort(R.string.kaoyan_login_privacy_warn_tip);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        EventTracker.logEvent(60001001L, new Object[0]);
        LoginHelper.touristLogin(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onWechatLoginClick(View view) {
        if (!privacyCheckbox.isSelected()) {
            ToastUtils.showShort(R.string.kaoyan_login_privacy_warn_tip);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        EventTracker.logEvent(10016011L, new Object[0]);
        // This only sends the auth request and shows no progress dialog. The outcome arrives
        // asynchronously in onWxAuthResult.
        LoginHelper.sendWxAuthRequest(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onOtherLoginClick(View view) {
        // Unlike tourist and WeChat login, this path does not check the privacy checkbox.
        EventTracker.logEvent(10016012L, new Object[0]);
        Router.getInstance().open(this, "/login/quick");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPrivacyCheckClick(View view) {
        // The view's own selected state is the agreement flag that the login handlers read. The
        // image is swapped to match the new state.
        privacyCheckbox.setSelected(!privacyCheckbox.isSelected());
        privacyCheckbox.setImageResource(
                privacyCheckbox.isSelected() ?
                        R.drawable.checkbox_checked_new : R.drawable.checkbox_normal_new);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onUserAgreementClick(View view) {
        LoginNavigator.openUserAgreement(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPrivacyLinkClick(View view) {
        LoginNavigator.openPrivacyPolicy(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initEventSubscriptions() {
        // onWxAuthResult and onWxAuthCancel are declared to throw, which the RxJava Consumer
        // lambdas allow. Neither subscription changes schedulers.
        authDisposable = RxBus.getInstance().toFlowable(WxAuthResult.class)
                .subscribe(authResult -> onWxAuthResult(authResult));
        cancelDisposable = RxBus.getInstance().toFlowable(WxAuthHandoverEvent.class)
                .subscribe(event -> onWxAuthCancel(event));
    }

    private void onWxAuthResult(WxAuthResult authResult) throws Exception {
        SendAuth.Resp wxAuthResp = authResult.wxAuthResp;
        if (wxAuthResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The progress dialog is shown only on an OK code. The auth code is then exchanged
            // together with the configured app key.
            dialogManager.showProgress(getSelf(), "");
            WxLoginApi.create().loginByWXCode(wxAuthResp.code, WxConfig.getInstance().getAppKey())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserverCommon<BaseRsp<WxLoginBean>>(getSelf()) {
                        @Override
                        public void onSuccess(BaseRsp<WxLoginBean> rsp) {
                            // A response with no data dismisses the progress dialog and shows a
                            // short failure toast.
                            if (rsp.getData() == null) {
                                getDialogManager().dismissProgress();
                                ToastUtils.showShort("授权登录失败");
                            } else {
                                // On success, only the user id from the response is set on a new
                                // User. The user is saved in UserSession under that user's phone
                                // value, and the login continues with startWxLogin passed false.
                                // This branch leaves the progress dialog to disposeSubscription.
                                if (rsp.getData().success) {
                                    User user = new User();
                                    user.setId(rsp.getData().userId);
                                    UserSession.getInstance().saveUser(user.getPhone(), user);

                                    LoginHelper.startWxLogin(getSelf(), false);
                                } else {
                                    // When the response is not a success, the progress dialog is
                                    // dismissed, the phone login page is preloaded, and the WeChat
                                    // bind route is opened.
                                    getDialogManager().dismissProgress();
                                    LoginHelper.preloadPhoneLoginPage((Context) getSelf());
                                    Router.getInstance().open(getSelf(), "/login/wechat/bind");
                                }
                            }
                        }

                        @Override
                        public void disposeSubscription() {
                            getDialogManager().dismissProgress();
                        }
                    });

        } else if (wxAuthResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            getDialogManager().dismissProgress();
        } else if (wxAuthResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            getDialogManager().dismissProgress();
        }
    }

    // Another page now handles WeChat auth results, so stop listening here.
    private void onWxAuthCancel(WxAuthHandoverEvent event) throws Exception {
        // Only the auth subscription is disposed here. The handover subscription stays active, so
        // later handover events find auth already disposed and do nothing.
        if (authDisposable != null && !authDisposable.isDisposed()) {
            authDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guards let this run after onWxAuthCancel has already disposed the auth subscription.
        if (authDisposable != null && !authDisposable.isDisposed()) {
            authDisposable.dispose();
        }
        if (cancelDisposable != null && !cancelDisposable.isDisposed()) {
            cancelDisposable.dispose();
        }
        getDialogManager().dismissProgress();
    }

    @Override
    public void initStatusBar() {
        // Lays the content out under a transparent status bar.
        WindowUtils.setupImmersive(getWindow());
        WindowUtils.setupStatusBarText(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }
}
