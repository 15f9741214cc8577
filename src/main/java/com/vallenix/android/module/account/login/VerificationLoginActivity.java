/*
 * Phone-plus-verification-code login screen. onCreate injects the intent parameters, checks the
 * slide-in animation flag and wires the click handlers. Sending a code appends the current time to
 * the phone number, RSA-encrypts the result and starts the countdown on success. Submitting checks
 * the privacy box, validates the phone and code, then calls touristBind or quickLogin, and on
 * success saves the user and lets LoginFlow navigate. Each request shows a loading dialog that its
 * observer's disposeSubscription dismisses. touristLogin is read once and steers back handling,
 * password-login navigation and which login API is called.
 */
package com.vallenix.android.module.account.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.EventPropertyBuilder;
import unnamed.LoginFlow;
import unnamed.AnimationHelper;
import unnamed.CertificateErrorChecker;
import io.reactivex.disposables.Disposable;
import unnamed.InputChecker;
import unnamed.KeyboardUtils;
import unnamed.LoginNavigator;
import unnamed.RsaEncryptor;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.TouristSession;
import unnamed.UserManager;

public class VerificationLoginActivity extends BaseActivity {

    /**
     * Captured when the activity is constructed, so a tourist session that changes later does not
     * affect this screen.
     */
    private final boolean touristLogin = TouristSession.getInstance().isTourist();

    @BindView(R.id.back)
    protected ImageView backImg;
    @BindView(R.id.input_mobile)
    protected LoginInputCell phoneNumberInput;
    @BindView(R.id.input_verify_code)
    protected LoginInputCell verifyCodeInput;
    @BindView(R.id.verify_code_btn)
    protected VeriCodeCountDownView sendVerifyCodeBtn;
    @BindView(R.id.verify_login)
    protected SubmitButton verifyLoginBtn;
    @BindView(R.id.password_login)
    protected TextView passwordLoginBtn;
    @BindView(R.id.user_agreement_link)
    protected View agreementLink;
    @BindView(R.id.privacy_link)
    protected View privacyLink;
    @BindView(R.id.privacy_checkbox)
    protected ImageView privacyCheckbox;

    /**
     * Filled from the launching intent by Router.injectFromIntent in onCreate; when true, the
     * screen slides in from the bottom and, in finish, out to the top.
     */
    @RequestParam
    protected Boolean useTouristAnim = false;

    @Override
    public int getLayoutResId() {
        return R.layout.account_login_verifiy_activity;
    }

    @Override
    public boolean isHomeRedirectEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // When this activity is alone in its task, the login selection screen is opened before
        // finishing, so leaving does not end on an empty task.
        if (isTaskRoot()) {
            LoginNavigator.openLoginSelect(getSelf());
        }
        if (touristLogin) {
            LoginFlow.trackLoginCanceled();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must come before the useTouristAnim check below, or the default false would
        // always be read.
        Router.getInstance().injectFromIntent(this);
        if (useTouristAnim) {
            AnimationHelper.slideInFromBottom(this);
        }
        super.onCreate(savedInstanceState);
        initListeners();
        LoginFlow.trackLoginPageStarted();
        StatLogger.logEvent(50012001L);
        EventPropertyBuilder.obtain()
                .putIntentExtras(getIntent())
                .track("fb_login_pageview");
    }

    private void initListeners() {
        // Tourists get a close icon with no padding in place of the back arrow.
        if (touristLogin) {
            backImg.setImageResource(R.drawable.account_login_close);
            backImg.setPadding(0,0,0,0);
        }
        backImg.setOnClickListener(this::onBackClick);
        passwordLoginBtn.setOnClickListener(this::onPasswordLoginClick);
        // The countdown and submit buttons are told which inputs they depend on; what they do with
        // them is handled inside those views.
        sendVerifyCodeBtn.setRelatedPhoneInputView(phoneNumberInput);
        sendVerifyCodeBtn.setOnClickListener(this::onSendCodeClick);
        privacyCheckbox.setOnClickListener(this::onPrivacyCheckClick);
        verifyLoginBtn.setRelatedInputView(phoneNumberInput, verifyCodeInput);
        verifyLoginBtn.setOnClickListener(this::onVerifyLoginClick);
        agreementLink.setOnClickListener(this::onAgreementClick);
        privacyLink.setOnClickListener(this::onPrivacyLinkClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPasswordLoginClick(View view) {
        LoginNavigator.openPasswordLogin(getSelf(), "账号密码登陆");
        // Non-tourists leave this screen when switching to password login; a tourist keeps it in
        // the back stack.
        if (!touristLogin) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSendCodeClick(View view) {
        sendVerifyCode();
        StatLogger.logEvent(50012002L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPrivacyCheckClick(View view) {
        // The checkbox's selected state is the record of consent that onVerifyLoginClick reads
        // back; LoginFlow is kept in step with it.
        privacyCheckbox.setSelected(!privacyCheckbox.isSelected());
        privacyCheckbox.setImageResource(privacyCheckbox.isSelected()
                ? R.drawable.checkbox_checked_new
                : R.drawable.checkbox_normal_new);
        LoginFlow.setPrivacyChecked(privacyCheckbox.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onVerifyLoginClick(View view) {
        // Consent is checked before any input validation, and the keyboard is hidden before the
        // tip toast is shown.
        if (!privacyCheckbox.isSelected()) {
            KeyboardUtils.hideKeyboard(this, verifyCodeInput);
            ToastUtils.showShort(getString(R.string.account_login_privacy_uncheck_tip));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        String phoneErrorMsg = InputChecker.validatePhone(getSelf(), phoneNumberInput.getInputText());
        // The validators return an error message, or an empty or null value when the input is
        // fine; the first message found is shown and nothing is sent.
        if (!TextUtils.isEmpty(phoneErrorMsg)) {
            ToastUtils.showShort(phoneErrorMsg);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        String veriCodeErrorMsg = InputChecker.validateVeriCode(getSelf(), verifyCodeInput.getInputText());
        if (!TextUtils.isEmpty(veriCodeErrorMsg)) {
            ToastUtils.showShort(veriCodeErrorMsg);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        StatLogger.logEvent(50012004L);
        // The request starts before the loading dialog is shown; the login observer's
        // disposeSubscription dismisses it when the call ends.
        login(phoneNumberInput.getInputText(), verifyCodeInput.getInputText());

        getDialogManager().showLoading(getSelf(), getString(R.string.account_login_doing_login));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAgreementClick(View view) {
        LoginNavigator.openUserAgreement(getSelf());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPrivacyLinkClick(View view) {
        LoginNavigator.openPrivacyPolicy(getSelf());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void sendVerifyCode() {
        // phone number and current time are encrypted together before being sent
        String encryptPhone = "";
        try {
            // For example, phone 123 at millis 42 becomes "123:42" before encryption.
            encryptPhone = phoneNumberInput.getInputText() + ":" + System.currentTimeMillis();
            encryptPhone = RsaEncryptor.encrypt(encryptPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogManager.showLoading(getSelf(), getString(R.string.account_sending));
        // Requests a code for the encrypted text with the scene "register"; the loading dialog
        // shown just above is dismissed in disposeSubscription below.
        LoginApi.create()
                .sendVerification(encryptPhone, "register")
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        EventPropertyBuilder.obtain().put("current_scene", "登录").track("fb_get_code");
                    }

                    @Override
                    public void onData(Response<Void> response) {
                        StatLogger.logEvent(50012003L, "result", "成功");
                        // The countdown starts only after the server accepted the request, and
                        // focus moves to the code field.
                        sendVerifyCodeBtn.startCountDown();
                        verifyCodeInput.requestFocus();
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        dialogManager.dismissLoading();
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        // Certificate errors caused by a wrong device clock get their own long
                        // toast; other errors fall back to the base observer's handling.
                        if (CertificateErrorChecker.isCertificateTimeError(throwable)) {
                            ToastUtils.showLong(R.string.account_login_system_time_error);
                        } else {
                            super.handleError(throwable);
                        }
                    }
                });
    }

    private void login(String phone, String veriCode) {
        // One observer serves both login paths below, so tourist binding and quick login share the
        // same success and error handling.
        final ApiObserverNew<BaseRsp<User>> loginApi = new ApiObserverNew<BaseRsp<User>>() {
            @Override
            public void onData(BaseRsp<User> rsp) {
                User user = rsp.getData();
                // Status 1 marks a newly registered user; it picks both the logged label and the
                // post-login route.
                StatLogger.logEvent(50012005L, "result", 1 == user.getStatus()? "新用户成功" : "老用户成功");
                LoginFlow.trackLogin("veriCode", rsp.getData());
                // The user is stored under its phone, and that phone is remembered as the last one
                // used.
                UserManager.getInstance().saveUser(user.getPhone(), user);
                UserManager.getInstance().setLastPhone(user.getPhone());
                LoginFlow.navigateAfterLogin(getSelf(), user.getStatus() == 1);

            }

            @Override
            public void handleError(Throwable e) {
                StatLogger.logEvent(50012005L, "result", "失败");
                // HTTP 401 or an API content error with code 21 is reported as a wrong
                // verification code, and any other failure shows the generic login-failed toast;
                // super.handleError is not called here.
                if ((e instanceof HttpException && ((HttpException) e).code() == 401)
                        || (e instanceof ApiRspContentException && ((ApiRspContentException) e).code == 21)) {
                    ToastUtils.showShort(R.string.account_veri_code_error);
                } else {
                    ToastUtils.showShort(R.string.account_login_failed);
                }
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                dialogManager.dismissLoading();
            }
        };

        // A tourist binds the tourist token to the phone account instead of doing a plain quick
        // login.
        if (touristLogin) {
            LoginApi.create().touristBind(phone, veriCode, "", TouristSession.getInstance().getTouristToken())
                    .subscribe(loginApi);
        } else {
            LoginApi.create().quickLogin(phone, veriCode, "")
                    .subscribe(loginApi);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish and mirrors the slide-in chosen in
        // onCreate.
        if (useTouristAnim) {
            AnimationHelper.slideOutToTop(this);
        }
    }
}
