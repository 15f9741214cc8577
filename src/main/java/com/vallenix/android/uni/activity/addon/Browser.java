package com.vallenix.android.uni.activity.addon;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.vallenix.android.webview.FbWebView;

import unnamed.FullScreenChromeClient;
import unnamed.FullScreenHelper;

/**
 * The page of a browsing screen: loads the URL in the screen's web view, shows a page's full-screen
 * video through the FullScreenHelper, and steps back through the page history before the screen
 * closes.
 */
public class Browser {

    private final FbWebView webView;

    public Browser(Activity activity, FbWebView webView, FullScreenHelper fullScreenHelper) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        FullScreenChromeClient chromeClient = new FullScreenChromeClient();
        chromeClient.setFullScreenHelper(fullScreenHelper);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Loads the page. With a floating bar the screen has already laid its window out under the
     * status bar, so the page starts at the top of the screen.
     */
    public void loadUrl(String url, boolean floatBar) {
        webView.loadUrl(url);
    }

    /** Goes one page back and returns true; false when the page has no history to go back to. */
    public boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** The page starts no activity for a result, so a result changes nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
