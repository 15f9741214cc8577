/*
 * Runs a third-party OAuth login inside a WebView. onCreate loads the SSO page for the provider
 * type passed in the intent. The web client then checks each page start for the complete or cancel
 * URL. On completion it reads the deviceCheck, login and authorized flags from the decoded URL and
 * takes the server cookie, which it passes to doLogin. doLogin saves the user, then either fetches
 * learning phases to choose a config or goes straight to home syncing. All WebView cookies are
 * wiped whenever the activity pauses.
 */
package com.vallenix.android.kyzz.activity.portal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.constant.FbConstHelper;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.ui.FbWebClient;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.activity.base.BaseLoginActivity;
import com.vallenix.android.kyzz.activity.portal.LoginSsoListActivity.OAUTH_TYPE;
import com.vallenix.android.kyzz.api.LoginApi;
import com.vallenix.android.kyzz.api.profile.GetLearningPhaseApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.Phase;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginSsoActivity extends BaseActivity {
    /**
     * Both paths are matched with contains against the decoded page URL, and cancel is checked
     * only when complete is absent.
     */
    private static final String URL_COMPLETE = "/oauth/complete";
    private static final String URL_CANCEL = "/oauth/cancel";
    /**
     * The optional minus sign means "userId=-12" yields -12; a value beyond long range makes
     * Long.valueOf throw, which is caught where it is parsed.
     */
    private static final Pattern USER_ID_PATTERN = Pattern.compile("userId=(\\-?[\\d]+)");
    /**
     * The capture stops at the next ampersand, so "name=abc&x=1" gives "abc".
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("name=([^&]+)");

    @ViewId(R.id.web_view)
    private WebView webView;
    private OAUTH_TYPE type;

    /**
     * Overriding onPageStarted catches the redirect as soon as navigation to it begins.
     */
    private FbWebClient webClient = new FbWebClient(this, null) {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            try {
                // Decoding first lets the flags be matched in plain text; if decoding throws the
                // checked exception, the original url is matched as is.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                L.e(this, e);
            }

            if (url.contains(URL_COMPLETE)) {
                boolean login;
                boolean authorized;
                boolean deviceLimited = false;
                // deviceCheck=false takes precedence: it sets deviceLimited, and then only a toast
                // is shown, whatever the login and authorized flags say.
                if (url.contains("deviceCheck=false")) {
                    deviceLimited = true;
                    login = false;
                    authorized = false;
                } else if (url.contains("login=true")) {
                    login = true;
                } else if (url.contains("login=false")) {
                    login = false;
                } else {
                    login = false;
                    L.e(this, "parse login failed, url=" + url);
                }
                if (url.contains("authorized=true")) {
                    authorized = true;
                } else if (url.contains("authorized=false")) {
                    authorized = false;
                } else {
                    authorized = false;
                    L.e(this, "parse authorized failed, url=" + url);
                }

                // Outcome table: device limited shows a toast; authorized with a cookie calls
                // doLogin when login=true and otherwise shows the failure dialog; anything else
                // shows oauth_failed. For example, "authorized=true&login=false" with a cookie
                // shows the dialog.
                if (deviceLimited) {
                    UIUtils.toast(R.string.login_device_limited);
                } else {
                    Matcher m;
                    m = NAME_PATTERN.matcher(url);
                    String name = null;
                    if (m.find()) {
                        name = m.group(1);
                    }

                    Long userId = null;
                    // userId is parsed only when login is true, and a failure is only logged;
                    // doLogin does not receive it.
                    if (login) {
                        try {
                            m = USER_ID_PATTERN.matcher(url);
                            if (m.find()) {
                                userId = Long.valueOf(m.group(1));
                            }
                        } catch (Throwable e) {
                            L.e(this, e);
                        }
                        if (userId == null) {
                            L.e(this, "parse userId failed, url=" + url);
                        }
                    }
                    CookieManager cookieManager = CookieManager.getInstance();
                    // The OAuth pages leave a session cookie for the server root, and that cookie
                    // string becomes LoginApi's credential.
                    String strCookie = cookieManager.getCookie(FbConstHelper.getUrlConst().getServerRootUrl());
                    if (authorized && strCookie != null) {
                        if (login) {
                            doLogin(strCookie);
                        } else {
                            onLoginSsoFailed();
                        }
                    } else {
                        UIUtils.toast(R.string.oauth_failed);
                    }
                }
            } else if (url.contains(URL_CANCEL)) {
                // Cancel hands RESULT_CANCELED back to the caller and closes the page.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry an OAUTH_TYPE under "type", because its name builds the SSO page
        // URL below.
        type = (OAUTH_TYPE) getIntent().getSerializableExtra("type");
        webView.setWebViewClient(webClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        String url = ApeUrl.ssoLoginPageUrl(type.getName());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any page still loading when the activity goes away.
        webView.stopLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();

        CookieManager cookieManager = CookieManager.getInstance();
        // Clearing and syncing on every pause means a later attempt starts without the previous
        // provider session.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Exchanges the SSO cookie for a User through LoginApi. Success saves the user as the
     * logged-in account before any further step, so a later phase-fetch failure leaves that user
     * saved.
     */
    private void doLogin(String strCookie) {
        LoginApi loginApi = new LoginApi(strCookie) {

            @Override
            protected void onSuccess(User user) {
                getUserLogic().saveLoginUser(user.getEmail(), user, true);
                // Only non-vallenix configs query learning phases. The vallenix config goes straight to
                // syncing.
                if (!AppConfig.getInstance().isVallenix()) {
                    // 以下是新登录的相关处理步骤
                    GetLearningPhaseApi getLearningPhaseApi = new GetLearningPhaseApi() {
                        @Override
                        protected void onSuccess(List<Phase> phaseList) {
                            // phaseNum counts active phases, phaseId keeps the id of the last
                            // active one seen, and lastPhaseId keeps the id of the last phase
                            // flagged isLast. Every phase's active state is also written to the
                            // pref store.
                            int phaseNum = 0;
                            int lastPhaseId = 0;
                            int phaseId = 0;
                            for (Phase phase : phaseList) {
                                DataSource.getInstance().getPrefStore().setPhaseToActive(phase.getId(), phase.isActive());
                                if (phase.isLast()) {
                                    lastPhaseId = phase.getId();
                                }
                                if (phase.isActive()) {
                                    ++phaseNum;
                                    phaseId = phase.getId();
                                }
                            }
                            // A phase flagged last wins; otherwise exactly one active phase is
                            // chosen automatically; otherwise the user picks. For example, two
                            // active phases and none flagged last give phaseNum 2, which opens the
                            // selection screen. A last-phase id of 0 is indistinguishable from
                            // none.
                            if (lastPhaseId != 0) {
                                // Switching phase resets the course-set URL prefix, stores that
                                // phase's config file name and reloads the config before syncing
                                // home, so the sync runs against the new config.
                                CourseSetUrl.resetPrefix();
                                DataSource.getInstance().getPrefStore().setConfigFileName(BaseLoginActivity.getConfigName(lastPhaseId));
                                AppConfig.getInstance().reloadConfig();
                                HomeSynchronizer.updateAndCheckAll(getActivity(), true);
                            } else if (phaseNum == 1) { // 默认选中
                                CourseSetUrl.resetPrefix();
                                DataSource.getInstance().getPrefStore().setConfigFileName(BaseLoginActivity.getConfigName(phaseId));
                                AppConfig.getInstance().reloadConfig();
                                HomeSynchronizer.updateAndCheckAll(getActivity(), true);
                            } else {
                                ActivityUtils.toLearningPhaseSelectActivity(getActivity(), true, false);
                            }
                        }

                        @Override
                        protected void onFailed(ApiException exception) {
                            super.onFailed(exception);
                            L.e(getActivity(),exception);
                            ActivityUtils.afterLoginSsoFailed(getActivity());
                            UIUtils.toast(R.string.tip_login_failed);
                        }
                    };
                    getLearningPhaseApi.call(getActivity());
                } else {
                    HomeSynchronizer.updateAndCheckAll(getActivity(), true);
                }
            }

            @Override
            public void onFailed(ApiException exception) {
                L.e(this, exception);
                UIUtils.toast(R.string.oauth_failed);
            }
        };
        loginApi.call(getActivity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 returning RESULT_CANCELED reloads the SSO page so the user can try again.
        if (requestCode == 3 && resultCode == RESULT_CANCELED) {
            String url = ApeUrl.ssoLoginPageUrl(type.getName());
            webView.loadUrl(url);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    private void onLoginSsoFailed() {
        // Records the failure statistic, then shows a translucent dialog. Only the confirm button
        // calls afterLoginSsoFailed; dismissing the cancelable dialog by other means skips that
        // call.
        getStatistics().logLoginSsoFailed();

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login_sso_failed, null);

        TextView btn_confirm = (TextView) contentView.findViewById(R.id.dialog_btn_cofirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityUtils.afterLoginSsoFailed(getActivity());
            }
        });
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.show();
    }
}
