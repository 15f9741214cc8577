/*
 * Email registration screen. A register click reads the email, password and confirmation,
 * validates them, RSA-encrypts the password and calls RegisterApi with RegisterDialog as its
 * loading dialog. On success it stores the login user and the encrypted password and logs the
 * registration. It then asks RegisterInviteApi whether inviting is on; either answer opens the
 * next screen and finishes all activities. Cancelling the progress dialog arrives as a
 * DIALOG_CANCELED broadcast, which cancels the pending request.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.misc.FormValidator;
import unnamed.ExceptionUtils;
import com.vallenix.android.common.util.L;
import unnamed.RsaEncryptor;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.RegisterApi;
import com.vallenix.android.kyzz.api.RegisterInviteApi;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.Statistics;

/**
 * Implements the broadcast listener so it can react when its own progress dialog is cancelled.
 */
public class RegisterActivity extends BaseActivity implements BroadcastRegistry.BroadcastListener {

    @ViewId(R.id.text_licence)
    private TextView licenceView;

    @ViewId(R.id.text_register)
    private View registerView;

    @ViewId(R.id.input_email)
    private RichInputCell emailView;

    @ViewId(R.id.input_password)
    private RichInputCell passwordView;

    @ViewId(R.id.input_password_confirm)
    private RichInputCell passwordConfirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initControls();
    }

    private void initControls() {
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegister();
            }
        });
        licenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toLicence(getActivity());
            }
        });
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds DIALOG_CANCELED on top of the receivers the base class registers, with this
        // activity as its listener.
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only DIALOG_CANCELED is handled here; every other action is passed to the base class.
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent dialogCancelIntent = new DialogCancelIntent(intent);
            // This screen shows only its own progress dialog, so its cancel is the one that stops the request.
            if (dialogCancelIntent.match(this, RegisterDialog.class)) {
                // The request is cancelled before the dialog is dismissed, so a late response
                // cannot run onSuccess after the user backed out.
                mContextDelegate.cancelRequests();
                mContextDelegate.dismissDialog(RegisterDialog.class);
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    private void doRegister() {
        final String email = emailView.getInputText();
        final String password = passwordView.getInputText();
        String passwordConfirm = passwordConfirmView.getInputText();
        // checkArgs short-circuits: the password pair is checked only when the email passes, and
        // no request is made when either check fails.
        if (checkArgs(email, password, passwordConfirm)) {
            String pwEncrypted;
            try {
                pwEncrypted = RsaEncryptor.encrypt(password);
            } catch (Throwable e) {
                // An encryption failure is rethrown unchecked, so it propagates out of the click
                // handler instead of producing a toast.
                throw new RuntimeException(e);
            }
            // Final copy so the anonymous onSuccess can store the encrypted password.
            final String pwEn = pwEncrypted;
            new RegisterApi(email, pwEncrypted) {

                @Override
                protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                    return RegisterDialog.class;
                }

                @Override
                protected void onSuccess(User user) {
                    super.onSuccess(user);
                    UserLogic userLogic = UserLogic.getInstance();
                    userLogic.saveLoginUser(email, user, false);
                    // The encrypted form is stored, never the plain text the user typed.
                    userLogic.saveUserPassword(pwEn);

                    Statistics.getInstance().logRegister(false);

                    // Runs only after the user and password are saved.
                    afterSuccess();
                }

                @Override
                public boolean onHttpStatusException(HttpStatusException e) {
                    // Only status 409 is consumed, with the email conflict toast; returning false
                    // for any other status leaves it to the API's default handling.
                    boolean consumed = false;
                    int statusCode = ExceptionUtils.getHttpStatusCode(e);
                    if (statusCode == 409) {
                        UIUtils.toast(R.string.tip_email_conflict);
                        consumed = true;
                    }
                    return consumed;
                }

                @Override
                public void onFailed(ApiException e) {
                    L.e(this, e);
                    // Generic failures are logged and reported with one fixed toast; the exception
                    // text is not shown.
                    UIUtils.toast(R.string.tip_register_failed);
                }
            }.call(getActivity());
        }
    }

    private boolean checkArgs(String email, String password, String passwordConfirm) {
        return FormValidator.checkEmail(this, email) && FormValidator.checkPassword(this, password, passwordConfirm);
    }

    /**
     * Public static so it can be referenced by class as the loading dialog, the cancel-match key
     * and the dismiss target; RegisterMobilePasswordActivity reuses it.
     */
    public static class RegisterDialog extends FbProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.sending_request);
        }
    }

    /**
     * Inviting on opens the invite screen, inviting off opens home or settings; both finish every
     * open activity.
     */
    private void afterSuccess() {
        new RegisterInviteApi() {
            @Override
            protected void onInviteOn() {
                ActivityUtils.toRegisterInviteWithFinishAll(getActivity());
            }

            @Override
            protected void onInviteOff() {
                ActivityUtils.toHomeOrSettingWithFinishAll(getActivity());
            }
        }.call(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }
}
