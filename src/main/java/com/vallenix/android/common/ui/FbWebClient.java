package com.vallenix.android.common.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the older screens: pages load in the web view itself, and the progress view, when
 * there is one, shows while a page loads.
 */
public class FbWebClient extends WebViewClient {

    protected final Activity activity;
    private final View progressView;

    public FbWebClient(Activity activity, View progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
