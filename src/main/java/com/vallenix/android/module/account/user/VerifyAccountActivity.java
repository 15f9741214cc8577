/*
 * Verifies the logged-in account before a phone change, taking one of two paths chosen once in
 * onCreate from the session account's type. For an email account the login password is
 * RSA-encrypted and checked with validateEmail; otherwise a "retrieve" code is sent to the account
 * and checked with validatePhone. On success either check yields a token in the response data,
 * which openResetPhone puts in the reset-phone route path. A progress dialog is shown before each
 * request and dismissed in that request's disposeSubscription.
 */
package com.vallenix.android.module.account.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.InputChecker;
import unnamed.RsaEncryptor;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.UserSession;

public class VerifyAccountActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView backImg;
    @BindView(R.id.user_account)
    TextView accountView;
    @BindView(R.id.input_password)
    LoginInputCell passwordInput;
    @BindView(R.id.input_verify_code)
    LoginInputCell verifyCodeInput;
    @BindView(R.id.verify_code_btn)
    VeriCodeCountDownView sendVerifyCodeBtn;
    @BindView(R.id.next_btn)
    SubmitButton nextBtn;

    /**
     * Session account read once in onCreate; it is displayed and used as the identity for
     * validation and code sending.
     */
    String account;
    /**
     * True only when RegUtils classifies the account as an email; every other account type takes
     * the verification-code path.
     */
    boolean isEmailMode = false;

    @Override
    public int getLayoutResId() {
        return R.layout.account_user_verify_account_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = UserSession.getInstance().getAccount();
        isEmailMode = RegUtils.getAccountType(account) == RegUtils.AccountType.EMAIL;

        initView();
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        backImg.setOnClickListener(v -> onBackClick(v));

        accountView.setText(account);
        // INVISIBLE rather than GONE keeps the hidden fields' space, so both modes share the same
        // layout positions.
        verifyCodeInput.setVisibility(isEmailMode ? View.INVISIBLE : View.VISIBLE);
        sendVerifyCodeBtn.setVisibility(isEmailMode ? View.INVISIBLE : View.VISIBLE);
        passwordInput.setVisibility(isEmailMode ? View.VISIBLE : View.INVISIBLE);
        sendVerifyCodeBtn.setOnClickListener(v -> onSendCodeClick(v));
        // The next button is linked to both inputs even though one of them is always invisible;
        // their use is up to SubmitButton.
        nextBtn.setRelatedInputView(passwordInput, verifyCodeInput);
        nextBtn.setOnClickListener(v -> onNextClick(v));
    }

    private void onSendCodeClick(View v) {
        sendVerifyCode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onNextClick(View v) {
        verifyAccount();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 邮箱 -> 用户登录密码验证, 验证成功后直接跳转
    // 手机 -> 手机验证码验证, 验证成功后跳转重置手机号
    private void verifyAccount() {
        if (isEmailMode) {
            // 邮箱需要知道用户登录密码才能去重置手机号
            String password = passwordInput.getInputText();
            // The password is validated locally first; a failure shows the message, focuses the
            // field and sends nothing.
            String error = InputChecker.checkPassword(getSelf(), password);
            if (!StringUtils.isEmpty(error)) {
                ToastUtils.showShort(error);
                passwordInput.requestFocus();
                return;
            }
            dialogManager.show(getSelf(), getString(R.string.progress_verify));
            String passwordEncrypted;
            // Encryption runs after the dialog is shown, so on failure the dialog is dismissed
            // here, as no subscription exists yet to close it.
            try {
                passwordEncrypted = RsaEncryptor.encrypt(passwordInput.getInputText());
            } catch (Exception e) {
                ToastUtils.showShort("系统加密错误");
                dialogManager.dismiss();
                return;
            }
            // No handleError override on this path, so every failure goes to the base handler.
            LoginApi.create()
                    .validateEmail(account, passwordEncrypted)
                    .subscribe(new ApiObserverNew<BaseRsp<String>>() {
                        @Override
                        public void onData(BaseRsp<String> result) {
                            // The response data carries the token that the reset-phone screen
                            // needs.
                            openResetPhone(result.getData());
                        }

                        @Override
                        public void disposeSubscription() {
                            super.disposeSubscription();
                            dialogManager.dismiss();
                        }
                    });
        } else {
            String error = InputChecker.checkVerifyCode(getSelf(), verifyCodeInput.getInputText());
            if (!TextUtils.isEmpty(error)) {
                ToastUtils.showShort(error);
                verifyCodeInput.requestFocus();
                return;
            }
            dialogManager.show(getSelf(), getString(R.string.progress_verify));
            LoginApi.create()
                    .validatePhone(account, verifyCodeInput.getInputText())
                    .subscribe(new ApiObserverNew<BaseRsp<String>>() {
                        @Override
                        public void onData(BaseRsp<String> result) {
                            openResetPhone(result.getData());
                        }

                        @Override
                        public void handleError(Throwable error) {
                            boolean handled = false;
                            if (error instanceof HttpException) {
                                // 401 empties the code field; 408 also stops the countdown so a
                                // fresh code can be requested; other statuses go to the base
                                // handler.
                                switch (((HttpException) error).code()) {
                                    case 401:
                                        ToastUtils.showShort(R.string.account_veri_code_error);
                                        verifyCodeInput.getInputView().setText("");
                                        handled = true;
                                        break;
                                    case 408:
                                        ToastUtils.showShort(R.string.account_veri_code_out_date);
                                        verifyCodeInput.getInputView().setText("");
                                        sendVerifyCodeBtn.stopCountDown();
                                        handled = true;
                                        break;
                                }
                            }
                            if (!handled) {
                                super.handleError(error);
                            }
                        }

                        @Override
                        public void disposeSubscription() {
                            // On this path the dialog is dismissed before the base disposal runs.
                            dialogManager.dismiss();
                            super.disposeSubscription();
                        }
                    });
        }
    }

    private void sendVerifyCode() {
        String input = "";
        try {
            // The plaintext is the account and the current time in milliseconds joined by a colon,
            // the same shape as the register code request, but sent with purpose "retrieve".
            input = UserSession.getInstance().getAccount() + ":" + System.currentTimeMillis();
            input = RsaEncryptor.encrypt(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogManager.show(getSelf(), getString(R.string.account_sending));
        LoginApi.create()
                .sendVerification(input, "retrieve")
                .subscribe(new ApiObserverNew<Response<Void>>(this) {
                    @Override
                    public void onData(Response<Void> response) {
                        // The countdown starts and focus moves to the code field only after the
                        // server accepts the send.
                        sendVerifyCodeBtn.startCountDown();
                        verifyCodeInput.requestFocus();
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        dialogManager.dismiss();
                    }
                });
    }

    private void openResetPhone(String token) {
        // The token becomes the last path segment verbatim; e.g. token "abc" opens
        // "/account/user/reset_phone/abc".
        Router.getInstance().open(getSelf(), String.format("/account/user/reset_phone/%s", token));
    }
}
