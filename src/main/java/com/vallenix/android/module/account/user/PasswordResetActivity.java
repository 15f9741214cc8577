/*
 * Changes the user's password: the old password (only when one exists), the new one and its
 * confirmation are validated, RSA-encrypted and sent to the server on commit. Whether the
 * old-password field shows depends on hasPassword, read from the session when the activity is
 * constructed and, if the session has none, confirmed by a server check whose outcome is applied
 * in disposeSubscription. On success the session is cleared and refreshed and password login is
 * opened; HTTP 400, 401, 403 and 406 get specific messages, and everything else goes to the base
 * handler.
 */
package com.vallenix.android.module.account.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.LoginApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.account.common.SubmitButton;
import com.vallenix.android.module.account.user.data.EditPassword;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.ApeLog;
import unnamed.InputChecker;
import unnamed.LoginFlow;
import unnamed.LoginNavigator;
import unnamed.RsaEncryptor;
import unnamed.StringUtils;
import unnamed.UserSession;

public class PasswordResetActivity extends BaseActivity {

    @BindView(R.id.back)
    protected View backBtn;
    @BindView(R.id.input_password_old)
    protected LoginInputCell oldPasswordInput;
    @BindView(R.id.input_password_new)
    protected LoginInputCell newPasswordInput;
    @BindView(R.id.input_password_new_confirm)
    protected LoginInputCell newPasswordConfirmInput;
    @BindView(R.id.commit)
    protected SubmitButton commitBtn;
    @BindView(R.id.simple_password_tip)
    View simplePasswordTipView;

    /**
     * Router flag; true shows the tip view about passwords that are too simple.
     */
    @RequestParam
    protected boolean isShowSimplePasswordTip = false;
    /**
     * Set when the activity object is constructed, before onCreate; a non-empty stored password
     * means the old password must be entered.
     */
    private boolean hasPassword = !StringUtils.isEmpty(UserSession.getInstance().getPassword());

    @Override
    public int getLayoutResId() {
        return R.layout.account_user_password_reset_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        backBtn.setOnClickListener(v -> onBackClick(v));

        simplePasswordTipView.setVisibility(isShowSimplePasswordTip ? View.VISIBLE : View.GONE);

        if (hasPassword) {
            initOldPasswordInput();
        } else {
            // With no stored password the server is asked: a successful response means a password
            // exists, a 404 means none, and any other error goes to the default handler and leaves
            // hasPassword false.
            LoginApi.create().checkPasswordExists().subscribe(new ApiObserverNew<Response<Void>>() {
                @Override
                public void onData(Response<Void> data) {
                    hasPassword = true;
                }

                @Override
                public void handleError(Throwable ex) {
                    if (ex instanceof HttpException && ((HttpException) ex).code() == 404) {
                        hasPassword = false;
                    } else {
                        super.handleError(ex);
                    }
                }

                @Override
                public void disposeSubscription() {
                    super.disposeSubscription();
                    // Runs after the check, so the old-password field's visibility reflects the
                    // server's answer; until then it keeps its layout visibility.
                    initOldPasswordInput();
                }
            });
        }

        newPasswordInput.setDeleteSign();
        newPasswordConfirmInput.setDeleteSign();

        // The commit button is linked to all three inputs, including the old-password cell while
        // it is hidden; what the button does with them is up to SubmitButton.
        commitBtn.setRelatedInputView(oldPasswordInput, newPasswordInput, newPasswordConfirmInput);
        commitBtn.setOnClickListener(v -> onCommitClick(v));
    }

    private void onCommitClick(View v) {
        submitPasswordReset();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initOldPasswordInput() {
        oldPasswordInput.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        oldPasswordInput.setDeleteSign();
    }

    private void submitPasswordReset() {
        // 旧密码的合法性验证
        String oldPassword = null;
        // The old password is read and checked only when one exists; otherwise oldPassword stays
        // null and null is sent in its place.
        if (hasPassword) {
            oldPassword = oldPasswordInput.getInputText();
            String checkResult = InputChecker.checkOldPassword(oldPassword,
                    getString(R.string.account_user_old_password_empty),
                    getString(R.string.account_user_wrong_old_password));
            // Both checkers return a message or an empty string; any non-empty result is shown as
            // a toast and stops the submit before anything is encrypted.
            if (!TextUtils.isEmpty(checkResult)) {
                ToastUtils.showShort(checkResult);
                return;
            }
        }

        // 新密码的合法性验证
        String newPassword = newPasswordInput.getInputText();
        String newConfirmPassword = newPasswordConfirmInput.getInputText();
        String checkResult = InputChecker.checkNewPassword(
                getSelf(),
                newPassword,
                newConfirmPassword,
                getString(R.string.account_user_new_password_hint),
                getString(R.string.account_user_password_confirm_hint),
                getString(R.string.account_user_password_confirm_error));
        if (!TextUtils.isEmpty(checkResult)) {
            ToastUtils.showShort(checkResult);
            return;
        }

        String oldPasswordEncrypted = null;
        String newPasswordEncrypted;
        // Encryption happens before the dialog is shown, so a failure here is only logged and the
        // submit ends without a toast or an open dialog.
        try {
            if (oldPassword != null) {
                oldPasswordEncrypted = RsaEncryptor.encrypt(oldPassword);
            }
            newPasswordEncrypted = RsaEncryptor.encrypt(newPassword);
        } catch (Exception e) {
            ApeLog.logError(this, e);
            return;
        }

        // The dialog stays up for the request and is closed in disposeSubscription below.
        dialogManager.show(getSelf(), getString(R.string.submitting));
        LoginApi.create()
                .editPassword(new EditPassword(oldPasswordEncrypted, newPasswordEncrypted))
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> response) {
                        ToastUtils.showShort(R.string.account_user_reset_password_success);

                        // After the change the old login is ended: the logout is tracked, the
                        // session cleared and then refreshed, and password login opened through
                        // openPasswordLoginClearTask before this screen finishes.
                        LoginFlow.trackLogout("reset password");
                        UserSession.getInstance().clear();
                        UserSession.getInstance().refresh();

                        LoginNavigator.openPasswordLoginClearTask(getSelf());
                        finish();
                    }

                    @Override
                    public void handleError(Throwable ex) {
                        boolean handled = false;
                        // 400 and 403 show the generic failure, 401 means the old password was
                        // wrong, and 406 means the new password is too simple; any other status or
                        // non-HTTP error leaves handled false and falls to the base handler.
                        if (ex instanceof HttpException) {
                            switch (((HttpException) ex).code()) {
                                case 400:
                                    ToastUtils.showShort(R.string.account_user_reset_password_failed);
                                    handled = true;
                                    break;
                                case 401:
                                    ToastUtils.showShort(R.string.account_user_wrong_old_password);
                                    handled = true;
                                    break;
                                case 403:
                                    ToastUtils.showShort(R.string.account_user_reset_password_failed);
                                    handled = true;
                                    break;
                                case 406:
                                    ToastUtils.showShort(R.string.account_user_password_too_simple);
                                    handled = true;
                                    break;
                            }
                        }
                        if (!handled) {
                            super.handleError(ex);
                        }
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        dialogManager.dismiss();
                    }
                });
    }
}
