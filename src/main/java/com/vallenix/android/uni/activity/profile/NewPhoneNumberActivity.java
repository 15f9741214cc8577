/*
 * Lets the user enter a new phone number and sends a verification code to it in two steps. Tapping
 * next checks the number locally, then asks the server through CheckPhoneApi whether it is free;
 * if it is, ConfirmDialog shows the number. A DIALOG_BUTTON_CLICKED broadcast matched to that
 * dialog then encrypts the number with a timestamp and sends it through SendVerifyCodeApi. On
 * success it opens the verification screen. The phoneNumber field carries the number from the
 * click handler to the broadcast handler.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.uni.fragment.dialog.DefaultAlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;

import com.vallenix.android.network.exception.ApiException;
import unnamed.BroadcastRegistry;
import com.vallenix.android.kyzz.api.register.CheckPhoneApi;
import unnamed.CommonUtils;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import unnamed.RsaEncryptor;
import unnamed.PhoneVerifyNavigator;
import unnamed.SendVerifyCodeApi;
import unnamed.Statistics;
import unnamed.FormatUtils;
import unnamed.ToastUtils;

public class NewPhoneNumberActivity extends BaseActivity {
    /**
     * Set in the next-button handler only after the local check passes, and read later in
     * onBroadcast. It holds the number the user last submitted.
     */
    String phoneNumber;
    @ViewId(R.id.new_phone_number)
    EditText newPhoneNumberView;
    @ViewId(R.id.btn_next)
    Button nextBtn;

    /**
     * Reads the number from the "new.phone.number" argument, the key onPhoneAvailable uses. Its
     * button overrides only add statistics events on top of the base behaviour.
     */
    public static class ConfirmDialog extends DefaultAlertDialogFragment {
        private String number;

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // getArguments() must be non-null here; dialogs opened through onPhoneAvailable always
            // get a bundle with this key.
            this.number = getArguments().getString("new.phone.number");
        }

        @Override
        protected final String getTitle2() {
            return "确认手机号码";
        }

        @Override
        protected final String getMessage() {
            return "我们将发送验证码短信到这个号码\n" + FormatUtils.Phone.format(this.number);
        }

        @Override
        protected final void onPositiveClick() {
            super.onPositiveClick();
            Statistics.getInstance().onEvent((FbActivity) getActivity(), "fb_my_confirm_phone_confirm");
        }

        @Override
        protected final void onNegativeClick() {
            super.onNegativeClick();
            Statistics.getInstance().onEvent((FbActivity) getActivity(), "fb_my_confirm_phone_cancel");
        }

        @Override
        public final void cancelDialog() {
            super.cancelDialog();
            // Logs the same event as a negative click, so statistics cannot tell a cancel from a
            // "no".
            Statistics.getInstance().onEvent((FbActivity) getActivity(), "fb_my_confirm_phone_cancel");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.newPhoneNumberView.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The next button is enabled exactly while the field holds at least one character.
                if (charSequence.length() == 0) {
                    NewPhoneNumberActivity.this.nextBtn.setEnabled(false);
                } else {
                    NewPhoneNumberActivity.this.nextBtn.setEnabled(true);
                }
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }
        });
        this.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Statistics.getInstance().onEvent(NewPhoneNumberActivity.this.getBaseContext(), "fb_my_change_phone_next");
                // If CommonUtils rejects the number, this handler does nothing more. It does not
                // toast or call the server.
                if (CommonUtils.checkPhoneNumber(NewPhoneNumberActivity.this.newPhoneNumberView)) {
                    NewPhoneNumberActivity.this.phoneNumber = NewPhoneNumberActivity.this.newPhoneNumberView.getEditableText().toString();
                    // A final local copy is captured by the callbacks, so a later click that
                    // overwrites phoneNumber cannot change the number passed to the dialog.
                    final String newPhoneNumber = NewPhoneNumberActivity.this.phoneNumber;
                    new CheckPhoneApi(newPhoneNumber) {
                        @Override
                        protected final void onFinish() {
                            super.onFinish();
                            // Paired with onStart, so the progress dialog closes whatever the
                            // check's outcome.
                            NewPhoneNumberActivity.this.dialogManager.dismissDialog(ProgressDialogFragment.class);
                        }

                        @Override
                        protected final void onPhoneAvailable() {
                            Bundle bundle = new Bundle();
                            // The key must match the one ConfirmDialog.onCreate reads, or the
                            // dialog shows a null number.
                            bundle.putString("new.phone.number", newPhoneNumber);
                            NewPhoneNumberActivity.this.dialogManager.showDialog(ConfirmDialog.class, bundle);
                        }

                        @Override
                        protected final void onPhoneConflict() {
                            ToastUtils.showTextRes(R.string.tip_mobile_conflict);
                        }

                        @Override
                        protected final void onStart() {
                            super.onStart();
                            NewPhoneNumberActivity.this.dialogManager.showDialog(ProgressDialogFragment.class, null);
                        }
                    }.call(NewPhoneNumberActivity.this);
                }
            }
        });
        // Starts disabled because the watcher fires only on later edits. An empty field would
        // otherwise leave the button enabled.
        this.nextBtn.setEnabled(false);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_new_phone_number;
    }

    @Override
    public final BroadcastRegistry createBroadcastRegistry() {
        // Registers for dialog clicks so onBroadcast receives the confirmation from ConfirmDialog.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Clicks on other dialogs are ignored. Only an intent that matches this activity and
        // ConfirmDialog starts the send.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED") && new DialogButtonClickIntent(intent).match(this, ConfirmDialog.class)) {
            try {
                // The plain text is the number, a colon, then the current epoch milliseconds. For
                // example, number "12345" at millis 1000 becomes "12345:1000" before encryption.
                // Encryption runs before the progress dialog is shown, so if it throws, no dialog
                // is left open.
                String encryptedPhone = RsaEncryptor.encrypt(this.phoneNumber + ":" + Long.toString(System.currentTimeMillis()));
                final String phone = this.phoneNumber;
                // Dismissed in onFinish below once the request ends.
                this.dialogManager.showDialog(ProgressDialogFragment.class, null);
                new SendVerifyCodeApi(encryptedPhone, SendVerifyCodeApi.Type.CHANGE_PHONE) {
                    @Override
                    protected final void onSuccess(String result) {
                        super.onSuccess(result);
                        // Passes the plain number, not the encrypted one, with the source tag
                        // "page.newPhoneNumber".
                        PhoneVerifyNavigator.toVerifyPhone(NewPhoneNumberActivity.this, phone, "page.newPhoneNumber");
                        Statistics.getInstance().onEvent(NewPhoneNumberActivity.this.getBaseContext(), "fb_my_confirm_phone_send_verify_succ");
                    }

                    @Override
                    protected final void onFailed(ApiException exception) {
                        super.onFailed(exception);
                        // Generic load-failure toast. The specific server outcomes below show
                        // their own messages.
                        ToastUtils.showText(NewPhoneNumberActivity.this.getString(R.string.load_data_fail));
                    }

                    @Override
                    protected final void onFinish() {
                        super.onFinish();
                        NewPhoneNumberActivity.this.dialogManager.dismissDialog(ProgressDialogFragment.class);
                    }

                    @Override
                    protected final void onPhoneConflict() {
                        ToastUtils.showText(NewPhoneNumberActivity.this.getString(R.string.tip_mobile_conflict));
                    }

                    @Override
                    protected final void onPhoneNotExist() {
                        ToastUtils.showText(NewPhoneNumberActivity.this.getString(R.string.user_center_phone_number_not_exist));
                    }

                    @Override
                    protected final void onTooManyRequests() {
                        ToastUtils.showTextRes(R.string.tip_mobile_verify_code_too_frequently);
                    }
                }.call(this);
            } catch (Exception e) {
                // Failures here are only printed; the user sees no message.
                e.printStackTrace();
            }
        }
    }
}
