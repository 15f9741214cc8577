/*
 * Entry screen with login, registration and partner-site login buttons, each logging a statistics
 * event before navigating. onCreate adds a long press on the title image that opens a host-change
 * dialog in builds AppConfig reports as not online, then calls initView. initView restyles the
 * buttons for Vallenix builds and attaches the click handlers.
 */
package com.vallenix.android.kyzz.activity.portal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.util.ViewUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.activity.register.RegisterMobileActivity;
import com.vallenix.android.kyzz.fragment.dialog.ChangeHostDialog;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class LoginRegisterActivity extends BaseActivity {

    @ViewId(R.id.text_login)
    private TextView btnLogin;
    @ViewId(R.id.text_register)
    private TextView btnRegister;
    @ViewId(R.id.login_sso)
    private TextView loginSso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds reported as online get no long-press handler on the title image, so the
        // host-change dialog cannot be reached.
        if (AppConfig.getInstance().isNotOnline()) {
            findViewById(R.id.image_title).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mContextDelegate.showDialog(ChangeHostDialog.class);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }
        // Runs after super.onCreate because initView dereferences the @ViewId-annotated buttons,
        // which must be set by then.
        initView();
    }

    private void initView() {
        // Vallenix builds restyle both buttons and make them 70% opaque.
        if (AppConfig.getInstance().isVallenix()) {
            btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_vallenix_bg_btn));
            btnRegister.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_vallenix_bg_btn));
            ViewUtils.setAlpha(btnLogin, 0.7f);
            ViewUtils.setAlpha(btnRegister, 0.7f);
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logButtonClick("引导页", "登录");
                ActivityUtils.toLogin(getActivity());
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logButtonClick("引导页", "免费注册账号");
                // Non-Vallenix builds start registration with learning-phase selection and record the
                // start time. Vallenix builds go to quiz selection when multi-quiz, otherwise
                // straight to mobile registration.
                if (!AppConfig.getInstance().isVallenix()) {
                    ActivityUtils.toLearningPhaseSelectActivity(getActivity(), false, true);
                    // Recorded only on this branch, using the current wall-clock time in
                    // milliseconds.
                    getDataSource().getPrefStore().setRegisterStartTimestamp(System.currentTimeMillis());
                } else if (AppConfig.getInstance().isMultiQuiz()) {
                    ActivityUtils.toQuizSelect(getActivity(), false, false, true);
                } else {
                    ActivityUtils.toActivity(getActivity(), RegisterMobileActivity.class);
                }
            }
        });
        loginSso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logButtonClick("引导页", "合作网站登录");
                // Uses LoginRegisterActivity.this because a plain this inside the listener would
                // refer to the anonymous OnClickListener.
                ActivityUtils.toActivity(LoginRegisterActivity.this, LoginSsoListActivity.class);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_activity_login_register;
    }

    @Override
    protected int getBackgroundColorRes() {
        return 0;
    }
}
