package com.vallenix.android.uni.activity.register;

import android.content.Context;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;

import unnamed.ActivityUtils;
import unnamed.RetrievePasswordApi;
import unnamed.Statistics;
import unnamed.UiUtils;

/**
 * Callbacks for the retrieval email request.
 */
final class RetrievePasswordActivity$3 extends RetrievePasswordApi.EmailApi {
    private RetrievePasswordActivity activity;
    private String email;

    RetrievePasswordActivity$3(RetrievePasswordActivity activity, String aid, String email) {
        super(aid);
        this.activity = activity;
        this.email = email;
    }

    @Override
    protected final void onSuccess(Void obj) {
        // The tip names the address the mail went to.
        String tip = activity.getString(R.string.retrieve_password_email_success_tip, this.email);
        ActivityUtils.toTipPage((Context) activity, activity.getString(R.string.retrieve_password_title), tip);
        Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_retrieve_mail_succ");
        // Finishing after opening the tip page means Back does not return to the account form.
        activity.finish();
    }

    @Override
    protected final Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return RetrievePasswordActivity.RetrievePasswordDialog.class;
    }

    @Override
    protected final void onAccountNotExist() {
        // Shows a toast and leaves this screen open so the account can be corrected.
        UiUtils.toastOn(activity, R.string.tip_account_not_exist);
    }

}
