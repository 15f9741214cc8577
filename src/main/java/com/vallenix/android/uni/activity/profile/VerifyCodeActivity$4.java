package com.vallenix.android.uni.activity.profile;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.dialog.ProgressDialogFragment;

import com.vallenix.android.network.exception.ApiException;
import unnamed.SendVerifyCodeApi;
import unnamed.ToastUtils;

final class VerifyCodeActivity$4 extends SendVerifyCodeApi {

    private VerifyCodeActivity activity;

    VerifyCodeActivity$4 (VerifyCodeActivity activity, String phoneNumber, int type) {
        super(phoneNumber, type);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(String result) {
        // A successful send restarts the countdown and the grey waiting style.
        super.onSuccess(result);
        ToastUtils.toast("验证码已发送");
        activity.startCountDown();
    }

    /**
     * Too-frequent, phone-conflict and missing-account results only show a toast. The countdown is
     * not restarted, and the blue resend button stays usable.
     */
    @Override
    protected final void onTooManyRequests() {
        ToastUtils.toast(R.string.tip_mobile_verify_code_too_frequently);
    }

    @Override
    protected final void onPhoneConflict() {
        ToastUtils.toast(R.string.tip_mobile_conflict);
    }

    @Override
    protected final void onPhoneNotExist() {
        ToastUtils.toast(R.string.tip_account_not_exist);
    }

    @Override
    protected final void onFailed(ApiException ex) {
        super.onFailed(ex);
        ToastUtils.toast(activity.getString(R.string.load_data_fail));
    }

    @Override
    protected final void onFinish() {
        // Runs after both success and failure, and closes the progress dialog opened in
        // sendVerifyCode.
        super.onFinish();
        activity.dialogManager.dismissDialog(ProgressDialogFragment.class);
    }
}
