/*
 * Is the first screen of password retrieval, where the user enters an account and taps confirm.
 * The account is classed and validated, then sent down one of two paths. An email account goes to
 * an email API, which on success opens a tip page and finishes this screen. A mobile account is
 * stored in the account field and sent as an RSA-encrypted "account:millis" string to request a
 * retrieve code. When that request succeeds, the account is recorded in AccountLogic and the
 * mobile verify screen opens. The nested API classes keep a reference to the activity and read its
 * fields in their callbacks.
 */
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
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import unnamed.AccountLogic;
import unnamed.ActivityUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import android.content.Context;
import unnamed.RetrievePasswordApi;

public class RetrievePasswordActivity extends BaseActivity {
    @ViewId(R.id.input_account)
    private RichInputCell accountInput;
    @ViewId(R.id.text_confirm)
    private View confirmView;

    /**
     * Set only on the mobile path. The callbacks in SendRetrieveCodeApi read it.
     */
    String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per creation, not per confirm tap.
        Statistics.getInstance().onPageEvent("retrieve_page", "next", "");
        final RetrievePasswordActivity activity = this;

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                String aid = accountInput.getInputText();
                // The account type picks which retrieval path runs below.
                int accountType = AccountUtils.getAccountType(aid);

                // A non-empty result is the message to show; a null or empty result means the
                // account passed the check.
                String errorTip = CommonUtils.checkAccount(activity, accountType, aid);
                if (!TextUtils.isEmpty(errorTip)) {
                    UiUtils.toastMessage(errorTip);
                    isValid = false;
                }

                if (isValid) {
                    if (accountType == AccountUtils.AccountType.EMAIL) {
                        // The same input is passed as the API argument and as the email that is
                        // later shown in the success tip.
                        new RetrieveEmailApi(activity, aid, aid).call(activity);
                        Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_retrieve_mail");
                    } else if(accountType == AccountUtils.AccountType.MOBILE){
                        // Must be set before the request, because the SendRetrieveCodeApi
                        // callbacks read activity.account rather than a copy.
                        activity.account = aid;
                        try {
                            // Appends the current time in milliseconds, so a phone 12345 at millis
                            // 1000 gives "12345:1000".
                            String src = activity.account + ":" + Long.toString(System.currentTimeMillis());
                            // If encrypting or starting the request throws, the catch hands the
                            // exception to CommonUtils and no code is requested.
                            String auth = RsaEncryptor.encrypt(src);
                            new SendRetrieveCodeApi(activity, auth, SendVerifyCodeApi.Type.RETRIEVE).call(activity);
                        } catch (Exception ex) {
                            CommonUtils.handleException(activity, ex);
                        }

                        // Sits outside the try, so it is logged even when the code request could
                        // not be started.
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

	/**
	 * Used as the loading dialog for the email API.
	 */
	public static class RetrievePasswordDialog extends ProgressDialogFragment {
	}

    /**
     * Static class, so it reaches the activity only through the reference it is given.
     */
    static final class SendRetrieveCodeApi extends SendVerifyCodeApi {
        private RetrievePasswordActivity activity;

        SendRetrieveCodeApi(RetrievePasswordActivity activity, String auth, int verifyType) {
            super(auth, verifyType);
            this.activity = activity;
        }

        @Override
        protected final void onSuccess(String result) {
            // Runs the base success handling first, then stores the account and opens the verify
            // screen for that account.
            super.onSuccess(result);
            // Records the account in shared logic so later retrieval steps can read it outside
            // this activity.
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
            // Reports the error only when the base handler returns true, and returns that same
            // value.
            boolean tip = super.onHttpStatusException(error);
            if (tip) {
                Statistics.getInstance().onHttpErrorEvent(activity.getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", error);
            }
            return tip;
        }

        @Override
        protected final void onFailed(ApiException apiError) {
            // Reports the failure before the base class handles it.
            Statistics.getInstance().onApiErrorEvent(activity.getBaseContext(), "fb_retrieve_phone_sendVerifyCode_fail", apiError);
            super.onFailed(apiError);
        }

        @Override
        protected final Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
            // Shares the register screen's send-code dialog as the loading dialog.
            return RegisterMobileActivity.SendVeriCodeDialog.class;
        }

        protected final void onPrepared() {
        }

    }

    static final class RetrieveEmailApi extends RetrievePasswordApi.EmailApi {
        private RetrievePasswordActivity activity;
        private String email;

        RetrieveEmailApi(RetrievePasswordActivity activity, String aid, String email) {
            super(aid);
            this.activity = activity;
            this.email = email;
        }

        @Override
        protected final void onSuccess(Void obj) {
            // Puts the email address into the success message shown on the tip page.
            String tip = activity.getString(R.string.retrieve_password_email_success_tip, this.email);
            ActivityUtils.toTipPage((Context) activity, activity.getString(R.string.retrieve_password_title), tip);
            Statistics.getInstance().onEvent(activity.getBaseContext(), "fb_retrieve_mail_succ");
            // Finishes this form after opening the tip page, so it is not returned to.
            activity.finish();
        }

        @Override
        protected final Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
            return RetrievePasswordActivity.RetrievePasswordDialog.class;
        }

        @Override
        protected final void onAccountNotExist() {
            // Shown with toastOn against this activity rather than the plain toast used on the
            // mobile path.
            UiUtils.toastOn(activity, R.string.tip_account_not_exist);
        }

    }
}
