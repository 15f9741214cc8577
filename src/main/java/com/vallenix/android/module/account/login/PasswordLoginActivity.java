/*
 * Signs a user in with a phone number or email plus a password, and handles the follow-up states
 * the server reply can ask for. initViews wires the widgets. When UserSession holds a password, it
 * fills the field with a fixed placeholder text and sets passwordAutoFilled; the first edit then
 * empties the field. A login tap runs validateInputs and then login(). login() posts parameters
 * built by LoginFlow and branches on the reply code: it stores the user and moves on, opens
 * password reset, wipes the password, or fetches an image captcha through loadImageCaptcha. The
 * captcha text is sent with the next attempt.
 */
package com.vallenix.android.module.account.login;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

import unnamed.AccountManager;
import unnamed.UserSession;
import unnamed.InputChecker;
import unnamed.BitmapResponseParser;
import unnamed.EventTracker;
import unnamed.EventPropertyBuilder;
import unnamed.LoginFailureTracker;
import unnamed.LoginFlow;
import unnamed.CertificateErrorChecker;
import unnamed.LoginNavigator;
import unnamed.SizeParamForm;
import unnamed.Router;
import unnamed.KeyboardUtils;
import unnamed.JsonUtils3;
import unnamed.StringUtils;

/**
 * 登录，通过手机/邮箱密码
 */
public class PasswordLoginActivity extends BaseActivity {

    @BindView(R.id.back)
    protected ImageView backImg;
    @BindView(R.id.input_account)
    protected LoginInputCell accountInput;
    @BindView(R.id.input_password)
    protected LoginInputCell passwordInput;
    @BindView(R.id.password_login)
    protected SubmitButton passwordLoginBtn;
    @BindView(R.id.verify_login)
    protected TextView verifyLoginBtn;

    @BindView(R.id.retrieve_password)
    protected View retrievePassword;
    @BindView(R.id.user_agreement_link)
    protected View agreementLink;
    @BindView(R.id.privacy_link)
    protected View privacyLink;

    //image验证码
    @BindView(R.id.input_image_captcha)
    protected LoginInputCell imageCaptchaInput;
    @BindView(R.id.image_captcha)
    protected ImageView imageCaptchaView;
    @BindView(R.id.update_image_captcha)
    protected View updateImageCaptcha;
    //隐私协议选择框
    @BindView(R.id.privacy_checkbox)
    protected ImageView privacyCheckbox;

    //免密登录密码输入框展示为固定文案，用户修改输入后，清空文案
    private boolean passwordAutoFilled = false;
    //密码输入框内容是否可见，默认不可见
    private boolean passwordVisible = false;

    @Override
    public int getLayoutResId() {
        return R.layout.account_login_password_activity;
    }

    /**
     * When this activity is the only one in its task, the login selection screen is opened before
     * finishing, so leaving here still lands on a login screen.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            LoginNavigator.openLoginSelect(getSelf());
        }
        finish();
    }

    /**
     * Sets up the views first, then records the page start three ways: LoginFlow's own marker, a
     * numeric event, and a named event that carries the launching intent's extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        LoginFlow.trackLoginPageStarted();
        EventTracker.logEvent(50013001);
        EventPropertyBuilder.obtain().putIntentExtras(getIntent()).track("fb_login_pageview");
    }

    private void initViews() {
        backImg.setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        accountInput.setDeleteSign();
        // The account field is prefilled from the session phone only when no saved account exists;
        // PasswordRetrieveActivity stores that phone after a code is sent successfully.
        if (TextUtils.isEmpty(AccountManager.getInstance().getSavedAccount())){
            accountInput.getInputView().setText(UserSession.getInstance().getPhone());
        }
        //免密登录，登录密码为固定文案，用户修改密码输入框内容时，清空文案
        if (StringUtils.isNotEmpty(UserSession.getInstance().getPassword())){
            // The placeholder is a fixed literal, not the stored password, and login() compares
            // the field against the same literal to tell whether a failed attempt used the stored
            // password; the login button is enabled directly because the field was filled without
            // typing.
            passwordInput.getInputView().setText("##vallenix#");
            passwordLoginBtn.setEnabled(true);
            passwordAutoFilled = true;
        }
        //免密登录，显示固定文案，不展示明文、密文的切换图标
        passwordInput.setInputSignVisible(!passwordAutoFilled);
        passwordInput.setInputSign(R.drawable.account_login_password_invisible);
        passwordInput.setDelegate(this::togglePasswordVisibility);
        // Any change made while passwordAutoFilled is true wipes the whole field, including the
        // character just typed, and then clears the flag so later edits are kept.
        passwordInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                if (passwordAutoFilled){
                    s.clear();
                    passwordAutoFilled = false;
                }
            }
        });
        privacyCheckbox.setOnClickListener(this::onPrivacyCheckClick);
        // The captcha input is linked to the button alongside account and password, although
        // validateInputs checks only the account and password.
        passwordLoginBtn.setRelatedInputView(accountInput, passwordInput, imageCaptchaInput);
        passwordLoginBtn.setOnClickListener(this::onLoginClick);
        verifyLoginBtn.setOnClickListener(this::onVerifyLoginClick);
        retrievePassword.setOnClickListener(this::onRetrievePasswordClick);
        agreementLink.setOnClickListener(this::onAgreementClick);
        privacyLink.setOnClickListener(this::onPrivacyLinkClick);
    }

    /**
     * From the hidden state (passwordVisible false) this sets the visible icon and input type 145;
     * otherwise it sets the invisible icon and 129. The cursor is then moved to the end of the
     * text, and the flag is flipped last so both ternaries read the old state.
     */
    private void togglePasswordVisibility() {
        passwordInput.setInputSign(passwordVisible ? R.drawable.account_login_password_invisible : R.drawable.account_login_password_visible);
        passwordInput.getInputView().setInputType(passwordVisible ? 129 : 145);
        passwordInput.getInputView().setSelection(passwordInput.getInputText().length());
        passwordVisible = !passwordVisible;
    }

    /**
     * The checkbox's selected state holds the consent: it is toggled, the image is picked from the
     * new state, and the same value goes to LoginFlow; validateInputs reads isSelected() before
     * every login.
     */
    private void onPrivacyCheckClick(View v) {
        privacyCheckbox.setSelected(!privacyCheckbox.isSelected());
        privacyCheckbox.setImageResource(privacyCheckbox.isSelected() ? R.drawable.checkbox_checked_new : R.drawable.checkbox_normal_new);
        LoginFlow.setPrivacyChecked(privacyCheckbox.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLoginClick(View v) {
        login();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaces this screen with the verification-code login screen instead of stacking on top of
     * it.
     */
    private void onVerifyLoginClick(View v) {
        EventTracker.logEvent(50013004);
        LoginNavigator.openVerificationDefault(getSelf());
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike the verification switch, this leaves the activity running under the retrieve screen
     * opened by route.
     */
    private void onRetrievePasswordClick(View v) {
        EventTracker.logEvent(50013005);
        Router.getInstance().open(getSelf(), "/account/login/password/retrieve");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAgreementClick(View v) {
        LoginNavigator.openUserAgreement(getSelf());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPrivacyLinkClick(View v) {
        LoginNavigator.openPrivacyPolicy(getSelf());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the URL from the account text at call time, so a refresh after editing the account
     * asks for a captcha tied to the new account. Every call creates a new parser, which shows a
     * loading dialog on request start and dismisses it on request end.
     */
    protected void loadImageCaptcha(){
        BitmapResponseParser<SizeParamForm> parser = new BitmapResponseParser<SizeParamForm>(buildCaptchaUrl(), null) {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                dialogManager.showLoading(getSelf(), "");
            }

            @Override
            protected void onBitmapLoaded(final Bitmap bitmap) {
                super.onBitmapLoaded(bitmap);
                imageCaptchaInput.setVisibility(View.VISIBLE);
                imageCaptchaView.setVisibility(View.VISIBLE);
                updateImageCaptcha.setVisibility(View.VISIBLE);
                imageCaptchaView.setImageBitmap(bitmap);
                updateImageCaptcha.setOnClickListener(this::onUpdateCaptchaClick);
            }

            private void onUpdateCaptchaClick(View v) {
                loadImageCaptcha();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onRequestEnd() {
                super.onRequestEnd();
                dialogManager.dismissLoading();
            }
        };
        parser.call(getSelf());
    }

    //登录
    protected void login() {
        // Returns before any event or request when a check fails; validateInputs has already shown
        // the reason.
        if (!validateInputs()) {
            return;
        }
        EventTracker.logEvent(50013002);
        //请求登录，返回用户信息
        Map<String, String> params = LoginFlow.buildLoginParams(accountInput.getInputText(), passwordInput.getInputText(), imageCaptchaInput.getInputText());
        // This loading dialog is dismissed only in disposeSubscription below, not in onData or
        // onApiException.
        dialogManager.showLoading(getSelf(), getString(R.string.account_login_doing_login));
        LoginApi.create().passwordLogin(params)
                .subscribe(new ApiObserver<BaseRsp<User>>() {
                    @Override
                    public void onData(BaseRsp<User> loginRsp) {
                        // A null reply, a non-success flag or missing data is logged as a failure
                        // here, before the code switch, so codes such as 11 or 13 are both logged
                        // and then handled below.
                        if (loginRsp == null || !loginRsp.isSuccess() || loginRsp.getData() == null){
                            LoginFailureTracker.logLoginFailure("passwordLogin", JsonUtils3.toJson(loginRsp));
                            EventTracker.logEvent(50013003, "result", "失败");
                        }
                        if (loginRsp != null) {
                            UserSession userSession = UserSession.getInstance();
                            User userInfo = loginRsp.getData();
                            // Code 1 with data stores the user and continues, 22 stores the user
                            // and password and opens password reset, 11 empties the field, 13 and
                            // 15 request an image captcha, and any other code shows a generic
                            // failure.
                            switch (loginRsp.getCode()) {
                                case 1:
                                    if (userInfo != null) {
                                        LoginFlow.trackLogin("password", loginRsp.getData());
                                        EventTracker.logEvent(50013003, "result", "成功");
                                        String nickOrPhone = userInfo.getPhone();
                                        if (StringUtils.isEmpty(nickOrPhone)){
                                            nickOrPhone = userInfo.getEmail();
                                        }
                                        userSession.saveUser(nickOrPhone, userInfo);
                                        if (params != null){
                                            // The submitted password is kept in the session, which
                                            // is what makes initViews show the placeholder on a
                                            // later visit.
                                            userSession.setPassword(params.get("password"));
                                        }
                                        LoginFlow.navigateAfterLogin(getSelf(), false);
                                    } else {
                                        ToastUtils.showShort(R.string.account_login_failed);
                                    }
                                    break;

                                case 22:
                                    if (userInfo != null) {
                                        userSession.saveUser(userInfo.getPhone(), userInfo);
                                    }
                                    if (params != null){
                                        userSession.setPassword(params.get("password"));
                                    }
                                    LoginNavigator.openPasswordReset(getSelf(), true);
                                    return;

                                case 11:
                                    ToastUtils.showShort(R.string.account_login_wrong_account_or_password);
                                    // The session password is cleared only when the failed attempt
                                    // used the placeholder; the field is emptied and the flag
                                    // reset either way.
                                    if ("##vallenix#".equals(passwordInput.getInputText())){
                                        userSession.clearPassword();
                                    }
                                    passwordInput.getInputView().setText("");
                                    passwordAutoFilled = false;
                                    break;

                                case 13:
                                case 15:
                                    // After the toast the captcha is fetched; the user types it
                                    // and taps login again, and buildLoginParams receives its
                                    // text.
                                    ToastUtils.showShort(R.string.account_login_need_captcha);
                                    loadImageCaptcha();
                                    break;

                                default:
                                    ToastUtils.showShort(R.string.account_login_failed);
                            }
                        } else {
                            ToastUtils.showShort(R.string.account_login_failed);
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        EventTracker.logEvent(50013003, "result", "失败");
                        // A certificate time error gets a long toast about the system time. Other
                        // errors show the HTTP status when it is positive, or else the raw cause;
                        // both kinds are logged as login failures.
                        if (CertificateErrorChecker.isCertificateTimeError(e)) {
                            ToastUtils.showLong(R.string.account_login_system_time_error);
                            LoginFailureTracker.logLoginFailure("passwordLogin", "causeByCertificateNotValid");
                        } else {
                            int statusCode = e.getHttpCode();
                            if (statusCode > 0) {
                                String msg = String.format(getString(R.string.network_error_with_status_code), statusCode);
                                ToastUtils.showShort(msg);
                            } else {
                                ToastUtils.showShort("网络失败：" + e.getCause());
                            }
                            LoginFailureTracker.logLoginFailure("passwordLogin", e != null ? e.toString() : "");
                        }
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        dialogManager.dismissLoading();
                    }
                });
    }

    /**
     * Checks privacy consent, then the account, then the password, stopping at the first failure
     * with a toast and focusing the offending field. The account type is derived first so
     * InputChecker knows whether to apply phone or email rules. A non-empty message means the
     * input is invalid.
     */
    private boolean validateInputs() {
        if (!privacyCheckbox.isSelected()) {
            ToastUtils.showShort(getString(R.string.account_login_privacy_uncheck_tip));
            KeyboardUtils.hideKeyboard(this, passwordInput);
            return false;
        }
        String mobile = accountInput.getInputText();
        RegUtils.AccountType type = RegUtils.getAccountType(mobile);
        String checkUsernameResult = InputChecker.checkAccount(getSelf(), type, mobile);
        if (!StringUtils.isEmpty(checkUsernameResult)) {
            ToastUtils.showShort(checkUsernameResult);
            accountInput.getInputView().requestFocus();
            return false;
        }
        String password = passwordInput.getInputText();
        String checkPasswordRsp = InputChecker.checkPassword(getSelf(), password);
        if (!StringUtils.isEmpty(checkPasswordRsp)) {
            ToastUtils.showShort(checkPasswordRsp);
            passwordInput.getInputView().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean isHomeRedirectEnabled() {
        return false;
    }

    //图片验证码地址
    private String buildCaptchaUrl(){
        String phoneInput = accountInput.getInputText();
        String type = "phone";
        if (RegUtils.getAccountType(phoneInput) == RegUtils.AccountType.EMAIL) {
            type = "email";
        }
        return String.format("%s/android/verify/getCodeImage?%s=%s", LoginApi.getHost(), type, Uri.encode(phoneInput));
    }
}
