/*
 * Base login screen. It prefills the account, keeps a saved-password state, and on the login
 * button validates the account and then the password. It then sends either the saved password or
 * the RSA-encrypted typed one through PasswordVerifyApi. The field savedPassword links the steps:
 * onCreate sets it, the text watcher drops it when the user edits a placeholder, the click handler
 * prefers it, and a 401 reply clears it. A progress dialog is shown while the call runs. It is
 * dismissed on failure or when the user cancels it, which arrives as a "DIALOG_CANCELED"
 * broadcast.
 */
package com.vallenix.android.uni.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.register.RetrievePasswordActivity;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.module.home.HomeActivity;

import unnamed.ActivityUtils;
import unnamed.AccountManager;
import unnamed.Statistics;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.PasswordVerifyApi;
import unnamed.CommonUtils;
import unnamed.AccountUtils;
import unnamed.DialogCancelIntent;
import unnamed.BroadcastRegistry;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import unnamed.RsaEncryptor;
import unnamed.TextValidator;
import unnamed.ToastUtils;
import unnamed.ViewUtils;

public abstract class BaseLoginActivity extends BaseActivity {

    @ViewId(R.id.input_account)
    public RichInputCell accountInputView;
    @ViewId(R.id.input_password)
    RichInputCell passwordInputView;
    /**
     * A non-blank value is sent to the server as is in place of encrypting the typed text. It is
     * reset to "" when a placeholder is edited or the server rejects the credentials.
     */
    String savedPassword = "";

    private boolean focusPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init with the latest login input if any
        ViewUtils.setInputText(accountInputView.getInputView(), getUserSession().getUsername());
        // These writes happen before bindListeners, so the text watcher does not see them and
        // savedPassword survives.
        savedPassword = getUserSession().getSavedPassword();
        if (TextValidator.instance.isPlaceholder(savedPassword)) {
            // A fixed filler text is put in the password box, so the field does not look empty
            // while a placeholder password is stored.
            passwordInputView.getInputView().setText("##demo#");
        }
        focusPassword = getIntent().getBooleanExtra("focus_password", false);
        // With the "focus_password" extra, the saved username is shown again, focus moves to the
        // password box, and the box is emptied.
        if (focusPassword) {
            accountInputView.getInputView().setText(getUserSession().getUsername());
            passwordInputView.getInputView().requestFocus();
            ViewUtils.setInputText(passwordInputView.getInputView(), "");
        }
        bindListeners();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so the account saved below overrides the
        // username prefilled from the session.
        ViewUtils.setInputText(accountInputView.getInputView(), savedInstanceState.getString("account"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("account", accountInputView.getInputText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The extra is removed after the dialog is shown, so later resumes of the same intent do
        // not show it again.
        if (getIntent() != null && getIntent().getStringExtra("message") != null) {
            Bundle bundle = new Bundle();
            bundle.putString(MessageDialog.TAG_MESSAGE, getIntent().getStringExtra("message"));
            dialogManager.showDialog(MessageDialog.class, bundle);
            getIntent().removeExtra("message");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any intent delivered to this existing instance sends the user on to HomeActivity.
        ActivityUtils.toActivity(this, HomeActivity.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Statistics.getInstance().onEvent(this, "fb_login_back");
    }

    protected void bindListeners() {
        passwordInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // The first edit made while the stored password is a placeholder wipes the whole
                // box and forgets the saved value. The user must then type a real password, which
                // gets encrypted.
                if (TextValidator.instance.isPlaceholder(savedPassword)) {
                    s.clear();
                    savedPassword = "";
                }
            }
        });
        findViewById(R.id.text_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Statistics.getInstance().onEvent(BaseLoginActivity.this, "fb_login_click_login_btn");
                final String account = accountInputView.getInputText();
                String validAccount = account;
                String password = passwordInputView.getInputText();

                // The account type is derived from the typed text and used both for validation and
                // for the API call.
                final int accountType = AccountUtils.getAccountType(account);
                // The account is checked first, then the password. The first error shows a toast,
                // focuses the faulty field, and stops the login.
                String error = CommonUtils.checkAccount(BaseLoginActivity.this, accountType, validAccount);
                if (!TextValidator.instance.isEmpty(error)) {
                    Toast.makeText(BaseLoginActivity.this, error, Toast.LENGTH_SHORT).show();
                    accountInputView.getInputView().requestFocus();
                    return;
                }

                error = CommonUtils.checkPassword(BaseLoginActivity.this, password);
                if (!TextValidator.instance.isEmpty(error)) {
                    Toast.makeText(BaseLoginActivity.this, error, Toast.LENGTH_SHORT).show();
                    passwordInputView.getInputView().requestFocus();
                    return;
                }

                /**
                 * Use saved password to login when necessary.
                 */
                String loginPassword = savedPassword;
                try {
                    // For example, if savedPassword is "", the typed password is encrypted; if
                    // savedPassword is a stored value, it is sent unchanged. An encryption failure
                    // surfaces as an unchecked exception from the click handler.
                    if (TextValidator.instance.isBlank(loginPassword)) {
                        loginPassword = RsaEncryptor.encrypt(password);
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                // Whatever was sent, saved or freshly encrypted, is what gets stored on success.
                // The typed plain text is never stored.
                final String passwordToSave = loginPassword;
                new PasswordVerifyApi(accountType, validAccount, loginPassword) {
                    @Override
                    protected final void onSuccess(User result) {
                        User user = result;
                        // The user is stored under the account text as typed, before home data is
                        // synchronized.
                        AccountManager.getInstance().saveUser(account, user);
                        AccountManager.getInstance().savePassword(passwordToSave);
                        HomeSynchronizer.updateAndCheckAll(BaseLoginActivity.this, true);
                        Statistics.getInstance().onEvent(BaseLoginActivity.this, "login_sucess");
                    }

                    @Override
                    protected final void onStart() {
                        super.onStart();
                        // The progress dialog appears when the request starts. Both the failure
                        // path and the 401 path dismiss it.
                        dialogManager.showDialog(LoginingDialog.class, null);
                    }

                    @Override
                    protected final void onFailed(ApiException ex) {
                        super.onFailed(ex);
                        CommonUtils.handleApiError(BaseLoginActivity.this, ex);
                        dialogManager.dismissDialog(LoginingDialog.class);
                        ToastUtils.showToast(R.string.tip_login_failed);
                        // Server errors are already logged as "login_fail" in onHttpStatusException. Only
                        // other failures are logged here, so none is counted twice.
                        if (!((ex instanceof HttpStatusException))) {
                            Statistics.getInstance().onApiErrorEvent(BaseLoginActivity.this.getBaseContext(), "fb_login_fail", ex);
                        }
                    }

                    @Override
                    protected final boolean onHttpStatusException(HttpStatusException ex) {
                        boolean handled = false;

                        // The status code decides the handling, and every status error is logged
                        // once as "login_fail".
                        int errorCode = CommonUtils.getStatusCode(ex);
                        Statistics.getInstance().onApiErrorEvent(BaseLoginActivity.this.getBaseContext(), "login_fail", ex);
                        // A 401 means wrong credentials. The dialog closes, the password box is
                        // cleared, and any saved password is forgotten both in storage and in
                        // memory, so the next try encrypts newly typed text. Other codes return
                        // false.
                        if (errorCode == 401) {
                            dialogManager.dismissDialog(LoginingDialog.class);
                            ToastUtils.showToast(R.string.tip_account_password_wrong);
                            passwordInputView.getInputView().setText("");
                            if (!TextValidator.instance.isBlank(savedPassword)) {
                                AccountManager.getInstance().clearPassword();
                                savedPassword = "";
                            }
                            handled = true;
                        }

                        return handled;
                    }
                }.call(BaseLoginActivity.this);
            }
        });
        findViewById(R.id.text_retrieve_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Statistics.getInstance().onEvent(BaseLoginActivity.this, "fb_retrieve_forget_keyword");
                // Opens password recovery; the login screen stays in the back stack.
                ActivityUtils.toActivity((Context) BaseLoginActivity.this, RetrievePasswordActivity.class);
            }
        });
    }

    @Override
    public final BroadcastRegistry createBroadcastRegistry() {
        // Registers this activity for "DIALOG_CANCELED" so that onBroadcast receives dialog
        // cancellations.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public final void onBroadcast(Intent intent) {
        // Only cancellations of this activity's own login dialog are acted on. Other
        // "DIALOG_CANCELED" broadcasts are ignored, and different actions go to the superclass.
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent helper = new DialogCancelIntent(intent);
            if (helper.match(this, BaseLoginActivity.LoginingDialog.class)) {
                getDialogManager().dismissAll();
                dialogManager.dismissDialog(BaseLoginActivity.LoginingDialog.class);
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    public static class LoginingDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.progress_login);
        }
    }

    public static class MessageDialog extends AlertDialogFragment {
        public static final String TAG_MESSAGE = "message";

        @Override
        protected final String getMessage() {
            // Reads the text that onResume put under TAG_MESSAGE.
            return getArguments().getString(TAG_MESSAGE);
        }

        @Override
        protected final String getTitle() {
            // No title, so only the message is shown.
            return null;
        }
    }
}
