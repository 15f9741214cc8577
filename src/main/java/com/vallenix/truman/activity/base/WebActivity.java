/*
 * Hosts a JavaScript-enabled WebView that loads the URL given in the intent extra "url". A
 * progress bar is reset and shown when a page starts, follows the load percentage, and is hidden
 * when the page finishes. Each URL the WebView is about to load is first passed to handleUrl,
 * which subclasses override to catch specific URLs. The title bar's finish action closes the
 * activity.
 */
package com.vallenix.truman.activity.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.truman.ui.bar.BackAndFinishBar;

public class WebActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;
    @ViewId(R.id.web_progress)
    protected ProgressBar progressView;
    @ViewId(com.vallenix.pdfrender.R.id.webview)
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView.getSettings().setJavaScriptEnabled(true);

        final WebActivity activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; the default
                // handleUrl returns false, so loading proceeds as normal.
                return activity.handleUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressView.setProgress(0);
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setProgress(100);
                progressView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and maps directly onto the bar.
                progressView.setProgress(newProgress);
            }
        });

        titleBar.setDelegate(new BackAndFinishBar.Delegate() {
            @Override
            public final void onBackClick() {
            }

            @Override
            public final boolean onFinishClick() {
                activity.finish();
                return true;
            }
        });

        String url = getIntent().getStringExtra("url");
        // A missing or empty extra leaves the page blank.
        if (null != url && !url.isEmpty()) {
            String message = "loadUrl: " + url;
            webView.loadUrl(url);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_web_new;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history before the activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.reload();
            finish();
        }
    }

    public void setTitle(CharSequence title) {
        titleBar.setTitle(title.toString());
    }

    public void setTitle(int titleId) {
        titleBar.setTitle(getString(titleId));
    }

    /**
     * Hook for subclasses: return true once a URL has been handled, so the WebView does not load
     * it.
     */
    public boolean handleUrl(WebView view, String url) {
        return false;
    }

}
