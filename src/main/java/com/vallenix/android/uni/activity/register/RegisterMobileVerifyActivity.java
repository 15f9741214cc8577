/*
 * Verifies the code entered for the number given on the previous screen, then creates the account.
 * submitVerify first checks phone and code with PhoneVerificationCheckApi. On success it
 * RSA-encrypts the password carried in the intent extra "password" and sends phone, encrypted
 * password and code to RegisterMobileApi. A successful registration saves the user under the phone
 * and stores the encrypted password through AccountManager, then calls onVerified, which records
 * completion and navigates to the next step. IdentifyDialog, shown before the first request, is
 * dismissed by each callback here except the check's success, which hands it on to the
 * registration request.
 */
package com.vallenix.android.uni.activity.register;

import android.os.Bundle;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.User;

import unnamed.AccountManager;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.api.register.PhoneVerificationCheckApi;
import unnamed.CommonUtils;
import unnamed.RsaEncryptor;
import com.vallenix.android.kyzz.api.register.RegisterMobileApi;
import unnamed.RegisterDoneTask;
import unnamed.RegisterNavigator;
import unnamed.SendVerifyCodeApi;
import unnamed.Statistics;
import unnamed.ToastUtils;
import unnamed.UserSettings;

public class RegisterMobileVerifyActivity extends MobileVerifyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turned off for registration. It is assigned after super.onCreate returns, so any use of
        // it during that call still sees its earlier value.
        quickVerifyMode = false;
    }

    @Override
    protected final void setupViews() {
        // The button reads "next" when registration has a further step (a multi-quiz app asks for
        // the quiz next), and "finish" otherwise.
        if (AppConfig.getInstance().isMultiQuiz()) {
            titleBar.setRightText(getResources().getString(R.string.next));
        } else {
            titleBar.setRightText(getResources().getString(R.string.finish));
        }
    }

    @Override
    protected final void submitVerify(final String phone, final String verificationCode) {
        // A single dialog stays up across both requests; each failure or end path below dismisses
        // it.
        dialogManager.showDialog(IdentifyDialog.class, null);
        new PhoneVerificationCheckApi(phone, verificationCode) {
            @Override
            protected final void onSuccess(Void result) {
                Statistics.getInstance().onEvent(RegisterMobileVerifyActivity.this, "fb_registered_verify_check_succ");
                super.onSuccess(result);
                // Put in the intent by RegisterMobileActivity from its password input.
                String passwordStr = getIntent().getStringExtra("password");
                final String encryptedPassword;
                try {
                    // Encrypted once; the same ciphertext is sent to RegisterMobileApi and later
                    // saved by AccountManager.
                    encryptedPassword = RsaEncryptor.encrypt(passwordStr);
                } catch (Exception e) {
                    CommonUtils.handleException(RegisterMobileVerifyActivity.this, e);
                    dialogManager.dismissDialog(IdentifyDialog.class);
                    // Stops before registration; the dialog is dismissed here because no later
                    // callback would do it.
                    return;
                }

                // The code checked above is sent again with the registration request.
                new RegisterMobileApi(phone, encryptedPassword, verificationCode) {
                    @Override
                    protected final void onMobileConflict() {
                        dialogManager.dismissDialog(IdentifyDialog.class);
                        ToastUtils.showToast(R.string.tip_mobile_conflict);
                    }

                    @Override
                    protected final void onVerificationOutdate() {
                        dialogManager.dismissDialog(IdentifyDialog.class);
                        ToastUtils.showToast(R.string.tip_veri_code_outdate);
                    }

                    @Override
                    protected final void onVerificationError() {
                        dialogManager.dismissDialog(IdentifyDialog.class);
                        ToastUtils.showContextToast(RegisterMobileVerifyActivity.this, R.string.tip_veri_code_error);
                    }

                    @Override
                    protected final void onSuccess(User user) {
                        super.onSuccess(user);
                        // The user is saved under the phone passed to submitVerify, which is also
                        // the number that was verified.
                        AccountManager.getInstance().saveUser(phone, user);
                        AccountManager.getInstance().savePassword(encryptedPassword);
                        dialogManager.dismissDialog(IdentifyDialog.class);
                        ToastUtils.showTextToast("验证通过");
                        // Called only after the account is saved, so the next steps run with the
                        // user already stored.
                        RegisterMobileVerifyActivity.this.onVerified();
                    }

                    @Override
                    protected final void onFailed(ApiException exception) {
                        super.onFailed(exception);
                        dialogManager.dismissDialog(IdentifyDialog.class);
                    }

                }.call(RegisterMobileVerifyActivity.this);
            }

            // Only a failure of the check itself lands here; a failure of the registration request
            // is handled by the inner onFailed.
            @Override
            protected final void onFailed(ApiException exception) {
                Statistics.getInstance().onEvent(RegisterMobileVerifyActivity.this, "fb_registered_verify_check_fail");
                super.onFailed(exception);
                dialogManager.dismissDialog(IdentifyDialog.class);
            }

            @Override
            protected final void onVerificationOutdate() {
                Statistics.getInstance().onEvent(RegisterMobileVerifyActivity.this, "fb_registered_verify_check_expire");
                dialogManager.dismissDialog(IdentifyDialog.class);
                ToastUtils.showToast(R.string.tip_veri_code_outdate);
                // Only the check's expiry and wrong-code paths clear the entered code; the same
                // cases from RegisterMobileApi show a toast but keep the input.
                clearVericode();
            }

            @Override
            protected final void onVerificationError() {
                Statistics.getInstance().onEvent(RegisterMobileVerifyActivity.this, "fb_registered_verify_check_incorrect");
                dialogManager.dismissDialog(IdentifyDialog.class);
                ToastUtils.showToast(R.string.tip_veri_code_error);
                clearVericode();
            }
        }.call(this);

        // Logged right after the check request starts, before any of its results arrive.
        Statistics.getInstance().onEvent(this, "fb_registered_verify_next_step");
    }

    @Override
    protected final int getVerifyType() {
        // The same REGISTER type that RegisterMobileActivity used when it requested the code.
        return SendVerifyCodeApi.Type.REGISTER;
    }

    @Override
    protected final void onVerified() {
        Statistics.getInstance().onEvent(this, "fb_registered_done");
        new RegisterDoneTask().call(this);
        // Set before navigation so the next screen can see that registration has just finished.
        UserSettings.getInstance().setJustRegistered(true);
        RegisterNavigator.toNextStep(this);

    }

}
