/*
 * Collects a phone number and a password typed twice, checks them, and after the user confirms the
 * number in a dialog asks the server whether the number is free. A free number triggers a
 * verification code request with an encrypted "number:time" payload. When that request succeeds,
 * the incoming intent is redirected to RegisterMobileVerifyActivity with the number, the returned
 * code and the plain password. One SendVeriCodeDialog spans both requests: it is shown when the
 * check starts and closed either when the check ends without a free number or when the code
 * request finishes.
 */
package com.vallenix.android.kyzz.activity.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.L;
import unnamed.RsaEncryptor;
import unnamed.StringUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.register.CheckPhoneApi;
import com.vallenix.android.kyzz.api.register.PhoneVerificationApi;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.bar.BackAndFinishBar;
import com.vallenix.android.ui.RichInputCell;

public class RegisterMobileActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;
    /**
     * Read again when the code request succeeds, so the number forwarded is the field's text at
     * that moment, not the argument that was confirmed.
     */
    @ViewId(R.id.input_mobile)
    private RichInputCell mobileInput;
    @ViewId(R.id.input_password)
    private RichInputCell passwordInput;
    @ViewId(R.id.confirm_password)
    private RichInputCell passwordConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initControls();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_mobile;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        getStatistics().logButtonClick("手机号注册页", "返回");
    }

    private void initControls() {
        // The right text serves as the next-step button; its taps reach
        // TitleBarDelegate.onRightClick, which starts the whole flow.
        titleBar.setRightText("下一步");
        titleBar.setDelegate(new TitleBarDelegate());
    }

    /**
     * Full-screen translucent dialog with no title that shows the number through
     * StringUtils.addDividerToPhoneNumber. Modify only closes it so the field can be edited;
     * Confirm closes it and starts checkPhone.
     */
    private void showConfirmDialog(final String phoneNumber) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.dialog_phone_confirm, null);

        TextView textPhoneNumber = (TextView) contentView.findViewById(R.id.dialog_text_phone_number);
        TextView btnModify = (TextView) contentView.findViewById(R.id.dialog_modify);
        TextView btnConfirm = (TextView) contentView.findViewById(R.id.dialog_confirm);

        textPhoneNumber.setText(StringUtils.addDividerToPhoneNumber(phoneNumber));
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkPhone(phoneNumber);
            }
        });
        dialog.setContentView(contentView);
        // Cancelable, so the back key closes the dialog like Modify and sends no request.
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * The loading dialog opens in onStart. Exactly one result callback then decides who closes it:
     * onFinish here when the number was not free, or doSendVeriCode's onFinish when it was.
     */
    private void checkPhone(final String phoneNumber) {
        new CheckPhoneApi(phoneNumber) {
            // when the phone is available the loading dialog stays up until the code has been sent
            private boolean available = false;

            @Override
            protected void onStart() {
                super.onStart();
                mContextDelegate.showDialog(SendVeriCodeDialog.class);
            }

            @Override
            protected void onPhoneConflict() {
                // Only a message here; the loading dialog is closed in onFinish because available
                // is still false.
                UIUtils.toast(R.string.tip_mobile_conflict);
            }

            @Override
            protected void onPhoneAvailable() {
                // Set before the code request starts, so onFinish leaves the dialog up for
                // doSendVeriCode to close.
                available = true;
                try {
                    // For a number 123 at time 456 the text "123:456" is encrypted; the time part
                    // gives each request a different payload.
                    String info = phoneNumber + ":" + Long.toString(System.currentTimeMillis());
                    doSendVeriCode(RsaEncryptor.encrypt(info));
                } catch (Exception e) {
                    L.e(getActivity(), e);
                }
            }
            @Override
            protected void onFailed(ApiException exception) {
                super.onFailed(exception);

                getStatistics().logApiError("手机号注册页");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Closes the dialog only when no code request was started; otherwise the code
                // request closes it when it ends.
                if (!available) {
                    dismissLoading();
                }
            }
        }.call(getActivity());
    }

    /**
     * Receives the encrypted payload built in checkPhone and, on success, hands the typed data to
     * the next screen.
     */
    private void doSendVeriCode(String info) {
        new PhoneVerificationApi(info, PhoneVerificationApi.Type.REGISTER) {
            @Override
            protected void onSuccess(String verifyCode) {
                super.onSuccess(verifyCode);

                // Reuses the intent this activity was started with, so all of its extras travel
                // along with the three added below.
                Intent intent = getIntent();
                intent.setClass(getActivity(), RegisterMobileVerifyActivity.class);
                intent.putExtra("phone_number", mobileInput.getInputText());
                intent.putExtra("verification_code", verifyCode);
                // The password is forwarded as typed; RegisterMobileVerifyActivity encrypts it
                // before registering.
                intent.putExtra("password", passwordInput.getInputText());
                startActivity(intent);
            }

            @Override
            protected void onTooManyRequests() {
                // Each error callback only shows its message; onFinish still closes the loading
                // dialog.
                UIUtils.toast(R.string.tip_mobile_verify_code_too_frequently);
            }

            @Override
            protected void onPhoneConflict() {
                UIUtils.toast(R.string.tip_mobile_conflict);
            }

            @Override
            protected void onPhoneNotExist() {
                UIUtils.toast(R.string.tip_account_not_exist);
            }

            @Override
            protected void onFailed(ApiException exception) {
                super.onFailed(exception);

                getStatistics().logApiError("手机号注册页");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs for success and for every error, so the dialog opened by checkPhone always
                // closes here.
                dismissLoading();
            }
        }.call(getActivity());
    }

    private void dismissLoading() {
        mContextDelegate.dismissDialog(SendVeriCodeDialog.class);
    }

    private class TitleBarDelegate extends BackAndFinishBar.BackAndFinishBarDelegate {
        @Override
        public void onRightClick() {
            // Counted before validation, so taps that fail validation are counted too.
            getStatistics().logButtonClick("手机号注册页", "下一步");

            final String phoneNumber = mobileInput.getInputText();
            final String pwd = passwordInput.getInputText();
            final String pwdConfirm = passwordConfirm.getInputText();

            // Because of &&, the password pair is checked only when the number passes, and the
            // dialog opens only when both pass.
            if (FormValidator.checkMobile(getActivity(), phoneNumber) &&
                    FormValidator.checkPassword(getActivity(), pwd, pwdConfirm)) {
                showConfirmDialog(phoneNumber);
            }
        }
    }

    /**
     * Public and static so the fragment can be created from its class by showDialog and re-created
     * by the framework; only the message text differs from the base dialog.
     */
    public static class SendVeriCodeDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "正在发送";
        }
    }

}
