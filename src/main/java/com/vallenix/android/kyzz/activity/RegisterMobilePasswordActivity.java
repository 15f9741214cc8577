/*
 * Last step of mobile registration. It receives the phone number and verification code from the
 * intent, collects the password pair, RSA-encrypts the password and calls RegisterMobileApi. On
 * success it saves the user under the phone number, stores the encrypted password, logs the
 * registration and how long it took since the stored start time, then calls afterSuccess. A wrong
 * code finishes the screen right away with RESULT_CANCELED. An outdated code first shows a warning
 * dialog, and its button click comes back as a DIALOG_BUTTON_CLICKED broadcast that leads to the
 * same exit.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.GL;
import com.vallenix.android.common.util.L;
import unnamed.RsaEncryptor;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.DoRegisterActivity;
import com.vallenix.android.kyzz.api.register.RegisterMobileApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterMobilePasswordActivity extends DoRegisterActivity {

    @ViewId(R.id.text_register)
    private View registerView;

    @ViewId(R.id.input_password)
    private RichInputCell passwordInput;

    @ViewId(R.id.input_password_confirm)
    private RichInputCell passwordConfirmInput;

    private String phoneNumber;

    private String vericode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are passed unchanged to RegisterMobileApi; a missing extra arrives there as
        // null.
        phoneNumber = getIntent().getStringExtra("phone_number");
        vericode = getIntent().getStringExtra("verification_code");
        initControls();
    }

    private void initControls() {
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegister();
            }
        });
        licenceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                viewLicense();
            }
        });
    }

    private void doRegister() {
        final String pw = passwordInput.getInputText();
        final String pwConfirm = passwordConfirmInput.getInputText();
        // No request is made unless the two passwords pass the password check.
        if (FormValidator.checkPassword(getActivity(), pw, pwConfirm)) {
            String pwEncrypted;
            try {
                pwEncrypted = RsaEncryptor.encrypt(pw);
            } catch (Exception e) {
                L.e(this, e);
                return;
            }
            final String pwEn = pwEncrypted;
            new RegisterMobileApi(phoneNumber, pwEn, vericode) {
                @Override
                protected void onMobileConflict() {
                    UIUtils.toast(R.string.tip_mobile_conflict);
                }

                @Override
                protected void onVerificationOutdate() {
                    // The warning does not leave the screen by itself; leaving happens only when
                    // its button broadcast reaches onBroadcast.
                    mContextDelegate.showDialog(VerificationOutdateWarningDialog.class);
                }

                @Override
                protected void onVerificationError() {
                    UIUtils.toast(getActivity(), R.string.tip_veri_code_error);
                    // A wrong code shows a toast and goes straight back to the previous screen
                    // without a dialog.
                    backToVerify();
                }

                @Override
                protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                    // Reuses the email screen's progress dialog class.
                    return RegisterActivity.RegisterDialog.class;
                }

                @Override
                protected void onSuccess(User user) {
                    super.onSuccess(user);
                    UserLogic userLogic = UserLogic.getInstance();
                    // The phone number is saved as the login account, where the email screen saves
                    // the email.
                    userLogic.saveLoginUser(RegisterMobilePasswordActivity.this.phoneNumber, user, false);
                    getUserLogic().saveUserPassword(pwEn);

                    getStatistics().logRegister(false);
                    // Logged after the registration event, before afterSuccess moves on.
                    logDuration();

                    afterSuccess();
                }
            }.call(getActivity());
        }
    }

    /**
     * duration is now minus the stored register start time: a start at 1,000,000 ms and success at
     * 1,045,000 ms logs 45,000.
     */
    private void logDuration() {
        long regStartTimestamp = getDataSource().getPrefStore().getRegisterStartTimestamp();
        long duration = System.currentTimeMillis() - regStartTimestamp;

        Map<String, Object> addition = new HashMap<String, Object>();
        addition.put("duration", duration);
        GL.i("android register success", addition);
    }

    /**
     * Looked up with findViewById on each call instead of through a ViewId field.
     */
    private TextView licenceView() {
        return (TextView) findViewById(R.id.text_licence);
    }

    private void viewLicense() {
        ActivityUtils.openBrowser(this, ApeUrl.agreementUrl());
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only a button click on VerificationOutdateWarningDialog leads back; clicks on other
        // dialogs fall through.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dialogButtonIntent = new DialogButtonClickIntent(intent);
            if (dialogButtonIntent.match(this, VerificationOutdateWarningDialog.class)) {
                backToVerify();
            }
        }
        // Called for every action, including the one handled above, so the base class also sees
        // DIALOG_BUTTON_CLICKED.
        super.onBroadcast(intent);
    }

    private void backToVerify() {
        // Ends with RESULT_CANCELED and an empty intent, so the screen that started this one for a
        // result sees a cancel.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Public static so the broadcast match can identify it by class; its positive button is
     * labelled as a retry.
     */
    public static class VerificationOutdateWarningDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.tip_veri_code_outdate);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.mobile_verify_retry);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_mobile_password;
    }
}
