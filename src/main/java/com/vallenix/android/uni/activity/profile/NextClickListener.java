/*
 * Handles the next click on the safety verification screen: it logs an event, validates the stored
 * account and the typed password, encrypts the password and starts PasswordVerifyCallback to check
 * it with the server.
 */
package com.vallenix.android.uni.activity.profile;

import android.view.View;
import android.widget.Toast;

import unnamed.AccountUtils;
import unnamed.CommonUtils;
import unnamed.RsaEncryptor;
import unnamed.Statistics;
import unnamed.StringHelper;
import unnamed.UserManager;

final class NextClickListener implements View.OnClickListener {
    
    private SafetyVerificationActivity activity;

    NextClickListener(SafetyVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_my_security_verification_next");
        String phone = UserManager.getInstance().getAccount();
        String password = this.activity.passwordConfirmView.getEditableText().toString();
        int accountType = AccountUtils.getAccountType(phone);
        // Proceeds only when the account check returns no error message; otherwise the click does
        // nothing more.
        if (StringHelper.Checks.isEmpty(CommonUtils.checkAccount(activity, accountType, phone))) {
            String error = CommonUtils.checkPassword(activity, password);
            // A password error is shown as a toast and focus returns to the password field so the
            // user can correct it.
            if (!StringHelper.Checks.isEmpty(error)) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                this.activity.passwordConfirmView.requestFocus();
                return;
            }
            try {
                password = RsaEncryptor.encrypt(password);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            new PasswordVerifyCallback(activity, accountType, phone, password).call(activity);
        }
        
    }
}
