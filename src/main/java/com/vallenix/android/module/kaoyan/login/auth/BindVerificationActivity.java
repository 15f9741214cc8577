/*
 * Runs the SMS-code login screen, which becomes a bind step when type is 1. onCreate first injects
 * the routed type, touristToken and useTouristAnim. initViews then wires the click handlers and
 * switches the title, margins, button text and agreement row by type. Sending a code passes the
 * phone number joined with the current time to RsaEncryptor and starts the button countdown on
 * success. Logging in checks the privacy box and the inputs, then doLogin calls quickLogin, or
 * touristBind when a tourist token was passed, and saves the returned user. Each request shows a
 * progress dialog that its observer dismisses when the subscription is disposed.
 */
package com.vallenix.android.module.kaoyan.login.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;
import com.vallenix.android.module.kaoyan.login.R;
import com.vallenix.android.module.kaoyan.login.WxLoginApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AnimationHelper;
import unnamed.CertificateErrorChecker;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.InputChecker;
import unnamed.LoginHelper;
import unnamed.LoginNavigator;
import unnamed.RsaEncryptor;
import unnamed.Router;
import unnamed.UserSession;
import unnamed.WxConfig;
import io.reactivex.schedulers.Schedulers;
import com.blankj.utilcode.util.KeyboardUtils;

/**
 * 绑定登录页
 */
public class BindVerificationActivity extends BaseActivity {
    @BindView(R.id.user_agreement_link)
    protected View agreementLink;
    @BindView(R.id.back)
    protected ImageView backImg;
    @BindView(R.id.password_login)
    protected TextView passwordLoginBtn;
    @BindView(R.id.input_mobile)
    protected LoginInputCell phoneNumberInput;
    /**
     * Package-private, unlike the other bound views; its selected state is the agreement flag that
     * onVerifyLoginClick checks before logging in.
     */
    @BindView(R.id.privacy_checkbox)
    ImageView privacyCheckbox;
    @BindView(R.id.privacy_link)
    protected View privacyLink;
    @BindView(R.id.verify_code_btn)
    protected VeriCodeCountDownView sendVerifyCodeBtn;
    @BindView(R.id.title_verify)
    protected View title_verify;
    @BindView(R.id.input_verify_code)
    protected LoginInputCell verifyCodeInput;
    @BindView(R.id.verify_login)
    protected SubmitButton verifyLoginBtn;

    /**
     * A value of 1 selects the bind layout and bind-specific events; any other value gets the
     * login layout, and only 0 logs the launch event in onCreate.
     */
    @RequestParam
    protected int type;
    /**
     * An empty token means a plain quickLogin and a back arrow; a non-empty one switches to
     * touristBind and a close icon.
     */
    @RequestParam
    protected String touristToken = "";
    /**
     * Drives both the slide-in in onCreate and the slide-out in finish, so entry and exit
     * animations stay paired.
     */
    @RequestParam
    protected Boolean useTouristAnim = false;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_login_bind_verifiy_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must come first, because the animation check below and initViews both read the
        // injected fields.
        Router.getInstance().injectFromIntent(this);
        if (useTouristAnim) {
            AnimationHelper.slideInFromBottom(this);
        }
        // initViews dereferences the bound view fields, so it runs only after super.onCreate.
        super.onCreate(savedInstanceState);
        initViews();
        if (type == 0) {
            EventTracker.logEvent(60001200);
        }
    }

    private void initViews() {
        // With a tourist token the back button shows a close icon, though its click still goes
        // through onBackClick.
        if (!TextUtils.isEmpty(touristToken)) {
            backImg.setImageResource(com.vallenix.android.module.account.R.drawable.account_login_close);
        }
        backImg.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackClick(view);
            }
        });
        passwordLoginBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onPasswordLoginClick(view);
            }
        });
        sendVerifyCodeBtn.setRelatedPhoneInputView(phoneNumberInput);
        sendVerifyCodeBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onSendVerifyCodeClick(view);
            }
        });
        // Kept final so the login click handler can read its visibility, which decides whether the
        // privacy check applies; type 1 hides it and so skips that check.
        final View agreeLinkView = findViewById(R.id.viewLinkAgree);
        verifyLoginBtn.setRelatedInputView(phoneNumberInput, verifyCodeInput);
        verifyLoginBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onVerifyLoginClick(agreeLinkView, view);
            }
        });
        privacyCheckbox.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onPrivacyCheckboxClick(view);
            }
        });
        agreementLink.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onAgreementLinkClick(view);
            }
        });
        privacyLink.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onPrivacyLinkClick(view);
            }
        });
        // These params are mutated in place and re-applied at the end of initViews, because
        // changing topMargin alone does not request a new layout.
        final ConstraintLayout.LayoutParams phoneLayoutParams =
                (ConstraintLayout.LayoutParams) phoneNumberInput.getLayoutParams();
        final ConstraintLayout.LayoutParams verifyLayoutParams =
                (ConstraintLayout.LayoutParams) verifyLoginBtn.getLayoutParams();
        View titleView = findViewById(R.id.viewTitle);
        View tipsView = findViewById(R.id.viewTips);
        // Bind mode sets the phone input 105dp and the submit button 75dp from their anchors and
        // labels the button 完成; login mode uses 125dp and 35dp and labels it 登录, also showing the
        // password link and agreement row.
        if (type == 1) {
            titleView.setVisibility(View.VISIBLE);
            title_verify.setVisibility(View.GONE);
            phoneLayoutParams.topMargin = DimenUtils.dpToPx(105);
            verifyLayoutParams.topMargin = DimenUtils.dpToPx(75);
            passwordLoginBtn.setVisibility(View.GONE);
            agreeLinkView.setVisibility(View.GONE);
            verifyLoginBtn.setSubmitText("完成");
            tipsView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            title_verify.setVisibility(View.VISIBLE);
            phoneLayoutParams.topMargin = DimenUtils.dpToPx(125);
            verifyLayoutParams.topMargin = DimenUtils.dpToPx(35);
            passwordLoginBtn.setVisibility(View.VISIBLE);
            agreeLinkView.setVisibility(View.VISIBLE);
            verifyLoginBtn.setSubmitText("登录");
            tipsView.setVisibility(View.GONE);
        }

        phoneNumberInput.setLayoutParams(phoneLayoutParams);
        verifyLoginBtn.setLayoutParams(verifyLayoutParams);
    }

    /**
     * In bind mode an extra event is logged before the normal back handling.
     */
    private void onBackClick(View view) {
        if (type == 1) {
            EventTracker.logEvent(60000410);
        }
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * The password page is opened and this screen finished, so back does not return here; finish
     * also plays the slide-out when useTouristAnim is set.
     */
    private void onPasswordLoginClick(View view) {
        LoginNavigator.openPasswordLogin(getSelf(), "账号密码登陆");
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSendVerifyCodeClick(View view) {
        sendVerificationCode();
        EventTracker.logEvent(50012002);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Checks run in order: privacy box (only while the agreement row is visible), then phone, then
     * code. The first failure shows a toast and returns, and every exit path still reports the
     * click to the tracker.
     */
    private void onVerifyLoginClick(View agreeLinkView, View view) {
        if (agreeLinkView.getVisibility() == View.VISIBLE && !privacyCheckbox.isSelected()) {
            ToastUtils.showShort(R.string.kaoyan_login_privacy_warn_tip);
            KeyboardUtils.hideSoftInput(this);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // 基于规则校验输入框内容
        String phoneInputText = InputChecker.checkPhone(getSelf(), phoneNumberInput.getInputText());
        if (!TextUtils.isEmpty(phoneInputText)) {
            ToastUtils.showLong(phoneInputText);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String inputText = InputChecker.checkVerifyCode(getSelf(), verifyCodeInput.getInputText());
        if (!TextUtils.isEmpty(inputText)) {
            ToastUtils.showLong(inputText);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (type == 1) {
            EventTracker.logEvent(60000400);
        } else {
            EventTracker.logEvent(60001201);
        }
        // The progress dialog is shown after subscribing; its dismissal comes from the observer's
        // disposeSubscription in doLogin.
        doLogin();
        getDialogManager().showProgress(getSelf(),
                getString(com.vallenix.android.module.account.R.string.account_login_doing_login));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPrivacyCheckboxClick(View view) {
        // The selected flag is the only stored state; the image is derived from it on each toggle.
        privacyCheckbox.setSelected(!privacyCheckbox.isSelected());
        privacyCheckbox.setImageResource(privacyCheckbox.isSelected() ?
                R.drawable.checkbox_checked_new : R.drawable.checkbox_normal_new);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAgreementLinkClick(View view) {
        LoginNavigator.openUserAgreement(getSelf());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPrivacyLinkClick(View view) {
        LoginNavigator.openPrivacyPolicy(getSelf());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The payload is the phone text, a colon and the current time in milliseconds. If encryption
     * throws, encryptedMobile keeps that joined plain string and the request is still sent.
     */
    private void sendVerificationCode() {
        String encryptedMobile = "";
        try {
            encryptedMobile = phoneNumberInput.getInputText() + ":" + System.currentTimeMillis();
            encryptedMobile = RsaEncryptor.encrypt(encryptedMobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogManager.showProgress(getSelf(), getString(com.vallenix.android.module.account.R.string.account_sending));
        // The second argument asks the server for a code of the register kind.
        LoginApi.create().sendVerification(encryptedMobile, "register")
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> response) {
                        EventTracker.logEvent(50012003, "result", "成功");
                        // The countdown starts only after a successful send, and focus moves to
                        // the code field for entry.
                        sendVerifyCodeBtn.startCountDown();
                        verifyCodeInput.requestFocus();
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        BindVerificationActivity.this.dialogManager.dismissProgress();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // A certificate time error gets a toast about the device clock; all other
                        // errors get the observer's default handling.
                        if (CertificateErrorChecker.isCertificateTimeError(e)) {
                            ToastUtils.showLong(com.vallenix.android.module.account.R.string.account_login_system_time_error);
                        } else {
                            super.handleError(e);
                        }
                    }
                });
    }

    private void doLogin() {
        ApiObserverNew<BaseRsp<User>> observer = new ApiObserverNew<BaseRsp<User>>() {
            @Override
            public void onData(BaseRsp<User> data) {
                User user = data.getData();
                // A status of 1 counts as a new user, both for the event label and for the flag
                // passed to startWxLogin.
                EventTracker.logEvent(50012005, "result", 1 == user.getStatus() ? "新用户成功" : "老用户成功");
                // The user is stored under its phone number before that phone is marked current,
                // so the current entry always has a saved user.
                UserSession.getInstance().saveUser(user.getPhone(), user);
                UserSession.getInstance().setCurrentPhone(user.getPhone());
                LoginHelper.startWxLogin(getSelf(), user.getStatus() == 1);

                if (type == 1) {
                    // Bind mode also links WeChat to the account on Schedulers.io(). Nothing
                    // observes the result.
                    WxLoginApi.create().bindWxToAccount(WxConfig.getInstance().getAppKey())
                            .subscribeOn(Schedulers.io()).subscribe();
                }
            }

            @Override
            public void handleError(Throwable e) {
                EventTracker.logEvent(50012005, "result", "失败");
                // An HTTP 401 or a response content code of 21 is shown as a wrong verification
                // code; any other error gets the generic login-failed toast.
                if ((e instanceof HttpException && ((HttpException) e).code() == 401)
                        || (e instanceof ApiRspContentException
                        && ((ApiRspContentException) e).code == 21)) {
                    ToastUtils.showLong(R.string.account_veri_code_error);
                } else {
                    ToastUtils.showLong(R.string.account_login_failed);
                }
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                BindVerificationActivity.this.dialogManager.dismissProgress();
            }
        };
        // Without a tourist token the third quickLogin argument is empty; with one, the token is
        // sent to touristBind alongside phone and code.
        if (TextUtils.isEmpty(touristToken)) {
            LoginApi.create()
                    .quickLogin(phoneNumberInput.getInputText(), verifyCodeInput.getInputText(), "")
                    .subscribe(observer);
        } else {
            LoginApi.create()
                    .touristBind(phoneNumberInput.getInputText(), verifyCodeInput.getInputText(), touristToken, null)
                    .subscribe(observer);
        }
    }

    @Override
    public void finish() {
        // The exit animation is applied after super.finish, so it replaces the default close
        // transition.
        super.finish();
        if (useTouristAnim) {
            AnimationHelper.slideOutToTop(this);
        }
    }

    @Override
    public boolean isHomeRedirectEnabled() {
        // Returns false for this screen.
        return false;
    }
}
