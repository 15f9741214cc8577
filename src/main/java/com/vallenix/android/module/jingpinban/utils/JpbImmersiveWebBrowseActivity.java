/*
 * Shows a single web page full-screen, with a transparent status bar over the content and a back
 * icon drawn on top. onCreate rejects a missing url and picks the back icon from darkMode. It then
 * configures the WebView so that a progress dialog covers each page load, and loads the url once.
 * Back walks the WebView's history before closing, and the WebView is resumed, paused and
 * destroyed along with the activity.
 */
package com.vallenix.android.module.jingpinban.utils;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.webview.FbWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CacheHolder;
import unnamed.CollectionUtils2;
import unnamed.PageWebViewClient;
import unnamed.WebViewHelper;
import unnamed.WindowUtils;

public class JpbImmersiveWebBrowseActivity extends BaseActivity {
    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.web_view)
    FbWebView webView;
    @RequestParam
    protected String url;
    @RequestParam
    boolean darkMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing url closes the screen before any view setup, so initWebView never runs without
        // one.
        if (CollectionUtils2.isEmpty(url)) {
            ToastUtils.showShort("Illegal url");
            finish();
            return;
        }

        // Dark mode gets the white back icon; the default mode gets the regular title-bar icon.
        backIcon.setImageResource(darkMode ? R.drawable.video_back_white : R.drawable.title_bar_back);
        backIcon.setOnClickListener(v -> {
            JpbImmersiveWebBrowseActivity.this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initWebView();
    }

    private void initWebView() {
        // Remote debugging of page contents is switched on only in debug configurations, and only
        // on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FbWebView.setWebContentsDebuggingEnabled(FbAppConfig.getInstance().isDebug());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of the
            // WebView blocking all of them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        PageWebViewClient webViewClient = new PageWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webViewClient.setPageListener(new PageWebViewClient.PageListener() {
            @Override
            public void onPageStarted2(WebView view, String url) {
                // The loading dialog opens on each page start the client reports and stays up
                // until the matching finish callback dismisses it.
                JpbImmersiveWebBrowseActivity.this.dialogManager.showProgress(getSelf(), getString(R.string.loading));
            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                JpbImmersiveWebBrowseActivity.this.dialogManager.dismissProgress();
            }
        });
        if (!TextUtils.isEmpty(url)) {
            WebViewHelper.init(this);
            CacheHolder.getInstance().getCache().apply(url);
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        }
    }

    @Override
    public void onBackPressed() {
        // With no page history left the activity closes; otherwise back returns to the previous
        // page inside the WebView.
        if (!webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_web_browse_activity;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setImmersive(getWindow());
        // Dark mode pairs light status-bar text with the white back icon; otherwise dark text is
        // used.
        if (darkMode) {
            WindowUtils.setLightStatusBarText(getWindow());
        } else {
            WindowUtils.setDarkStatusBarText(getWindow());
        }
        WindowUtils.setStatusBarColor(getWindow(), android.R.color.transparent);
    }
}
