/*
 * Lets a signed-in user change their password. On create it decides whether the current-password
 * field is needed: from the locally stored password, or by asking CheckPasswordApi while submit
 * stays disabled. On submit it validates the inputs, sends both passwords through
 * RsaEncryptor.encrypt and calls EditPasswordApi. On success it logs out, opens login and
 * finishes. The hasPassword field is the state shared by onCreate, refreshPasswordInput and the
 * click handler.
 */
package com.vallenix.android.uni.activity.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.profile.CheckPasswordApi;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.uni.api.profile.EditPasswordApi;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.ui.RichInputCell;

import unnamed.ActivityUtils;
import unnamed.CommonUtils;
import unnamed.RsaEncryptor;
import unnamed.Statistics;
import unnamed.StringUtils;
import unnamed.ToastUtils;

public class EditPasswordActivity extends BaseActivity {
    /**
     * onCreate uses these views right after super.onCreate, so they must be bound to the
     * getLayoutId layout by then.
     */
    @ViewId(R.id.input_password)
    RichInputCell passwordInput;
    @ViewId(R.id.input_password_new)
    RichInputCell passwordNewInput;
    @ViewId(R.id.input_password_confirm)
    RichInputCell passwordConfirmInput;
    @ViewId(R.id.text_submit)
    private View submitView;

    // When no password is stored locally, the server is asked whether one exists
    boolean hasPassword = !StringUtils.isBlank(UserLogic.getInstance().getUserPassword());

    /**
     * Shown while EditPasswordApi runs, through getLoadingDialogClass.
     */
    public static class EditPasswordDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return "正在修改密码";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A locally stored password skips the server check, and the field is shown and focused at
        // once.
        if (hasPassword) {
            refreshPasswordInput();
        } else {
            // With submit disabled, a click cannot read the initial false hasPassword before the
            // check answers.
            submitView.setEnabled(false);
            new CheckPasswordApi() {
                @Override
                protected void afterCheckPassword(boolean hasPassword) {
                    // Overwrites the field that the submit handler reads. Submit stays disabled
                    // until the check has answered.
                    EditPasswordActivity.this.hasPassword = hasPassword;
                    refreshPasswordInput();
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    submitView.setEnabled(true);
                }
            }.call(this);
        }

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.getInstance().onEvent(getBaseContext(), "fb_my_submit_modify_password");
                // oldPwd stays null when no password exists. That null skips encryption and
                // reaches EditPasswordApi as is.
                String oldPwd = null;
                if (hasPassword) {
                    oldPwd = passwordInput.getInputText();
                    // A non-empty result is an error message: it is toasted and nothing is sent.
                    String error = CommonUtils.validatePassword(oldPwd, "请输入当前密码", "当前密码错误", "当前密码错误");
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.show(EditPasswordActivity.this, error);
                        return;
                    }
                }

                String newPwd = passwordNewInput.getInputText();
                String confirmPwd = passwordConfirmInput.getInputText();
                // The new password is held to between 6 and 32 characters. The same numbers fill
                // the too-short and too-long messages, so change them together. For example, a
                // 5-character password yields the too-short text built with 6.
                String error = CommonUtils.validateNewPassword(newPwd, confirmPwd, 6, 32,
                        "请输入新密码", getString(CommonUtils.STRING_PASSWORD_TOO_SHORT, 6),
                        getString(CommonUtils.STRING_PASSWORD_TOO_LONG, 32),
                        "请重复密码", "新密码与重复密码不一致");
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(EditPasswordActivity.this, error);
                    return;
                }
                // Only encrypted values are passed to the API. Any exception from either
                // encryption goes to handleException and aborts the request.
                try {
                    if (oldPwd != null) {
                        oldPwd = RsaEncryptor.encrypt(oldPwd);
                    }
                    newPwd = RsaEncryptor.encrypt(newPwd);
                } catch (Exception e) {
                    CommonUtils.handleException(EditPasswordActivity.this, e);
                    return;
                }
                new EditPasswordApi(oldPwd, newPwd) {
                    @Override
                    protected void onSuccess(Void data) {
                        super.onSuccess(data);
                        ToastUtils.show(EditPasswordActivity.this, "修改密码成功");
                        // The old session is dropped and the login screen opened before finish
                        // closes this screen, so the user must sign in with the new password.
                        UserLogic.getInstance().logout();
                        ActivityUtils.toLogin((Activity) EditPasswordActivity.this, (String) null, (String) null, true);
                        finish();
                    }

                    @Override
                    protected void onUnauthorized() {
                        // An unauthorized reply is reported as a wrong current password, not as a
                        // session problem.
                        ToastUtils.show(EditPasswordActivity.this, "当前密码错误");
                    }

                    @Override
                    protected void onInvalidPassword() {
                        ToastUtils.show(EditPasswordActivity.this, "修改密码失败");
                    }

                    @Override
                    protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                        return EditPasswordDialog.class;
                    }
                }.call(EditPasswordActivity.this);
            }
        });
    }

    /**
     * Runs from onCreate or from the check's answer, and hides the current-password field whenever
     * no password exists.
     */
    final void refreshPasswordInput() {
        passwordInput.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        if (hasPassword) {
            passwordInput.requestFocus();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.profile_activity_edit_password;
    }
}
