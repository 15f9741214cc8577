/*
 * Shows one web page in a WebView, configured from intent extras. onCreate reads an optional
 * close_bar flag, a title and a url, then turns on JavaScript and database storage and sets a
 * client that shows a loading dialog when a page starts and dismisses it when it finishes. When a
 * url is given, cookies are synced into the WebView, the beforeLoadUrl hook runs, and only then
 * does the page load. Subclasses can override the hook and read the protected url field.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.kyzz.util.WebUtils;

public class WebBrowseActivity extends BaseActivity{

    /**
     * This empty subclass gives the loading dialog its own class, which the page client passes
     * both to show it and to dismiss it.
     */
    public static class WebLoadingDialog extends ProgressDialogFragment{}

    @ViewId(R.id.title_bar)
    protected BackBar titleBar;
    @ViewId(R.id.web_view)
    protected WebView webView;
    @ViewId(R.id.checked_left)
    private CheckedTextView checkedTextBack;

    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag defaults to false, so the back item keeps its normal background unless the
        // caller asks for the close style.
        boolean closeBar = getIntent().getBooleanExtra("close_bar", false);
        if (closeBar){
            checkedTextBack.setBackgroundResource(R.drawable.selector_bar_item_close);
        }

        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(title)){
            titleBar.setTitle(title);
        }

        webView.setWebViewClient(new InnerWebViewClient());

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDatabaseEnabled(true);

        // With no url nothing is loaded, the hook is skipped and the page stays empty.
        if (!TextUtils.isEmpty(url)) {
            WebUtils.syncCookieToWebView(this, url);
            beforeLoadUrl();
            webView.loadUrl(url);
        }
    }

    /**
     * This hook runs after the cookie sync and just before loadUrl. It is empty here.
     */
    protected void beforeLoadUrl(){

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_browse;
    }

    private class InnerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mContextDelegate.showDialog(WebLoadingDialog.class);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mContextDelegate.dismissDialog(WebLoadingDialog.class);
        }
    }
}
