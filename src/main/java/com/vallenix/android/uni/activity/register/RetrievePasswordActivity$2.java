package com.vallenix.android.uni.activity.register;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;

import unnamed.AccountLogic;
import unnamed.ActivityUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.SendVerifyCodeApi;
import unnamed.Statistics;
import unnamed.UiUtils;

/**
 * Callbacks for the retrieval SMS-code request. They rely on activity.account being set before the
 * call.
 */
final class RetrievePasswordActivity$2 extends SendVerifyCodeApi {
    private RetrievePasswordActivity activity;

    RetrievePasswordActivity$2(RetrievePasswordActivity activity, String auth, int verifyType) {
        super(auth, verifyType);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(String obj) {
        // Assumes the success payload is a String.
        super.onSuccess(obj);
        // The account is stored before the verify screen is opened.
        AccountLogic.getInstance().setRetrieveAccount(activity.account);
        ActivityUtils.toRetrieveMobileVerify(this.activity, activity.account);
        Statistics.getInstance().onEvent(this.activity.getBaseContext(), "fb_retrieve_phone_sendVerifyCode_succ");
    }

    @Override
    protected final void onPhoneNotExist() {
        UiUtils.toast(R.string.tip_account_not_exist);
    }

    @Override
    protected final void onStart() {
        // The verify screen is opened from onSuccess once the code has been sent.
        super.onStart();
    }

    @Override
    protected final boolean onHttpStatusException(HttpStatusException error) {
        // The failure statistic is recorded only when the base handler returns true.
        boolean tip = super.onHttpStatusException(error);
        if (tip) {
            Statistics.getInstance().onHttpErrorEvent(activity.getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", error);
        }
        return tip;
    }

    @Override
    protected final void onFailed(ApiException apiError) {
        Statistics.getInstance().onApiErrorEvent(activity.getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", apiError);
        super.onFailed(apiError);
    }

    @Override
    protected final Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return RegisterMobileActivity.SendVeriCodeDialog.class;
    }

    protected final void onPrepared() {
    }

}
