package com.vallenix.android.uni.activity.profile;

import android.content.Context;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.api.register.PhoneVerificationCheckApi;

import unnamed.ActivityUtils;
import com.vallenix.android.network.exception.ApiException;
import unnamed.ToastUtils;

final class VerifyCodeActivity$5 extends PhoneVerificationCheckApi {

    private VerifyCodeActivity activity;
    private String phoneNumber;
    private String verifyCode;
    private boolean changeRequestStarted;

    VerifyCodeActivity$5 (VerifyCodeActivity activity, String newAccount, String newToken, String phoneNumber, String verifyCode) {
        super(newAccount, newToken);
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.verifyCode = verifyCode;
    }

    @Override
    protected final void onSuccess(Void result) {
        // From the new-number page, a valid code leads straight to the change request with a fresh
        // progress dialog. From the account page it opens NewPhoneNumberActivity and leaves this
        // screen open. Any other source does nothing.
        super.onSuccess(result);

        if (activity.fromPage.equals("page.newPhoneNumber")) {
            activity.dialogManager.showDialog(ProgressDialogFragment.class, null);
            changeRequestStarted = true;

            new VerifyCodeActivity$6(activity, phoneNumber, verifyCode, phoneNumber).call(activity);
        } else if (activity.fromPage.equals("page.account")) {
            ActivityUtils.startActivity((Context) activity, NewPhoneNumberActivity.class);
        }
    }

    @Override
    protected final void onFailed(ApiException ex) {
        super.onFailed(ex);
    }

    @Override
    protected final void onFinish() {
        super.onFinish();
        if (!changeRequestStarted) {
            activity.dialogManager.dismissDialog(ProgressDialogFragment.class);
        }
    }

    @Override
    protected final void onVerificationOutdate() {
        // Clearing the field fires the text watcher, which disables the finish button until a new
        // code is typed.
        ToastUtils.toast(R.string.tip_veri_code_outdate);
        activity.verifyCodeView.setText("");
    }

    @Override
    protected final void onVerificationError() {
        // A wrong code also clears the field and disables finish again.
        ToastUtils.toast(R.string.tip_veri_code_error);
        activity.verifyCodeView.setText("");
    }
}
