/*
 * Login screen that supplies its layout to BaseLoginActivity, titles its back bar and, on back,
 * opens the login/register chooser.
 */
package com.vallenix.android.kyzz.activity.portal;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseLoginActivity;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class LoginActivity extends BaseLoginActivity {

    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @Override
    protected void initView() {
        // The title is set after super.initView, which runs first.
        super.initView();
        titleBar.setTitle(getString(R.string.login));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_activity_login;
    }

    @Override
    public void onBackPressed() {
        // Starts the chooser screen first, then lets the default back handling run.
        ActivityUtils.toLoginRegisterWithAnim(getActivity());
        super.onBackPressed();
    }
}
