/*
 * Changes the account's phone number, using a token taken from the route path. Sending a code
 * first checks the new number: a 404 from the user check leads to an encrypted "register"
 * verification request, whose success starts the button's countdown. On finish the number and code
 * are validated locally and sent with the token; success stores the number, clears the session and
 * opens the login router, while HTTP errors map to specific messages that may also stop the
 * countdown or empty the code field.
 */
package com.vallenix.android.module.account.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.InputChecker;
import unnamed.RsaEncryptor;
import unnamed.Router;
import unnamed.UserSession;

public class ResetPhoneActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView backImg;
    @BindView(R.id.input_new_mobile)
    LoginInputCell newMobileInput;
    @BindView(R.id.input_verify_code)
    LoginInputCell verifyCodeInput;
    @BindView(R.id.verify_code_btn)
    VeriCodeCountDownView sendVerifyCodeBtn;
    @BindView(R.id.finish_btn)
    SubmitButton finishBtn;

    /**
     * Token read from the route path and sent unchanged with the reset request.
     */
    @PathVariable
    String token;

    @Override
    public int getLayoutResId() {
        return R.layout.account_user_change_phone_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        backImg.setOnClickListener(v -> onBackClick(v));

        newMobileInput.setDeleteSign();
        // The countdown view is tied to the new-mobile input; how it uses that input is up to
        // VeriCodeCountDownView.
        sendVerifyCodeBtn.setRelatedPhoneInputView(newMobileInput);
        sendVerifyCodeBtn.setOnClickListener(v -> onSendCodeClick(v));
        // The finish button is linked to both inputs; what it does with them is up to
        // SubmitButton.
        finishBtn.setRelatedInputView(newMobileInput, verifyCodeInput);
        finishBtn.setOnClickListener(v -> onFinishClick(v));
    }

    private void onSendCodeClick(View v) {
        checkUserExists();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onFinishClick(View v) {
        submitPhone();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitPhone() {
        // The mobile number is checked before the code; on the first failure the message is shown,
        // focus moves to that field, and nothing is sent.
        String error = InputChecker.checkMobile(getSelf(), newMobileInput.getInputText());
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showShort(error);
            newMobileInput.requestFocus();
            return;
        }

        error = InputChecker.checkVerifyCode(getSelf(), verifyCodeInput.getInputText());
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showShort(error);
            verifyCodeInput.requestFocus();
            return;
        }

        final String mobile = newMobileInput.getInputText();
        final String vCode = verifyCodeInput.getInputText();
        LoginApi.create()
                .resetPhone(mobile, vCode, token)
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    public void onData(Response<Void> data) {
                        ToastUtils.showShort(R.string.account_user_phone_change_success);
                        // setMobile runs before clear(), and only then is the login router opened
                        // and this screen finished.
                        UserSession.getInstance().setMobile(mobile);
                        UserSession.getInstance().clear();
                        Router.getInstance().open(getSelf(), "/login/router");
                        finish();
                    }

                    public void handleError(Throwable ex) {
                        boolean handled = false;
                        if (ex instanceof HttpException) {
                            // 400 (unknown number), 408 (expired code) and 409 (number taken) stop
                            // the countdown so a new code can be requested; 401 empties the code
                            // field; any other HTTP status shows the generic failure, and non-HTTP
                            // errors go to the base handler.
                            switch (((HttpException) ex).code()) {
                                case 400:
                                    ToastUtils.showShort(R.string.account_user_phone_number_not_exist);
                                    sendVerifyCodeBtn.stopCountDown();
                                    handled = true;
                                    break;
                                case 401:
                                    ToastUtils.showShort(R.string.account_veri_code_error);
                                    verifyCodeInput.getInputView().setText("");
                                    handled = true;
                                    break;
                                case 408:
                                    ToastUtils.showShort(R.string.account_veri_code_out_date);
                                    sendVerifyCodeBtn.stopCountDown();
                                    handled = true;
                                    break;
                                case 409:
                                    ToastUtils.showShort(R.string.account_user_phone_exists);
                                    sendVerifyCodeBtn.stopCountDown();
                                    handled = true;
                                    break;
                                default:
                                    ToastUtils.showShort(R.string.account_user_phone_change_fail);
                                    handled = true;
                                    break;
                            }
                        }
                        if (!handled) {
                            super.handleError(ex);
                        }
                    }
                });
    }

    private void checkUserExists() {
        LoginApi.create()
                .checkUser(newMobileInput.getInputText())
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> response) {
                        // A 204 means the number already belongs to an account, so a message is
                        // shown and no code is sent; any other success status does nothing.
                        if (response.code() == 204) {
                            ToastUtils.showShort(R.string.account_user_phone_exists);
                        }
                    }

                    @Override
                    public void handleError(Throwable ex) {
                        // A 404 means no account uses the number, and it is the only outcome that
                        // sends a code.
                        if (ex instanceof HttpException && ((HttpException) ex).code() == 404) {
                            sendRegisterCode();
                        } else {
                            super.handleError(ex);
                        }
                    }
                });
    }

    private void sendRegisterCode() {
        String input = "";
        try {
            // The plaintext is the mobile number and the current time in milliseconds joined by a
            // colon, then RSA-encrypted before sending.
            input = newMobileInput.getInputText() + ":" + System.currentTimeMillis();
            input = RsaEncryptor.encrypt(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginApi.create()
                .sendVerification(input, "register")
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> response) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button as it was.
                        sendVerifyCodeBtn.startCountDown();
                    }
                });
    }
}
