/*
 * Tries a one-tap phone-number login through the auth SDK, and falls back to other login pages
 * when that fails. onCreate reads the route params and prepares the helper. After an optional
 * message dialog it fetches the login-guide strategy. chooseLoginMethod runs only once that stream
 * completes or fails, so hitStrategy is settled before the SDK page is built. A last account typed
 * as EMAIL goes straight to password login. Otherwise the SDK page gets a custom layout
 * (LoginViewDelegate) and is asked for a token, and its callbacks either log in through LoginApi
 * or route to onQuickLoginFailed.
 */
package com.vallenix.android.module.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.abtest.data.LoginGuideStrategy;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;

import unnamed.AccountManager;
import unnamed.AccountUrlConfig;
import unnamed.ConstraintSetBuilder;
import unnamed.DataUtils;
import unnamed.DensityUtils;
import io.reactivex.disposables.Disposable;
import unnamed.EventTracker;
import unnamed.LoginErrorMessages;
import unnamed.LoginFailureTracker;
import unnamed.LoginFlow;
import unnamed.LoginNavigator;
import unnamed.ReferrerHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StrategyApi;
import unnamed.UserSession;
import unnamed.ViewBinder;

public class LoginRouter extends BaseActivity {

    /**
     * Created in onCreate; chooseLoginMethod, finish and onDestroy check it for null before use.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Set only by the token-success callback; loginWithToken treats null or empty as a failure.
     */
    private String token;

    private final String authSdkInfo = AccountUrlConfig.getInstance().getAgreementUrl();
    private LoginViewDelegate viewDelegate;
    /**
     * Read once at construction; it picks bind-versus-login, the fallback page and how a cancel
     * exits.
     */
    private final boolean isTourist = AccountManager.getInstance().isTourist();
    /**
     * Turns true in the 600001 branch. After that, failures log under event 50011003 instead of
     * 50011000, tourists see a toast, and the fallback passes touristLogin false.
     */
    private boolean tokenVerified = false;

    /**
     * Injected from the intent; a non-empty value is shown in a dialog before the guide check
     * starts.
     */
    @RequestParam
    protected String message = "";

    /**
     * Must be injected before super.onCreate because it picks the theme applied there.
     */
    @RequestParam
    protected boolean fromWelcomePage = false;

    /**
     * Written by the guide-strategy callbacks and copied once when LoginViewDelegate is
     * constructed.
     */
    private boolean hitStrategy = false;
    /**
     * Guide-strategy subscription, disposed in onDestroy so its callbacks stop reaching this
     * activity.
     */
    private Disposable disposable;

    @Override
    public int getStatusBarColorRes() {
        return R.color.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes first so fromWelcomePage is known when the theme is chosen; setTheme
        // only takes effect before super.onCreate.
        Router.getInstance().injectFromIntent(this);
        if (fromWelcomePage) {
            setTheme(R.style.Account_Login_Translucent_Fullscreen);
        }
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped on API 26, where a translucent activity that requests a
        // fixed orientation throws; this activity can carry a translucent theme.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initAuthHelper();
        showMessageThenStart();
    }

    private void initAuthHelper(){
        authHelper = PhoneNumberAuthHelper.getInstance(this, null);
        // The helper gets authSdkInfo before any token request or UI config is applied.
        authHelper.setAuthSDKInfo(authSdkInfo);
    }

    private void showMessageThenStart(){
        // With a message, the guide check waits for the dialog's positive button or its cancel.
        // The dialog has no negative button.
        if (!TextUtils.isEmpty(message)){
            new AlertDialog.Builder(this)
                    .dialogManager(dialogManager)
                    .message(message)
                    .cancelable(true)
                    .negativeText(null)
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            checkLoginGuide();
                        }

                        @Override
                        public void onCancel() {
                            checkLoginGuide();
                        }
                    }).build().show();
        }else {
            checkLoginGuide();
        }
    }

    /**
     * onNext records the hit flag and onComplete proceeds to chooseLoginMethod. RxJava skips
     * onComplete after an error, so onGuideError proceeds itself. An empty stream completes
     * without onNext and leaves hitStrategy false.
     */
    private void checkLoginGuide() {
        disposable = StrategyApi.getInstance().getLoginGuideStrategy()
                .map(LoginGuideStrategy::hit)
                .subscribe(this::onGuideHit, this::onGuideError, this::chooseLoginMethod);
    }

    private void onGuideHit(Boolean hit) throws Exception {
        hitStrategy = hit;
    }

    private void onGuideError(Throwable throwable) throws Exception {
        hitStrategy = false;
        chooseLoginMethod();
    }

    /**
     * Picks the route from the last saved account. One typed as EMAIL opens password login with
     * the task cleared and closes this page. Anything else tries quick login while the helper
     * exists, or else goes straight to the fallback.
     */
    private void chooseLoginMethod() {
        final String lastLoginPhone = UserSession.getInstance().getLastAccount();
        if (RegUtils.getAccountType(lastLoginPhone) == RegUtils.AccountType.EMAIL){
            LoginNavigator.openPasswordLoginClearTask(getSelf());
            finish();
        }else if (authHelper != null) {
            startQuickLogin();
        }else {
            onQuickLoginFailed();
        }
    }

    private void startQuickLogin() {
        // The progress shows first; both token callbacks dismiss it.
        dialogManager.showProgress(getSelf(), "");
        // The listener and UI config are set before getLoginToken so the callbacks and the custom
        // layout are in place when the SDK answers.
        registerTokenListener();
        configureAuthUi();
        authHelper.getLoginToken(this, 2000);
    }

    private void registerTokenListener() {
        authHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenSuccess(String result) {
                dialogManager.dismissProgress();
                TokenRet tokenRet = null;
                try{
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                }catch (Exception e){
                    e.printStackTrace();
                    onQuickLoginFailed();
                }
                if (tokenRet != null) {
                    switch (tokenRet.getCode()) {
                        case "600000":
                            token = tokenRet.getToken();
                            loginWithToken();
                            break;
                        case "600001":
                            // start page - success
                            EventTracker.logEvent(50011001L, new Object[]{"state", isTourist ? "游客" : "新用户"});
                            EventTracker.logEvent(50011000L, new Object[]{"result", "成功"});
                            // From here on, failures are attributed to the shown page: a different
                            // event id, a tourist toast, and touristLogin false on fallback.
                            tokenVerified = true;
                            LoginFlow.trackLoginPageStarted();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTokenFailed(String result) {
                dialogManager.dismissProgress();
                TokenRet tokenRet = null;
                try{
                    tokenRet = JSON.parseObject(result, TokenRet.class);
                }catch (Exception e){
                    e.printStackTrace();
                    onQuickLoginFailed();
                }
                if (tokenRet != null) {
                    if ("700000".equals(tokenRet.getCode())) {
                        if (isTourist) {
                            LoginFlow.trackLoginCanceled();
                            finish();
                        } else {
                            finishAffinity();
                        }
                    } else {
                        final String errMsg = LoginErrorMessages.ERROR_MESSAGES.get(tokenRet.getCode());
                        EventTracker.logEvent(tokenVerified ? 50011003L : 50011000L, new Object[]{"result", TextUtils.isEmpty(errMsg) ? tokenRet.getCode() : errMsg});
                        LoginFailureTracker.logLoginFailure("quickLoginTokenFailed", errMsg);

                        onQuickLoginFailed();
                    }
                }
            }
        });
    }

    /**
     * Earlier custom layouts and views are removed first, so a repeated call does not stack
     * configs. Screen height drives three offsets. With heightPixels 2000, the delegate margin is
     * 740 px, and the number and button offsets are 1000 px and 740 px before px2dp converts them.
     */
    private void configureAuthUi() {
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The delegate copies hitStrategy now, which is why this runs only after the guide
        // strategy settled.
        viewDelegate = new LoginViewDelegate(this, (int) (0.37d * dm.heightPixels));
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.account_login_select_activity, viewDelegate)
                .build());

        authHelper.setUIClickListener(LoginRouter::onUiClickEvent);

        // On API 26 the auth page uses SCREEN_ORIENTATION_BEHIND, taking the orientation of the
        // activity below, in line with the portrait lock skipped in onCreate.
        final int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        final int mobileNumberBottomMargin = DensityUtils.px2dp(0.5f * dm.heightPixels);
        final int loginButtonTopMargin = DensityUtils.px2dp(0.37f * dm.heightPixels);
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setStatusBarColor(0)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(true)
                // 电话号码
                .setNumFieldOffsetY_B(mobileNumberBottomMargin)
                .setNumberSize(20)
                .setNumberColor(getResources().getColor(R.color.fb_black))
                // 登录按钮
                .setLogBtnText(getString(R.string.account_login_quick_login))
                .setLogBtnWidth(275)
                .setLogBtnHeight(50)
                .setLogBtnTextSize(17)
                .setLogBtnTextColor(getResources().getColor(R.color.white_default))
                .setLogBtnBackgroundPath("btn_blue_round")
                .setLogBtnOffsetY_B(loginButtonTopMargin)
                // 协议
                .setAppPrivacyOne("《隐私政策》", AccountUrlConfig.getInstance().getPrivacyUrl())
                .setAppPrivacyTwo("《用户协议》", "https://depot.example/user-agreement/index.html")
                .setProtocolLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setPrivacyOffsetY_B(25)
                .setPrivacyBefore(getString(R.string.account_login_privacy_link_prefix))
                .setAppPrivacyColor(getResources().getColor(R.color.fb_gray), getResources().getColor(R.color.fb_blue))
                // checkbox
                .setCheckboxHidden(false)
                .setCheckBoxWidth(30)
                .setCheckBoxHeight(30)
                .setCheckedImgPath("account_quick_login_checkbox_checked")
                .setUncheckedImgPath("account_quick_login_checkbox_normal")
                // vendor label
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setSloganHidden(true)
                .setNavHidden(true)
                .setSwitchAccHidden(true)
                .setScreenOrientation(screenOrientation)
                // 协议网页
                .setWebNavColor(getResources().getColor(R.color.white_default))
                .setWebNavTextColor(getResources().getColor(R.color.black_default))
                .setWebViewStatusBarColor(0)
                .setWebNavReturnImgPath("title_bar_back")
                // 进入动画
                .setAuthPageActIn("activity_in_bottom_up", "")
                // 退出动画
                .setAuthPageActOut("", "activity_out_top_down")
                .create());
    }

    /**
     * Static, so it holds no activity; it only logs an event for UI code 700002 and ignores every
     * other code.
     */
    private static void onUiClickEvent(String code, Context context, String json) {
        if ("700002".equals(code)){
            EventTracker.logEvent(50011002L, new Object[0]);
        }
    }

    /**
     * Shared fallback for token, parse and server failures. Tourists go to login options with
     * touristLogin = !tokenVerified, and see a toast only if the SDK page had been shown. Other
     * users go to the login select page. Either way this activity finishes, which also quits the
     * SDK page.
     */
    private void onQuickLoginFailed() {
        dialogManager.dismissProgress();

        if (isTourist) {
            if (tokenVerified){
                ToastUtils.showShort(R.string.account_login_quick_login_failed);
            }
            goToLoginOptions(getSelf(), !tokenVerified);
        } else {
            LoginNavigator.openLoginSelect(getSelf());
        }
        finish();
    }

    /**
     * Marks privacy accepted, then exchanges the token with one shared observer: tourists bind it
     * to their tourist token, others log in with it.
     */
    private void loginWithToken() {
        if (TextUtils.isEmpty(token)) {
            onQuickLoginFailed();
            return;
        }
        LoginFlow.setPrivacyChecked(true);
        final ApiObserverNew<BaseRsp<User>> sessionObserver = new ApiObserverNew<BaseRsp<User>>() {
            @Override
            public void onData(BaseRsp<User> rsp) {
                // Empty data is handled like a network error.
                if (DataUtils.isEmpty(rsp.getData())) {
                    onQuickLoginFailed();
                } else {
                    LoginFlow.trackLogin("quick", rsp.getData());

                    final User user = rsp.getData();
                    final long eventId = 50011003L;
                    // Status 1 is logged as a new user, and the same test tells navigateAfterLogin
                    // the account is new.
                    EventTracker.logEvent(eventId, new Object[]{"result", 1 == user.getStatus() ? "新用户成功" : "老用户成功"});

                    // The phone becomes the last account, which chooseLoginMethod reads on the
                    // next visit.
                    UserSession.getInstance().saveUser(user.getPhone(), user);
                    UserSession.getInstance().setLastAccount(user.getPhone());
                    LoginFlow.navigateAfterLogin(getSelf(), user.getStatus() == 1);
                }
            }

            @Override
            public void handleError(Throwable e) {
                EventTracker.logEvent(50011003L, new Object[]{"result", "服务端失败"});
                onQuickLoginFailed();
            }
        };

        if (isTourist) {
            LoginApi.create()
                    .touristBind("", "", token, AccountManager.getInstance().getTouristToken())
                    .subscribe(sessionObserver);
        } else {
            LoginApi.create()
                    .quickLogin("", "", token)
                    .subscribe(sessionObserver);
        }
    }

    @Override
    public void finish() {
        // Every exit here goes through finish, so the SDK's own page is closed along with this
        // activity.
        if (authHelper != null){
            authHelper.quitLoginPage();
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Releases what could outlive the activity: the pending strategy request, the SDK listener
        // and the delegate's activity reference.
        super.onDestroy();

        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }

        if (authHelper != null){
            authHelper.setAuthListener(null);
        }
        if (viewDelegate != null && viewDelegate.routerRef != null){
            viewDelegate.routerRef.clear();
        }
    }

    /**
     * 跳转至登录选项页
     */
    private static void goToLoginOptions(Activity activity, boolean touristLogin) {
        // Returns quietly on null; the lambda lets the navigator add the referrer params to its
        // route builder.
        if (activity == null){
            return;
        }
        LoginNavigator.openVerificationCustomized(activity,
                touristLogin,
                builder -> addPageLogParams(activity, builder));
    }

    /**
     * Copies the previous page and original button from this intent's extras onto the next route.
     * Without an intent, the builder is returned unchanged.
     */
    private static RouteRequest.Builder addPageLogParams(Activity activity, RouteRequest.Builder builder) {
        if (activity.getIntent() == null){
            return builder;
        }
        final Bundle bundle = activity.getIntent().getExtras();
        return builder.putParam("com.vallenix.android.log.event.prev_page", ReferrerHelper.getPrevPage(bundle))
                .putParam("com.vallenix.android.log.event.original_button", ReferrerHelper.getOriginalButton(bundle));
    }

    /**
     * Returns 0 rather than a layout id; the visible UI comes from the SDK page and dialogs.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    /**
     * Supplies the custom layout inside the SDK page. Guide and tourist flags are copied at
     * construction, so later changes to hitStrategy do not reach it. The activity is held weakly,
     * and every handler checks it for null.
     */
    static class LoginViewDelegate extends AbstractPnsViewDelegate{

        private WeakReference<LoginRouter> routerRef;
        private final boolean hitGuide;
        private final boolean tourist;
        private final int marginTop;

        public LoginViewDelegate(LoginRouter loginRouter, int margin) {
            super();
            routerRef = new WeakReference<>(loginRouter);
            hitGuide = loginRouter.hitStrategy;
            tourist = loginRouter.isTourist;
            marginTop = margin;
        }

        /**
         * A guide hit shows the new logo and the intro text. Close shows when the guide hit or for
         * tourists, and the tourist area only when neither holds. INVISIBLE, unlike GONE, keeps
         * verify_login and agreement_area in the layout.
         */
        @Override
        public void onViewCreated(View view) {
            new ViewBinder(view)
                    .setImageResource(R.id.logo, hitGuide ? R.drawable.account_login_logo_new : R.drawable.account_login_logo )
                    .setVisible(R.id.intro_text, hitGuide)
                    .setText(R.id.intro_text, new SpanUtils()
                            .append("超 ")
                            .append(getContext().getResources().getString(R.string.account_login_user_number))
                            .setForegroundColor(0xff3c7cfc)
                            .append(" 用 户 信 赖")
                            .setForegroundColor(0xff3c464f)
                            .create())

                    .setVisible(R.id.close, hitGuide || tourist)
                    .setOnClickListener(R.id.close, this::onCloseClicked)
                    .setVisible(R.id.tourist_area, !hitGuide && !tourist)
                    .setOnClickListener(R.id.tourist_area, this::onTouristClicked)
                    .setText(R.id.password_login, "验证码或密码登录")
                    .setOnClickListener(R.id.password_login, this::onPasswordLoginClicked)
                    .setVisibility(R.id.verify_login, View.INVISIBLE)
                    .setVisibility(R.id.agreement_area, View.INVISIBLE);

            // verify_login's bottom constraint gets marginTop, e.g. 740 px on a 2000 px screen.
            final ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.login_container);
            final ConstraintSetBuilder builder = new ConstraintSetBuilder();
            builder.cloneFrom(constraintLayout);
            // verify_login 底部对齐父布局底部
            builder.connect(R.id.verify_login, 4, 0, 4, marginTop);
            builder.applyTo(constraintLayout);
        }

        /**
         * Guide-hit non-tourists start a tourist login. Tourists have the cancel tracked and the
         * activity finished. For anyone else close is hidden, so only click tracking runs.
         */
        private void onCloseClicked(View view){
            // ab实验原始用户或者游客用户
            if (hitGuide && !tourist){
                dispatchRouterEvent();
            } else if (tourist){
                LoginFlow.trackLoginCanceled();
                final LoginRouter router = routerRef.get();
                if (router != null) {
                    router.finish();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onTouristClicked(View view){
            EventTracker.logEvent(50011004L, new Object[0]);
            dispatchRouterEvent();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Opens login options with touristLogin false; this page stays open.
         */
        private void onPasswordLoginClicked(View view){
            EventTracker.logEvent(50011005L, new Object[0]);
            final LoginRouter router = routerRef.get();
            if (router != null){
                goToLoginOptions(router, false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * A cleared reference turns the click into a no-op.
         */
        private void dispatchRouterEvent(){
            final LoginRouter router = routerRef.get();
            if (router != null){
                LoginFlow.touristLogin(router);
            }
        }
    }
}
