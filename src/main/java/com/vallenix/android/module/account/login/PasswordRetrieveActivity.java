/*
 * Resets a forgotten password in two steps: it sends a verification code to the entered phone,
 * then submits that code with a new password. The send tap RSA-encrypts the phone joined with the
 * current time and requests a code for the "retrieve" scene; on success the phone is saved in
 * UserSession and the countdown starts. The commit tap shows a loading dialog, encrypts the new
 * password and posts it with the phone and code; on success it shows a toast and finishes. Both
 * error handlers map selected HTTP status codes to toasts and pass any other error to
 * ApiObserverNew.
 */
package com.vallenix.android.module.account.login;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.common.VeriCodeCountDownView;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.UserSession;
import unnamed.EventTracker;
import unnamed.ApeLog;
import unnamed.RsaEncryptor;
import unnamed.EventPropertyBuilder;
import io.reactivex.disposables.Disposable;

public class PasswordRetrieveActivity extends BaseActivity {

    @BindView(R.id.back)
    protected View backBtn;
    @BindView(R.id.input_mobile)
    protected LoginInputCell mobileInput;
    @BindView(R.id.input_verify_code)
    protected LoginInputCell verifyCodeInput;
    @BindView(R.id.verify_code_btn)
    protected VeriCodeCountDownView sendVerifyCodeBtn;
    @BindView(R.id.input_password_new)
    protected LoginInputCell newPasswordInput;
    @BindView(R.id.commit)
    protected SubmitButton commitBtn;

    @Override
    public int getLayoutResId() {
        return R.layout.account_login_password_retrieve_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Each button is linked to the inputs it depends on: the code button to the phone field, and
     * the commit button to phone, code and new password.
     */
    private void initViews() {
        backBtn.setOnClickListener(this::onBackClick);
        mobileInput.setDeleteSign();
        newPasswordInput.setDeleteSign();
        sendVerifyCodeBtn.setRelatedPhoneInputView(mobileInput);
        sendVerifyCodeBtn.setOnClickListener(this::onSendCodeClick);
        commitBtn.setRelatedInputView(mobileInput, verifyCodeInput, newPasswordInput);
        commitBtn.setOnClickListener(this::onCommitClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSendCodeClick(View v) {
        EventTracker.logEvent(50014001);
        //发送验证码
        this.sendVerifyCode(mobileInput.getInputText());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The loading dialog is shown here, before resetPassword2, so that method must dismiss it on
     * every exit, including its early return.
     */
    private void onCommitClick(View v) {
        EventTracker.logEvent(50014003);
        //提交新密码
        dialogManager.showLoading(getSelf(), getString(R.string.submitting));
        this.resetPassword2();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(final String phone) {
        // The channel argument is the phone and the current time in milliseconds joined by a colon
        // (for example "12345:1000" when the clock reads 1000), then RSA-encrypted; this call
        // sends no other copy of the phone.
        String channelArg = null;
        try {
            channelArg = RsaEncryptor.encrypt(phone + ":" + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginApi.create().sendVerification(channelArg, "retrieve")
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // This tracking event fires on subscribe, when the request starts, not
                        // when it succeeds.
                        EventPropertyBuilder.obtain().put("current_scene", "找回密码").track("fb_get_code");
                    }

                    @Override
                    public void onData(Response<Void> voidResponse) {
                        EventTracker.logEvent(50014002, "result", "成功");
                        // The saved phone lets PasswordLoginActivity prefill its account field
                        // when no saved account exists.
                        UserSession.getInstance().setPhone(phone);
                        sendVerifyCodeBtn.startCountDown();
                        verifyCodeInput.requestFocus();
                    }

                    @Override
                    public void handleError(Throwable tr) {
                        EventTracker.logEvent(50014002, "result", "失败");
                        // HTTP 404 and 412 get their own messages; other status codes and non-HTTP
                        // errors go to the parent handler.
                        boolean handled = false;
                        if (tr instanceof HttpException) {
                            switch (((HttpException) tr).code()) {
                                case 404:
                                    handled = true;
                                    ToastUtils.showShort(R.string.account_not_exist);
                                    break;
                                case 412:
                                    handled = true;
                                    ToastUtils.showShort(R.string.account_verify_code_too_frequently);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (!handled) {
                            super.handleError(tr);
                        }
                    }
                });
    }

    /**
     * 通过验证码重置密码
     */
    private void resetPassword2() {
        // Only the new password is encrypted; the phone and the code are sent as typed.
        String newPassword = newPasswordInput.getInputText();
        String mobile = mobileInput.getInputText();
        String captchaCode = verifyCodeInput.getInputText();
        String checkPasswordRsp;
        try {
            checkPasswordRsp = RsaEncryptor.encrypt(newPassword);
        } catch (Exception e) {
            ApeLog.logError(this, e);
            dialogManager.dismissLoading();
            return;
        }
        LoginApi.create().resetPassword(mobile, checkPasswordRsp, captchaCode)
                .subscribe(new ApiObserverNew<Response<Void>>() {

                    @Override
                    public void onData(Response<Void> voidResponse) {
                        EventTracker.logEvent(50014004, "result", "成功");
                        ToastUtils.showShort(getResources().getString(R.string.account_login_password_reset_success));
                        finish();
                    }

                    @Override
                    public void handleError(Throwable tr) {
                        // A 401 clears the code field so a new code can be typed; 406 and 408 stop
                        // the send button's countdown; any other error goes to the parent handler.
                        boolean handled = false;
                        if (tr instanceof HttpException) {
                            switch (((HttpException) tr).code()) {
                                case 401:
                                    handled = true;
                                    ToastUtils.showShort(R.string.account_veri_code_error);
                                    verifyCodeInput.getInputView().setText("");
                                    break;
                                case 406:
                                    handled = true;
                                    ToastUtils.showShort(R.string.account_user_password_too_simple);
                                    sendVerifyCodeBtn.stopCountDown();
                                    break;
                                case 408:
                                    handled = true;
                                    ToastUtils.showShort(R.string.account_veri_code_out_date);
                                    sendVerifyCodeBtn.stopCountDown();
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (!handled) {
                            super.handleError(tr);
                        }
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        dialogManager.dismissLoading();
                    }
                });
    }

    @Override
    public boolean isHomeRedirectEnabled() {
        return false;
    }
}
