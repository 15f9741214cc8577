/*
 * Hosts the account-deletion web page and reacts to calls from it. Through the hybridAccount
 * JavaScript bridge, the page can wipe the local session or jump to login. Back and close both go
 * through onBackPressed. Once the session is gone, onBackPressed opens the login route instead of
 * finishing, and the activity finishes when the login page broadcasts that it has started. The URL
 * is chosen by app config, and AccountUrlConfig extras may rewrite it before loading.
 */
package com.vallenix.android.module.account.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.account.R;
import com.vallenix.android.webview.FbWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AccountUrlConfig;
import unnamed.BroadcastRegistry;
import unnamed.LoginFlow;
import unnamed.PageWebViewClient;
import unnamed.ProgressDialog;
import unnamed.Router;
import unnamed.SchemeHelper;
import unnamed.UserSession;
import unnamed.WebViewHelper;

public class DestroyAccountWebActivity extends BaseActivity {
    @BindView(R.id.web_view)
    protected FbWebView webView;

    @BindView(R.id.title_bar)
    protected TitleBar titleBar;
    private String url;

    @Override
    public int getLayoutResId() {
        return R.layout.account_user_destroy_account_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = buildDestroyUrl();
        setupTitleBar();
        setupWebView();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Registers for the login-start broadcast that closes this screen.
        return super.createBroadcastRegistry().addReceiver("login.page.started", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("login.page.started".equals(intent.getAction())) {
            finish();
        }
        // The base handler still runs for every broadcast, including this one.
        super.onBroadcast(intent);
    }

    private void setupTitleBar() {
        titleBar.setTitle(getString(R.string.account_user_destroy_account_title));
        titleBar.setRightText(getString(R.string.close));
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public boolean onBackClick() {
                onBackPressed();
                return true;
            }

            @Override
            public void onRightClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After destroyAccount has cleared the session, closing opens login instead of simply
        // finishing. This screen then closes on the login.page.started broadcast.
        if (!UserSession.getInstance().isLogin()) {
            dialogManager.showProgress(getSelf(), null);
            Router.getInstance().open(getSelf(), "/login/router");
        } else {
            finish();
        }
    }

    private void setupWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents follows the app debug flag; the API needs KitKat
            // or later.
            WebView.setWebContentsDebuggingEnabled(FbAppConfig.getInstance().isDebug());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, a secure page is allowed to load some insecure content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        new PageWebViewClient(this).setPageListener(new PageWebViewClient.PageListener() {
            ProgressDialog progressDialog;

            @Override
            public void onPageStarted2(WebView view, String url) {
                // A new dialog is created on every page start, and onPageFinished2 relies on one
                // having been created.
                progressDialog = new ProgressDialog(getSelf(), getDialogManager());
                progressDialog.show();
            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        new AccountJsBridge(webView).bindJsInterface();
        WebViewHelper.init(this);

        // When extras are configured, they may rewrite the URL before it loads.
        if (AccountUrlConfig.getInstance().getExtras() != null) {
            url = AccountUrlConfig.getInstance().getExtras().apply(url);
        }
        webView.loadUrl(url);
        // Reports the page load to the analytics helper.
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    private String buildDestroyUrl() {
        if (FbAppConfig.getInstance().isDev()) {
            return SchemeHelper.getScheme() + "www.test-site.example/fpr/acc-center/logout";
        } else {
            return SchemeHelper.getScheme() + "";
        }
    }

    static class AccountJsBridge {
        private WebView webView;

        public AccountJsBridge(WebView webView) {
            this.webView = webView;
        }

        public void bindJsInterface() {
            // Page script reaches the annotated methods below as window.hybridAccount.
            webView.addJavascriptInterface(this, "hybridAccount");
        }

        @JavascriptInterface
        public void destroyAccount() {
            // Clears the session, empties the token and saves it. The page itself stays open until
            // the user closes it, which then leads to login through onBackPressed.
            LoginFlow.trackLogout("destroy account");
            UserSession.getInstance().clearSession();
            UserSession.getInstance().setToken("");
            UserSession.getInstance().save();
        }

        @JavascriptInterface
        public void toLoginRegisterPage() {
            // The WebView's context must be an FbActivity; any other context throws
            // ClassCastException here.
            FbActivity activity = (FbActivity) webView.getContext();
            // JavaScript bridge methods run on a WebView background thread, so the dialog and
            // routing are posted to the main thread.
            activity.runOnUiThread(() -> {
                activity.getDialogManager().showProgress(activity, null);
                Router.getInstance().open(activity, "/login/router");
            });
        }
    }

}
