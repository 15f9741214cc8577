/*
 * Collects an account for password recovery and branches on its kind. An email address goes to
 * RetrievePasswordApi.RetrieveEmailPasswordApi, and a success shows a tip screen naming that
 * address. A mobile number is joined with a timestamp, RSA-encrypted and sent to
 * PhoneVerificationApi to request a code. The number is kept in phoneNum between the click and the
 * asynchronous callbacks, which use it to save the account and open the code-verification screen.
 */
package com.vallenix.android.kyzz.activity.register;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.RegUtils;
import unnamed.RsaEncryptor;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.register.PhoneVerificationApi;
import com.vallenix.android.kyzz.api.register.RetrievePasswordApi;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class RetrievePasswordActivity extends BaseActivity {
    @ViewId(R.id.text_confirm)
    private View confirmView;

    @ViewId(R.id.input_account)
    private RichInputCell accountInput;

    /**
     * Written just before the code request and read by its callbacks, which see whatever value is
     * current when they run; a second click with another number overwrites it.
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountInput.getInputText();
                RegUtils.AccountType type = RegUtils.determineAccountType(account);
                // An account that fails validation, or is neither an email nor a mobile number,
                // ends the click without any request.
                if (FormValidator.checkAccount(getActivity(), type, account)) {
                    if (type == RegUtils.AccountType.EMAIL) {
                        doRetrieveEmailPassword(account);
                    } else if (type == RegUtils.AccountType.MOBILE) {
                        phoneNum = account;
                        try {
                            // The plaintext is the number, a colon, then the current epoch time in
                            // milliseconds, so each request encrypts a different string.
                            String info = phoneNum + ":" + Long.toString(System.currentTimeMillis());
                            String encryptStr = RsaEncryptor.encrypt(info);
                            doSendVericode(encryptStr);
                        } catch (Exception e) {
                            // Encryption errors are only logged; no code is requested and the
                            // screen stays as it is.
                            L.e(getActivity(), e);
                        }
                    }
                }
            }
        });
    }

    private void doSendVericode(String info) {
        new PhoneVerificationApi(info, PhoneVerificationApi.Type.RETRIEVE) {
            @Override
            protected void onSuccess(String token) {
                super.onSuccess(token);
                // Stores the phone number as the user's account before moving to the verification
                // screen.
                getUserLogic().saveUserAccount(phoneNum);
                ActivityUtils.toRetrieveMobileVerify(getActivity(), phoneNum);
            }

            @Override
            protected void onTooManyRequests() {
                // A rate-limited request still opens the verification screen, but without saving
                // the account.
                ActivityUtils.toRetrieveMobileVerify(getActivity(), phoneNum);
            }

            @Override
            protected void onPhoneConflict() {
            }

            @Override
            protected void onPhoneNotExist() {
                UIUtils.toast(R.string.tip_account_not_exist);
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return RegisterMobileActivity.SendVeriCodeDialog.class;
            }
        }.call(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_password;
    }

    private void doRetrieveEmailPassword(final String email) {
        new RetrievePasswordApi.RetrieveEmailPasswordApi(email) {
            @Override
            protected void onSuccess(Void data) {
                String tip = getString(R.string.retrieve_password_email_success_tip, email);
                ActivityUtils.toSuccessTip(getActivity(), getString(R.string.retrieve_password_title), tip);
                // Finishes this screen after launching the tip, so it leaves the back stack.
                finish();
            }

            @Override
            protected void onAccountNotExist() {
                UIUtils.toast(getActivity(), R.string.tip_account_not_exist);
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return RetrievePasswordDialog.class;
            }
        }.call(getActivity());
    }

    /**
     * Empty subclass that gives the email request its own loading-dialog class.
     */
    public static class RetrievePasswordDialog extends ProgressDialogFragment {
    }
}
