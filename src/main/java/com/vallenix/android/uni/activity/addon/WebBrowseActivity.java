package com.vallenix.android.uni.activity.addon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;
import com.vallenix.android.webview.FbWebView;

/**
 * The in-app browser ("/browser"): shows the page at url, under a title bar with the given title
 * unless hasTitleBar is false. Back steps through the page history before it closes the screen.
 */
public class WebBrowseActivity extends BaseActivity {

    @RequestParam
    protected String url;
    @RequestParam
    protected String title;
    @RequestParam
    protected boolean hasTitleBar = true;

    private FbWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.title_bar).setVisibility(hasTitleBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }

        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Without a url there is nothing to show.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.uni_web_browse_activity;
    }
}
