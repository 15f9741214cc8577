/*
 * Base screen for signing in with an account and password. It fills the fields from stored data,
 * sends the login request and, on success, stores the user and picks the app's config before
 * syncing home data. A stored encrypted password is kept in savedEncryptedPassword and sent as is,
 * with fixed text shown in the password box. Once initView's listener is in place, an edit to that
 * box clears both, so the next login encrypts what was typed. doLogin checks the inputs and runs
 * LoginApi with LoginingDialog shown. The failure handlers and a DIALOG_CANCELED broadcast for
 * that dialog dismiss it.
 */
package com.vallenix.android.kyzz.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.broadcast.intent.KillActivityIntent;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.misc.FormValidator;
import unnamed.ExceptionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.RegUtils;
import unnamed.RsaEncryptor;
import unnamed.StringUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.register.RetrievePasswordActivity;
import com.vallenix.android.kyzz.api.LoginApi;
import com.vallenix.android.kyzz.api.profile.GetLearningPhaseApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.Phase;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

/**
 * 后台处理登录
 */
public abstract class BaseLoginActivity extends BaseActivity {
    @ViewId(R.id.input_account)
    private RichInputCell accountInputView;
    @ViewId(R.id.input_password)
    private RichInputCell passwordInputView;

    /**
     * Holds the encrypted password from UserLogic, sent unchanged while not blank. It becomes null
     * after an edit to the password box or when focus_password is set.
     */
    private String savedEncryptedPassword = null;
    /**
     * Taken from the focus_password extra. When true, the saved password is dropped and focus goes
     * to an empty password box.
     */
    private boolean focusPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIUtils.setTextAndCursor(accountInputView.getInputView(), getUserAccount());

        savedEncryptedPassword = getUserLogic().getUserPassword();
        if (StringUtils.isNotBlank(savedEncryptedPassword)) {
            // The fixed text only fills the box so the empty-password check passes. It is set
            // before initView adds the clearing listener, so setting it clears nothing.
            passwordInputView.getInputView().setText("yuantiku");
        }

        focusPassword = getIntent().getBooleanExtra("focus_password", false);
        // This runs before initView, so emptying the box here does not reach the text listener;
        // checkFocusPassword nulls savedEncryptedPassword itself.
        checkFocusPassword();
        initView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Puts back the account and password text saved in onSaveInstanceState, then applies
        // focus_password again.
        UIUtils.setTextAndCursor(accountInputView.getInputView(), savedInstanceState.getString("account"));
        passwordInputView.getInputView().setText(savedInstanceState.getString("password"));
        checkFocusPassword();
    }

    private void checkFocusPassword() {
        if (focusPassword) {
            // Reads the stored account directly, even for SSO accounts, unlike getUserAccount.
            accountInputView.getInputView().setText(getUserLogic().getUserAccount());
            passwordInputView.getInputView().requestFocus();
            UIUtils.setTextAndCursor(passwordInputView.getInputView(), "");
            savedEncryptedPassword = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("account", accountInputView.getInputText());
        outState.putString("password", passwordInputView.getInputText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message extra is shown once: it is removed after the dialog opens, so later resumes
        // skip it.
        if (getIntent() != null && getIntent().getStringExtra("message") != null) {
            Bundle args = new Bundle();
            args.putString("message", getIntent().getStringExtra("message"));
            mContextDelegate.showDialog(MessageDialog.class, args);
            getIntent().removeExtra("message");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this screen sends a local KillActivityIntent naming the home activity
        // class.
        mContextDelegate.sendLocalBroadcast(new KillActivityIntent(ActivityUtils.getHomeActivityClass()));
    }

    protected void initView() {
        passwordInputView.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edit while a saved password is in use wipes the box and forgets the saved
                // password, so the user must type a whole new one.
                if (StringUtils.isNotBlank(savedEncryptedPassword)) {
                    s.clear();
                    savedEncryptedPassword = null;
                }
            }
        });
        findViewById(R.id.text_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        findViewById(R.id.text_retrieve_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), RetrievePasswordActivity.class);
            }
        });
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", this);
    }

    private void doLogin() {
        final String account = accountInputView.getInputText();
        final String password = passwordInputView.getInputText();
        final RegUtils.AccountType accountType;
        // An empty account or password stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(account)) {
            UIUtils.toast(R.string.tip_account_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            UIUtils.toast(R.string.tip_password_empty);
            return;
        }

        accountType = RegUtils.determineAccountType(account);
        // Both values must pass FormValidator, where a non-empty tip means invalid. Either failure
        // gives the same toast.
        if (!TextUtils.isEmpty(FormValidator.getCheckPasswordTip(getActivity(), password))
                || !TextUtils.isEmpty(FormValidator.getCheckAccountTip(getActivity(), accountType, account))) {
            UIUtils.toast(R.string.tip_account_password_wrong);
            return;
        }

        // Reuses the saved encrypted password when present; otherwise the typed password is
        // RSA-encrypted. An encryption failure is rethrown unchecked and ends the login.
        String _encryptPw = savedEncryptedPassword;
        try {
            //使用用户密码调用登录接口
            if (StringUtils.isBlank(_encryptPw)) {
                //使用输入框内密码重新加密
                _encryptPw = RsaEncryptor.encrypt(password);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        final String finalEncryptPw = _encryptPw;
        LoginApi loginApi = new LoginApi(accountType, account, finalEncryptPw) {
            @Override
            protected void onStart() {
                super.onStart();
                // Shown when the request starts. The failure handlers, the 401 branch and a cancel
                // broadcast dismiss it.
                mContextDelegate.showDialog(LoginingDialog.class);
            }

            @Override
            protected void onSuccess(User user) {
                getUserLogic().saveLoginUser(account, user, false);
                // Stores the encrypted form that was actually sent, so the next login can reuse
                // it.
                getUserLogic().saveUserPassword(finalEncryptPw);

                // When AppConfig's check is false, the learning phases decide which config file to
                // load before syncing; otherwise syncing starts at once.
                if (!AppConfig.getInstance().isVallenix()) {
                    new GetLearningPhaseApi() {
                        @Override
                        protected void onSuccess(List<Phase> phases) {
                            int phaseNum = 0;
                            int phaseId = 0;
                            int lastPhaseId = 0;
                            for (Phase phase : phases) {
                                // Each phase's active flag is stored, whichever branch follows.
                                DataSource.getInstance().getPrefStore().setPhaseToActive(phase.getId(), phase.isActive());
                                // If several phases are marked last, the final one in the list
                                // wins.
                                if (phase.isLast()) {
                                    lastPhaseId = phase.getId();
                                }
                                if (phase.isActive()) {
                                    phaseNum++;
                                    phaseId = phase.getId();
                                }
                            }
                            // A last phase takes priority; otherwise exactly one active phase is
                            // used; otherwise the user picks on the phase screen. For example,
                            // phases 42 and 53 both active with none marked last give phaseNum 2
                            // and open the selection screen.
                            if (lastPhaseId != 0) {
                                // Resets the URL prefix, stores the config file name and reloads
                                // AppConfig before syncing, so the sync runs with the new config.
                                CourseSetUrl.resetPrefix();
                                DataSource.getInstance().getPrefStore().setConfigFileName(getConfigName(lastPhaseId));
                                AppConfig.getInstance().reloadConfig();
                                HomeSynchronizer.updateAndCheckAll(getActivity(), true);
                            } else if (phaseNum == 1) {
                                CourseSetUrl.resetPrefix();
                                DataSource.getInstance().getPrefStore().setConfigFileName(getConfigName(phaseId));
                                AppConfig.getInstance().reloadConfig();
                                HomeSynchronizer.updateAndCheckAll(getActivity(), true);
                            } else {
                                ActivityUtils.toLearningPhaseSelectActivity(getActivity(), true, false);
                            }
                        }

                        @Override
                        protected void onFailed(ApiException exception) {
                            super.onFailed(exception);

                            L.e(getActivity(), exception);

                            // A failed phase lookup is handled the same way as a failed login
                            // request.
                            mContextDelegate.dismissDialog(LoginingDialog.class);
                            UIUtils.toast(R.string.tip_login_failed);
                        }
                    }.call(getActivity());
                } else {
                    HomeSynchronizer.updateAndCheckAll(getActivity(), true);
                }
            }

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);

                L.e(getActivity(), exception);

                mContextDelegate.dismissDialog(LoginingDialog.class);
                UIUtils.toast(R.string.tip_login_failed);
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException exception) {
                // Only status 401 is handled here, as a wrong account or password. Returning true
                // marks it handled; false leaves every other status unhandled here.
                if (ExceptionUtils.getHttpStatusCode(exception) == 401) {
                    mContextDelegate.dismissDialog(LoginingDialog.class);
                    UIUtils.toast(R.string.tip_account_password_wrong);
                    return true;
                }
                return false;
            }
        };
        loginApi.call(getActivity());
    }

    public static String getConfigName(int phaseId) {
        // Maps a phase id to a config file: 53 gives configcz.json, 42 gives configgz.json, and
        // any other id gives configgk.json.
        return phaseId == 53 ? "configcz.json" : (phaseId == 42 ? "configgz.json" : "configgk.json");
    }

    @Override
    public void onBroadcast(Intent intent) {
        // DIALOG_CANCELED is consumed here and not passed to super; other actions are.
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            if (broadcast.match(this, LoginingDialog.class)) {
                // Cancelling the progress dialog stops this screen's running requests, the login
                // and phase calls among them.
                mContextDelegate.cancelRequests();
                mContextDelegate.dismissDialog(LoginingDialog.class);
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    private String getUserAccount() {
        // SSO accounts get an empty account box instead of the stored account.
        return getUserLogic().isSsoAccount() ? "" : getUserLogic().getUserAccount();
    }

    //发送登录请求过程的loading
    public static class LoginingDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.progress_login);
        }
    }

    /**
     * Shows the message argument that onResume puts in.
     */
    public static class MessageDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return getArguments().getString("message");
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }
    }
}
