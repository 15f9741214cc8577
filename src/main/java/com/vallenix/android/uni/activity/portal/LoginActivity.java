/*
 * Shows the login form reached from the portal page: it titles the back bar, fills the account
 * field when the launching intent carries an "account" extra, and on back returns to the portal
 * page in a fresh task.
 */
package com.vallenix.android.uni.activity.portal;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseLoginActivity;
import com.vallenix.android.uni.ui.bar.BackBar;

import unnamed.ActivityUtils;

/**
 * 从登录/注册页push过来
 */
public class LoginActivity extends BaseLoginActivity {
    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @Override
    protected final int getLayoutId() {
        return R.layout.portal_activity_login;
    }

    @Override
    public void onBackPressed() {
        // Clearing the task before starting a new one leaves the portal page as the only activity,
        // so back does not land on the screens that came before login.
        Intent intent = new Intent(this, LoginRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(this, intent, true);
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_out);
        // The portal page is started first, and then the base back handling runs.
        super.onBackPressed();
    }

    @Override
    protected final void bindListeners() {
        // The base class binds its listeners first, so only the title is set here.
        super.bindListeners();

        titleBar.setTitle(getString(R.string.login));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is optional; without it the account field keeps whatever the base class put
        // there.
        if (getIntent().hasExtra("account")) {
            String account = getIntent().getStringExtra("account");
            accountInputView.getInputView().setText(account);
        }
    }
}
