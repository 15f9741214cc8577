/*
 * Lets the user choose a new password for a phone number whose code was already obtained. Both
 * fields are validated, then the password is encrypted and sent with the phone number and
 * verification code carried by the starting intent. Success shows a message, opens login and
 * finishes. An outdated or wrong code finishes with RESULT_CANCELED so the caller can return to
 * code entry.
 */
package com.vallenix.android.kyzz.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.L;
import unnamed.RsaEncryptor;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.register.ResetPasswordApi;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class ResetPasswordActivity extends BaseActivity {

    @ViewId(R.id.input_password)
    private RichInputCell passwordInput;
    @ViewId(R.id.input_password_confirm)
    private RichInputCell passwordConfirmInput;
    @ViewId(R.id.text_finish)
    private View finishView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initControls();
    }

    private void initControls() {
        // The finish view is the only trigger for the reset request.
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRetrieve();
            }
        });
    }

    private void doRetrieve() {
        String pwd = passwordInput.getInputText();
        String pwdConfirm = passwordConfirmInput.getInputText();
        // Nothing is sent when validation fails. If encryption fails, the method returns without
        // sending a request or showing a message.
        if (FormValidator.checkPassword(getActivity(), pwd, pwdConfirm)) {
            String pwdEncoded = "";
            try {
                pwdEncoded = RsaEncryptor.encrypt(pwd);
            } catch (Exception e) {
                L.e(this, e);
                return;
            }
            // Same extra keys that RegisterMobileActivity writes for the verify screen; if they
            // are absent, getStringExtra gives null.
            String phone = getIntent().getStringExtra("phone_number");
            String vericode = getIntent().getStringExtra("verification_code");
            new ResetPasswordApi(phone, pwdEncoded, vericode) {
                @Override
                protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                    return ResettingPasswordDialog.class;
                }

                @Override
                protected void onSuccess(Void aVoid) {
                    super.onSuccess(aVoid);

                    UIUtils.toast(getActivity(), R.string.tip_reset_password_success);
                    ActivityUtils.toLogin(getActivity());
                    // Qualified with the outer class so the activity, not the anonymous request
                    // object, is finished once login has been started.
                    ResetPasswordActivity.this.finish();
                }

                @Override
                protected void onVerificationOutdate() {
                    UIUtils.toast(R.string.tip_veri_code_outdate);
                    backToVerify();
                }

                @Override
                protected void onVerificationError() {
                    UIUtils.toast(R.string.tip_veri_code_error);
                    backToVerify();
                }
            }.call(getActivity());
        }
    }

    private void backToVerify() {
        // Cancels with an empty intent so the caller can tell a bad code from a finished reset.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Public and static so the framework can re-create it; it overrides nothing, so it shows the
     * base dialog's own message.
     */
    public static class ResettingPasswordDialog extends ProgressDialogFragment {

    }

}
