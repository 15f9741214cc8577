/*
 * Asks the signed-in user to re-enter their password before moving on to NewPhoneNumberActivity.
 * It shows the current account, lets ConfirmTextWatcher enable the next button once text is typed,
 * and hands the click to NextClickListener, whose request shows LoginingDialog while it runs.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;

import unnamed.UserManager;

public class SafetyVerificationActivity extends BaseActivity {

    public static class LoginingDialog extends ProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.progress_verify);
        }
    }

    @ViewId(R.id.current_account)
    private TextView currentAccountView;
    /**
     * Package-private so the watcher and the click listener can read this field and the button
     * directly.
     */
    @ViewId(R.id.password_confirm)
    EditText passwordConfirmView;
    @ViewId(R.id.btn_next)
    Button nextBtn;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_safety_verification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.currentAccountView.setText(UserManager.getInstance().getAccount());
        this.passwordConfirmView.addTextChangedListener(new ConfirmTextWatcher(this));
        this.nextBtn.setOnClickListener(new NextClickListener(this));
        // Starts disabled because the field begins empty and the watcher only acts once the text
        // changes.
        this.nextBtn.setEnabled(false);
    }
}
