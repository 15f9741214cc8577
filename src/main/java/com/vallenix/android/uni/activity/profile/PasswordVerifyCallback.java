/*
 * Runs the password verification request for the safety verification screen and ties its lifecycle
 * to that screen: onStart shows LoginingDialog, onFinish dismisses it, success opens
 * NewPhoneNumberActivity, and failures show toasts. An HTTP 401 is treated as a wrong password and
 * gets its own event and message.
 */
package com.vallenix.android.uni.activity.profile;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.User;

import unnamed.ActivityUtils;
import com.vallenix.android.network.exception.ApiException;
import unnamed.CommonUtils;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.PasswordVerifyApi;
import unnamed.Statistics;
import unnamed.ToastUtils;

final class PasswordVerifyCallback extends PasswordVerifyApi {
    
    private SafetyVerificationActivity activity;

    PasswordVerifyCallback(SafetyVerificationActivity activity, int accountType, String account, String password) {
        super(accountType, account, password);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(User result) {
        ActivityUtils.toActivity(this.activity, NewPhoneNumberActivity.class);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        this.activity.dialogManager.showDialog(SafetyVerificationActivity.LoginingDialog.class, null);
    }

    @Override
    protected final void onFailed(ApiException error) {
        // Base handling runs first, then the generic verify-failure toast is shown.
        super.onFailed(error);
        ToastUtils.show(R.string.user_center_tip_verify_fail);
    }

    @Override
    protected final void onFinish() {
        super.onFinish();
        this.activity.dialogManager.dismissDialog(SafetyVerificationActivity.LoginingDialog.class);
    }

    @Override
    protected final boolean onHttpStatusException(HttpStatusException error) {
        boolean canceled;
        if (CommonUtils.getStatusCode(error) == 401) {
            Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_my_security_verification_password_wrong");
            this.activity.dialogManager.dismissDialog(SafetyVerificationActivity.LoginingDialog.class);
            ToastUtils.show(R.string.user_center_tip_password_wrong);
            canceled = true;
        } else {
            ToastUtils.show(R.string.user_center_tip_verify_fail);
            canceled = false;
        }
        return canceled;
    }
}
