/*
 * Lets a user set a new password after their phone has been verified, using the phone number and
 * verification code from the intent extras "phone_number" and "verification_code". Tapping finish
 * checks the password against its confirmation, RSA-encrypts it and sends it with phone and code
 * through ResetPasswordApi, which uses ResettingPasswordDialog as its loading dialog. An expired
 * or wrong code ends the screen with RESULT_CANCELED. Success opens the login screen and closes
 * this one.
 */
package com.vallenix.android.uni.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.uni.activity.base.BaseActivity;

import unnamed.ActivityUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.CommonUtils;
import unnamed.RsaEncryptor;
import com.vallenix.android.kyzz.api.register.ResetPasswordApi;
import unnamed.Statistics;
import unnamed.ToastUtils;

/**
 * 密码重设页面。
 */
public class ResetPasswordActivity extends BaseActivity {

    /**
     * The confirm input is only used to check against the new password; only the password itself
     * is sent.
     */
    @ViewId(R.id.input_password)
    RichInputCell passwordInput;
    @ViewId(R.id.input_password_confirm)
    RichInputCell passwordConfirmInput;
    @ViewId(R.id.text_finish)
    private View finishView;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged each time the screen is created, separate from the submit event below.
        Statistics.getInstance().onEvent(this, "fb_retrieve_modify_password");
        finishView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Statistics.getInstance().onCategoryEvent("retrieve_reset_pass", "complete", "");
                Statistics.getInstance().onEvent(getBaseContext(), "fb_retrieve_submit_modify_password");
                String password = passwordInput.getInputText();
                String confirm = passwordConfirmInput.getInputText();

                // Both values go to the same check that the registration screen calls with the
                // password twice; on failure nothing is sent.
                if (!CommonUtils.checkPassword(ResetPasswordActivity.this, password, confirm)) {
                    return;
                }
                try {
                    // The variable now holds the ciphertext, and only that is sent; if encryption
                    // throws, the request never starts.
                    password = RsaEncryptor.encrypt(password);
                } catch (Exception e) {
                    CommonUtils.handleException(ResetPasswordActivity.this, e);
                    return;
                }
                // Read from the starting intent at click time; getStringExtra returns null for an
                // extra that the caller did not put.
                final String phone = getIntent().getStringExtra("phone_number");
                final String verificationCode = getIntent().getStringExtra("verification_code");
                new ResetPasswordApi(phone, password, verificationCode) {

                    @Override
                    protected final Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                        return ResetPasswordActivity.ResettingPasswordDialog.class;
                    }

                    @Override
                    protected final void onVerificationOutdate() {
                        ToastUtils.showToast(R.string.tip_veri_code_outdate);
                        // Tells a caller that started this screen for a result that no reset took
                        // place, then closes the screen so the code can be requested again.
                        setResult(Activity.RESULT_CANCELED, new Intent());
                        finish();
                    }

                    @Override
                    protected final void onVerificationError() {
                        ToastUtils.showToast(R.string.tip_veri_code_error);
                        setResult(Activity.RESULT_CANCELED, new Intent());
                        finish();
                    }

                    @Override
                    protected final void onSuccess(Void result) {
                        super.onSuccess(result);
                        ToastUtils.showContextToast(ResetPasswordActivity.this, R.string.tip_reset_password_success);
                        // The login screen opens before this one finishes, so Back does not return
                        // to the reset form.
                        ActivityUtils.toLogin(ResetPasswordActivity.this, null, null, false);
                        finish();
                        Statistics.getInstance().onEvent(getBaseContext(), "retrieve_pwd_phone_reset_succ");
                    }

                    @Override
                    protected final boolean onHttpStatusException(HttpStatusException apiContext) {
                        // The failure event is logged only when the superclass call returns true,
                        // and that value is returned unchanged.
                        boolean result = super.onHttpStatusException(apiContext);
                        if (result) {
                            Statistics.getInstance().onFailureEvent(getBaseContext(), "retrieve_pwd_phone_reset_fail", apiContext);
                        }
                        return result;
                    }

                    @Override
                    protected final void onFailed(ApiException exception) {
                        super.onFailed(exception);
                        // Logged after the superclass's handling and under the same event name as
                        // the HTTP status path, so both kinds of failure count together.
                        Statistics.getInstance().onExceptionEvent(getBaseContext(), "retrieve_pwd_phone_reset_fail", exception);
                    }
                }.call(ResetPasswordActivity.this);
            }
        });
    }

    /**
     * 进度条对话框。
     */
    public static class ResettingPasswordDialog extends ProgressDialogFragment {
    }

}
