/*
 * Base activity for one-tap phone-number authorisation through PhoneNumberAuthHelper. onCreate
 * shows a progress dialog, registers the token listener, applies the UI and XML layout configs,
 * then asks the helper for a login token. The listener routes results to the hooks bindWithToken,
 * onAuthFailed, closePage and onAuthCancelled, which subclasses fill in. privacyAgreed is shared
 * state that subclass views set, and a token is passed on only while it is true.
 */
package com.vallenix.android.module.kaoyan.login.auth;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.login.R;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import unnamed.AccountManager;
import unnamed.AccountUrlConfig;
import unnamed.WindowUtils;

abstract class BaseAuthActivity extends BaseActivity {
    /**
     * Read once when the activity object is constructed, so a phone changed in AccountManager
     * afterwards is not seen here.
     */
    protected final String phone = AccountManager.getInstance().getPhone();
    /**
     * Starts false on every creation; subclass views set it, and it is checked both when a token
     * arrives and on UI click code 700002.
     */
    protected boolean privacyAgreed = false;
    private PhoneNumberAuthHelper authHelper;
    /**
     * numberFieldY and logBtnY are filled by subclasses inside createUiConfig, which initAuthUi
     * calls before createRegisterXmlConfig, so the XML config can read them.
     */
    protected int numberFieldY;
    protected int logBtnY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every API level except 8.0 (O); createUiConfig makes the matching
        // exception for the SDK page.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Shown with an empty message until the SDK reports its auth page shown (600001).
        dialogManager.showProgress(this, "");

        // Order matters: initTokenListener creates authHelper, which initAuthUi and the token
        // request then use, so swapping these calls would dereference a null helper.
        initTokenListener();
        initAuthUi();
        authHelper.getLoginToken(BaseAuthActivity.this, 2000);
        authHelper.setUIClickListener((code, context, jsonObj) -> onUiClick(code, context, jsonObj));
    }

    /**
     * Only code 700002 is handled, and only while privacy is not agreed: the SDK's login loading
     * is hidden. Every other code is ignored.
     */
    private void onUiClick(String code, Context context, String jsonObj) {
        if ("700002".equals(code)) {
            if (!privacyAgreed) {
                authHelper.hideLoginLoading();
            }
        }
    }

    protected void closePage() {
        finish();
    }

    private void initTokenListener() {
        TokenResultListener tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String jsonObj) {
                // If parsing fails, tokenRet stays null and no branch runs.
                TokenRet tokenRet = null;
                try {
                    tokenRet = TokenRet.fromJson(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet != null) {
                    switch (tokenRet.getCode()) {
                        case "600000": // 返回登录Token成功
                            // Without agreement the token is dropped after the toast and
                            // bindWithToken is not called.
                            if (!privacyAgreed) {
                                ToastUtils.showShort(R.string.kaoyan_login_privacy_warn_tip);
                            } else {
                                bindWithToken(tokenRet.getToken());
                            }
                            break;
                        // The auth page is shown: the progress goes, then onAuthCancelled, which
                        // does nothing unless a subclass overrides it.
                        case "600001":
                            dialogManager.dismissProgress();
                            onAuthCancelled();
                            break;
                    }
                }
            }

            @Override
            public void onTokenFailed(String jsonObj) {
                // Any result other than code 700000, including one that fails to parse, falls
                // through to onAuthFailed; 700000 closes the page instead.
                TokenRet ret = null;
                try {
                    ret = TokenRet.fromJson(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret != null) {
                    String code = ret.getCode();
                    if ("700000".equals(code)) {
                        closePage();
                        return;
                    }
                }
                onAuthFailed();
            }
        };

        //  初始化登录验证组件
        authHelper = PhoneNumberAuthHelper.getInstance(this, null);
        authHelper.setAuthSDKInfo(AccountUrlConfig.getInstance().getPrivacyUrl());
        authHelper.setAuthListener(tokenListener);
    }

    protected abstract void bindWithToken(String token);

    protected abstract void onAuthFailed();

    /**
     * Optional hook; the base version does nothing.
     */
    protected void onAuthCancelled() {
    }

    private void initAuthUi() {
        AuthUIConfig.Builder authUiConfig = createUiConfig();
        authHelper.setAuthUIConfig(authUiConfig.create());

        // Any XML or view configs registered earlier are removed before this activity's layout is
        // added.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        AuthRegisterXmlConfig.Builder registerXmlConfig = createRegisterXmlConfig();
        authHelper.addAuthRegisterXmlConfig(registerXmlConfig.build());
    }

    protected abstract AuthRegisterXmlConfig.Builder createRegisterXmlConfig();

    protected AuthUIConfig.Builder createUiConfig() {
        // On 8.0 the SDK page takes the orientation of the activity behind it, matching the skip
        // in onCreate; on every other level it uses sensor portrait.
        int orientation = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_BEHIND
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The SDK's own checkbox is hidden and its privacy state starts unchecked, so agreement is
        // tracked through privacyAgreed instead.
        return new AuthUIConfig.Builder()
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(true)
                .setNumberSize(20)
                .setNumberColor(getResources().getColor(R.color.fb_black))
                .setLogBtnText(getString(R.string.account_login_quick_login))
                .setLogBtnWidth(275)
                .setLogBtnHeight(50)
                .setLogBtnTextSize(17)
                .setLogBtnTextColor(getResources().getColor(R.color.white_default))
                .setLogBtnBackgroundPath("btn_blue_round")
                .setProtocolLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setPrivacyOffsetY_B(25)
                .setPrivacyBefore(getString(R.string.kaoyan_login_divider_and))
                .setAppPrivacyColor(getResources().getColor(R.color.fb_gray), getResources().getColor(R.color.fb_blue))
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setSloganHidden(true)
                .setNavHidden(true)
                .setSwitchAccHidden(true)
                .setScreenOrientation(orientation)
                .setWebNavColor(getResources().getColor(R.color.white_default))
                .setWebNavTextColor(getResources().getColor(R.color.black_default))
                .setWebNavReturnImgPath("title_bar_back");
    }

    @Override
    public final void finish() {
        // authHelper is null only if finish runs before initTokenListener; otherwise the SDK page
        // is quit before the activity finishes. Being final, subclasses cannot skip this step.
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops the helper from holding it, and the listener refers to this
        // activity.
        if (authHelper != null) {
            authHelper.setAuthListener(null);
        }
    }

    @Override
    public final int getBackgroundColorRes() {
        return R.color.transparent;
    }

    @Override
    public final void initStatusBar() {
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public final boolean isHomeRedirectEnabled() {
        return false;
    }

    @Override
    public final int getLayoutResId() {
        // Returns 0 as the layout resource, alongside a transparent background, so the activity
        // supplies no layout of its own.
        return 0;
    }
}
