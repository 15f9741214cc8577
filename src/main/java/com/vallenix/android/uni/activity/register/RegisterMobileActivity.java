/*
 * Collects a phone number and password for registration and moves on only once a verification code
 * has been sent to that phone. The title bar's right action validates both inputs and asks the
 * user to confirm the formatted number in a dialog. Confirming runs CheckPhoneTask. When the
 * number is free, that task sends an RSA-encrypted code request and, on success, forwards phone,
 * code and password to RegisterMobileVerifyActivity. The flag checkSucceeded decides whether
 * CheckPhoneTask or the nested send request dismisses the shared progress dialog. A separate eye
 * icon switches the password field between masked and plain text.
 */
package com.vallenix.android.uni.activity.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;
import com.vallenix.android.ui.RichInputCell;

import unnamed.ActivityUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.kyzz.api.register.CheckPhoneApi;
import unnamed.CommonUtils;
import unnamed.RsaEncryptor;
import unnamed.FormatUtils;
import unnamed.SendVerifyCodeApi;
import unnamed.Statistics;
import unnamed.ToastUtils;

public class RegisterMobileActivity extends BaseActivity {

    /**
     * Never assigned in this class; onCreate uses it straight after super.onCreate, so it has to
     * be set by then, as do the other ViewId fields.
     */
    @ViewId(value = R.id.title_bar)
    private BackAndFinishBar titleBar;

    @ViewId(value = R.id.input_password)
    RichInputCell passwordInput;
    @ViewId(value = R.id.input_mobile)
    RichInputCell mobileInput;
    @ViewId(value = R.id.pwd_show_status)
    ImageView pwdShowStatusView;

    /**
     * Cached in onCreate from passwordInput so the eye toggle can change its input type and cursor
     * directly.
     */
    EditText passwordEdit;

    /**
     * True while the password shows as plain text; it starts false and flips once per tap on the
     * eye icon, after the opposite input type has been applied.
     */
    boolean passwordVisible = false;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_register_mobile;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setRightText("下一步");
        // NextStepDelegate's onFinish handles the bar's right action, which starts validation and
        // the phone check.
        titleBar.setDelegate(new NextStepDelegate());

        passwordEdit = passwordInput.getInputView();
        pwdShowStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch reads the state from before this tap: if the password is visible, it
                // goes back to the masked variation with the closed-eye icon; otherwise it
                // switches to the visible-password variation.
                if (passwordVisible) {
                    pwdShowStatusView.setImageResource(R.drawable.eye_close);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Statistics.getInstance().onEvent(RegisterMobileActivity.this, "fb_registered_keyword_hided");
                } else {
                    pwdShowStatusView.setImageResource(R.drawable.eye_open);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Statistics.getInstance().onEvent(RegisterMobileActivity.this, "fb_registered_keyword_visible");
                }
                passwordVisible = !passwordVisible;
                // Puts the cursor back at the end of the text after the input type changes; for a
                // 6-character password the selection goes to index 6.
                passwordEdit.setSelection(passwordEdit
                        .getEditableText().toString().length());
            }
        });
    }

    /**
     * Runs when the title bar's right action fires. Invalid input stops here after logging an
     * event, and valid input opens the confirmation dialog instead of calling the server straight
     * away.
     */
    final class NextStepDelegate extends BackAndFinishBar.FinishDelegate {
        private RegisterMobileActivity activity = RegisterMobileActivity.this;

        @Override
        public final void onFinish() {
            Statistics.getInstance().onEvent(activity, "fb_registered_next_step");
            final String phone = mobileInput.getInputText();
            String password = passwordInput.getInputText();

            if (!CommonUtils.checkMobile(activity, phone)) {
                Statistics.getInstance().onEvent(activity, "registered_next_step_illegalPhone");
                return;
            }
            // The screen has no confirmation field, so the single password fills both the password
            // and the confirm arguments of the check.
            if (!CommonUtils.checkPassword(activity, password, password)) {
                Statistics.getInstance().onEvent(activity, "registered_next_step_illegalPwd");
                return;
            }

            // A new dialog is built on each press, so its listeners always hold the phone read on
            // that press.
            final Dialog phoneConfirm = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_phone_confirm, null);
            TextView dialogTextPhoneNumber = (TextView) dialogView.findViewById(R.id.dialog_text_phone_number);
            TextView dialogModify = (TextView) dialogView.findViewById(R.id.dialog_modify);
            TextView dialogConfirm = (TextView) dialogView.findViewById(R.id.dialog_confirm);

            // Shows the number in formatted form so the user can catch a typo before any request
            // is made.
            dialogTextPhoneNumber.setText(FormatUtils.Phone.format(phone));
            dialogModify.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statistics.getInstance().onEvent(activity, "fb_registered_modify_phone");
                    // Only closes the dialog; the inputs keep their text for editing.
                    phoneConfirm.dismiss();
                }
            });
            dialogConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statistics.getInstance().onEvent(activity, "fb_registered_send_verify");
                    phoneConfirm.dismiss();
                    // The task gets the phone value validated above, not a fresh read of the
                    // input.
                    new CheckPhoneTask(phone).call(activity);
                }
            });

            phoneConfirm.setContentView(dialogView);
            // Back or an outside tap closes the dialog without starting the check.
            phoneConfirm.setCancelable(true);
            phoneConfirm.show();
        }
    }

    /**
     * Progress dialog identified by its class: CheckPhoneTask.onStart shows it, and either
     * CheckPhoneTask.onFinish or the send request's onFinish dismisses it.
     */
    public static class SendVeriCodeDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return "正在发送";
        }
    }

    final class CheckPhoneTask extends CheckPhoneApi {
        private String phone;
        private RegisterMobileActivity activity;
        /**
         * Set once the phone is known to be free and a send request has been started. While it is
         * true, this task's onFinish leaves the progress dialog open for the send request to
         * close.
         */
        private boolean checkSucceeded = false;

        CheckPhoneTask(String phone) {
            super(phone);
            this.activity = RegisterMobileActivity.this;
            this.phone = phone;
        }

        @Override
        protected final void onStart() {
            super.onStart();
            dialogManager.showDialog(SendVeriCodeDialog.class, null);
        }

        @Override
        protected final void onPhoneConflict() {
            // Only a toast and an event; checkSucceeded stays false, so onFinish dismisses the
            // progress dialog.
            ToastUtils.showToast(R.string.tip_mobile_conflict);
            Statistics.getInstance().onEvent(activity, "fb_registered_check_phone_exists");
        }

        @Override
        protected final void onPhoneAvailable() {
            Statistics.getInstance().onEvent(activity, "fb_registered_check_phone_succ");
            // Set before the send request is built so that dismissing the dialog passes to that
            // request.
            this.checkSucceeded = true;

            try {
                // The plain text is the phone, a colon and the current epoch milliseconds; phone
                // "123" at millis 1000 gives "123:1000". Only the encrypted form is sent.
                String phoneAndTime = (this.phone + ":" + Long.toString(System.currentTimeMillis()));
                new SendVerifyCodeApi(RsaEncryptor.encrypt(phoneAndTime), SendVerifyCodeApi.Type.REGISTER) {
                    @Override
                    protected final void onSuccess(String verificationCode) {
                        Statistics.getInstance().onEvent(activity, "fb_registered_send_verify_succ");
                        super.onSuccess(verificationCode);
                        // Reuses this activity's own intent with a new target class, so any extras
                        // it already carried go along with the three added here.
                        Intent intent = activity.getIntent();
                        // Phone and password are read again from the inputs here rather than taken
                        // from the values checked earlier.
                        String phoneNumber = mobileInput.getInputText();
                        String password = passwordInput.getInputText();
                        intent.setClass(activity, RegisterMobileVerifyActivity.class);
                        intent.putExtra("phone_number", phoneNumber);
                        intent.putExtra("verification_code", verificationCode);
                        intent.putExtra("password", password);
                        ActivityUtils.startActivity(activity, intent, true);
                    }

                    @Override
                    protected final void onTooManyRequests() {
                        Statistics.getInstance().onEvent(activity, "registered_send_verify_tooManyRequest");
                        ToastUtils.showToast(R.string.tip_mobile_verify_code_too_frequently);
                    }

                    @Override
                    protected final void onPhoneConflict() {
                        Statistics.getInstance().onEvent(activity, "registered_send_verify_phoneConflict");
                        ToastUtils.showToast(R.string.tip_mobile_conflict);
                    }

                    @Override
                    protected final void onPhoneNotExist() {
                        Statistics.getInstance().onEvent(activity, "registered_send_verify_phoneNotExist");
                        ToastUtils.showToast(R.string.tip_account_not_exist);
                    }

                    @Override
                    protected final void onFailed(ApiException exception) {
                        super.onFailed(exception);
                        Statistics.getInstance().onEvent(activity, "fb_registered_send_verify_fail");
                    }

                    @Override
                    protected final void onFinish() {
                        super.onFinish();
                        // This request owns the progress dialog once checkSucceeded is true, so it
                        // dismisses it when done.
                        dialogManager.dismissDialog(SendVeriCodeDialog.class);
                    }

                }.call(activity);

            } catch (Exception e) {
                // The flag is cleared so that this task's onFinish dismisses the dialog, because
                // the send request may never have started.
                this.checkSucceeded = false;
                CommonUtils.handleException(activity, e);
            }
        }

        @Override
        protected final void onFailed(ApiException exception) {
            super.onFailed(exception);
            // The event records only the exception's simple class name under "type"; an
            // HttpStatusException gives "HttpStatusException".
            String exceptClassName = exception.getClass().getSimpleName();
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("type", exceptClassName);
            Statistics.getInstance().onEventWithParams(activity, "fb_registered_check_phone_fail", data);
        }

        @Override
        protected final void onFinish() {
            super.onFinish();
            // Dismisses here only when no send request took over the dialog.
            if (!checkSucceeded) {
                dialogManager.dismissDialog(SendVeriCodeDialog.class);
            }
        }
    }

}
