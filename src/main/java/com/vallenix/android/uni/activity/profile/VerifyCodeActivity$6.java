package com.vallenix.android.uni.activity.profile;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.dialog.ProgressDialogFragment;

import unnamed.AccountLogic;
import unnamed.ActivityUtils;
import unnamed.AppRuntime;
import com.vallenix.android.network.exception.ApiException;
import unnamed.ChangePhoneApi;
import unnamed.Statistics;
import unnamed.ToastUtils;

final class VerifyCodeActivity$6 extends ChangePhoneApi {

    private VerifyCodeActivity activity;
    private String phoneNumber;

    VerifyCodeActivity$6 (VerifyCodeActivity activity, String phoneNumber, String verifyCode, String newAccount1) {
        super(phoneNumber, verifyCode);
        this.activity = activity;
        // The number kept for the login screen comes from the last argument, separate from the one
        // passed to the request.
        this.phoneNumber = newAccount1;
    }

    @Override
    protected final void onSuccess(Void result) {
        super.onSuccess(result);
        // After a successful change the session ends in this order: logout, open login prefilled
        // with the number, send the "user.logout" broadcast, then close this screen.
        Statistics.getInstance().logEvent(activity.getBaseContext(), "fb_my_change_phone_succ");

        ToastUtils.toast("绑定账号已更改成功");
        AccountLogic.getInstance().logout();
        ActivityUtils.toLogin(activity, phoneNumber, null, true);
        AppRuntime.getInstance().sendAction("user.logout");
        activity.finish();
    }

    @Override
    protected final void onFailed(ApiException ex) {
        super.onFailed(ex);
    }

    @Override
    protected final void onFinish() {
        super.onFinish();
        activity.dialogManager.dismissDialog(ProgressDialogFragment.class);
    }

    @Override
    protected final void onPhoneNotExist() {
        // Missing-number and conflict failures only show a toast, so the screen stays open for
        // another try.
        ToastUtils.toast(activity.getString(R.string.user_center_phone_number_not_exist));
    }

    @Override
    protected final void onVerifyCodeError() {
        // Clearing the field disables the finish button through the text watcher.
        ToastUtils.toast(R.string.tip_veri_code_error);
        activity.verifyCodeView.setText("");
    }

    @Override
    protected final void onPhoneConflict() {
        ToastUtils.toast(activity.getString(R.string.tip_mobile_conflict));
    }
}
