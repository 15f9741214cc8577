/*
 * Portal page with two buttons, one for login and one for registration. Each button logs a click
 * statistic before opening the login flow or the mobile registration page. A long press on the
 * logo shows the device id in a toast and copies it to the clipboard. The page-show event is
 * logged at the end of onCreate, once the listeners are in place.
 */
package com.vallenix.android.uni.activity.portal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.uni.activity.register.RegisterMobileActivity;

import unnamed.ActivityUtils;
import unnamed.DeviceInfo2;
import unnamed.Statistics;

/**
 * 应用门户页面
 */
public class LoginRegisterActivity extends BaseActivity {
    @ViewId(R.id.logo)
    private View logoImageView;
    @ViewId(R.id.btn_login)
    private View btnLogin;
    @ViewId(R.id.btn_register)
    private View btnRegister;

    @Override
    protected final int getLayoutId() {
        return R.layout.portal_activity_login_register;
    }

    /**
     * This is not marked as an override; it returns 0 for every instance.
     */
    protected final int getHeaderType() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Statistics.getInstance().logClick(LoginRegisterActivity.this, "fb_login_btn");
                // The login flow is opened with no account values and a false flag, unlike
                // LoginActivity, which fills the account field only when an "account" extra is
                // present.
                ActivityUtils.toLogin((Activity) LoginRegisterActivity.this, (String) null, (String) null, false);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Statistics.getInstance().logClick(LoginRegisterActivity.this, "fb_registered_btn");
                ActivityUtils.toActivity((Context) LoginRegisterActivity.this, RegisterMobileActivity.class);
            }
        });

        logoImageView.setOnLongClickListener(new View.OnLongClickListener() {// 获取设备 id
            @Override
            public final boolean onLongClick(View v) {
                // The id is read on each long press rather than cached, so the toast and the
                // clipboard always carry the current value.
                String deviceId = DeviceInfo2.getInstance().getDeviceId();
                // The %s placeholder takes the raw device id, and the same string is put on the
                // clipboard below.
                String tip = String.format("设备号 %s 已经复制到粘贴板", deviceId);
                Toast.makeText(LoginRegisterActivity.this, tip, Toast.LENGTH_LONG).show();

                ((ClipboardManager) getBaseContext().getSystemService(CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("", deviceId));
                // Returning true consumes the long press, so the logo's normal click handling does
                // not also fire.
                return true;
            }
        });
        // This runs once per onCreate, so a recreated activity logs the event again.
        Statistics.getInstance().logEvent("initiate_page", "show", "");
    }
}
