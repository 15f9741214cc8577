package com.vallenix.android.uni.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.ui.RichInputCell;

import unnamed.AccountUtils;
import unnamed.CommonUtils;

import unnamed.RsaEncryptor;
import unnamed.SendVerifyCodeApi;
import unnamed.Statistics;
import unnamed.UiUtils;

/**
 * First retrieval screen. An email account gets a retrieval mail; a mobile account gets an SMS
 * code and moves on to the verify screen.
 */
public class RetrievePasswordActivity extends BaseActivity {
    @ViewId(R.id.input_account)
    private RichInputCell accountInput;
    @ViewId(R.id.text_confirm)
    private View confirmView;

    /**
     * Set only on the mobile path. The callbacks in RetrievePasswordActivity$2 read it.
     */
    String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics.getInstance().onPageEvent("retrieve_page", "next", "");
        final RetrievePasswordActivity activity = this;

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                String aid = accountInput.getInputText();
                int accountType = AccountUtils.getAccountType(aid);

                // A non-empty tip means the account is invalid. No request is sent.
                String errorTip = CommonUtils.checkAccount(activity, accountType, aid);
                if (!TextUtils.isEmpty(errorTip)) {
                    UiUtils.toastMessage(errorTip);
                    isValid = false;
                }

                if (isValid) {
                    if (accountType == AccountUtils.AccountType.EMAIL) {
                        // The same text goes in as the request account and as the address shown in
                        // the success tip.
                        new RetrievePasswordActivity$3(activity, aid, aid).call(activity);
                        Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_retrieve_mail");
                    } else if(accountType == AccountUtils.AccountType.MOBILE){
                        activity.account = aid;
                        try {
                            // The auth source is the account, then ':', then the current time in
                            // milliseconds. It is encrypted before sending.
                            String src = activity.account + ":" + Long.toString(System.currentTimeMillis());
                            String auth = RsaEncryptor.encrypt(src);
                            new RetrievePasswordActivity$2(activity, auth, SendVerifyCodeApi.Type.RETRIEVE).call(activity);
                        } catch (Exception ex) {
                            CommonUtils.handleException(activity, ex);
                        }

                        Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_retrieve_pwd_phone");
                    }
                }
            }
        });
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_retrieve_password;
    }

	public static class RetrievePasswordDialog extends ProgressDialogFragment {
	}
}
