/*
 * Shows an article page in a web view, with a liked-users strip, a related-item card and comment
 * header state beside it. loadArticle creates a Handler and a pending runnable, configures the web
 * view through setupWebView, optionally caps its height, and then loads the URL. Each
 * onPageFinished restarts a 100 ms delay in scheduleLoad; when that delay expires,
 * notifyLoadFinished sets loaded once and reports to the PageLoadListener. The loaded flag also
 * gates link handling in openUrl, and error callbacks for the main URL set loadFailed, which
 * notifyLoadFinished reads. Bound view fields exist only after init inflates the layout.
 */
package com.vallenix.android.moment.article.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.likedusers.LikedUsersView;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.webview.FbWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ExternalAppLauncher;
import unnamed.FavoriteQuizSync;
import unnamed.FullScreenChromeClient;
import unnamed.FullScreenHelper;
import unnamed.PageWebViewClient;
import unnamed.RecommendInfoViewCreator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.ViewUtils;
import unnamed.WebViewHelper;

public class ArticleDetailView extends FbLinearLayout {
    @BindView(R.id.comment_title)
    View commentTitleView;
    /**
     * Set to true by the error callbacks when the failing request is the page's own URL; it is set
     * to false only in the constructor.
     */
    private boolean loadFailed;
    /**
     * Becomes true once, the first time notifyLoadFinished runs; until then openUrl reports every
     * URL as unhandled.
     */
    private boolean loaded;
    @BindView(R.id.liked_users_view)
    LikedUsersView likedUsersView;
    @BindView(R.id.no_comment)
    TextView noCommentView;
    /**
     * Created in loadArticle with the no-argument Handler constructor, so it posts to the looper
     * of the thread that called loadArticle; null before that call.
     */
    private Handler handler;
    /**
     * The runnable that scheduleLoad removes and reposts; it calls notifyLoadFinished with the
     * article id and listener captured by loadArticle.
     */
    private Runnable pendingLoad;
    @BindView(R.id.related_object_container)
    ViewGroup relatedObjectContainer;
    @BindView(R.id.related_object_content)
    ViewGroup relatedObjectContent;
    @BindView(R.id.web_view)
    FbWebView webView;
    /**
     * Built from the activity and the two views passed to the constructor, and handed to the
     * FullScreenChromeClient in setupWebView.
     */
    private FullScreenHelper webViewHelper;

    public static class EnlargeBridge {
        @JavascriptInterface
        public void enlarge(String str) {
        }
    }

    /**
     * onWebViewReady fires inside setupWebView before the URL loads, onPageStart fires on every
     * page start, and the other two come from notifyLoadFinished.
     */
    public interface PageLoadListener {
        void onLoadError();

        void onLoadSuccess();

        void onPageStart();

        void onWebViewReady(WebView webView);
    }

    public static class PlayerBridge {
        @JavascriptInterface
        public void next(long j, long j2) {
        }

        @JavascriptInterface
        public void pause() {
        }

        @JavascriptInterface
        public void play() {
        }

        @JavascriptInterface
        public void playList(long j, long j2) {
        }

        @JavascriptInterface
        public void prev(long j, long j2) {
        }

        @JavascriptInterface
        public void setPlayMode(int i) {
        }

        @JavascriptInterface
        public void setPlayRate(float f) {
        }

        @JavascriptInterface
        public void setProgress(int i) {
        }

        @JavascriptInterface
        public void toastTimerList() {
        }

        @JavascriptInterface
        public void toastVIP() {
        }
    }

    public static class PageRenderBridge {
        @JavascriptInterface
        public void domReady() {
        }

        @JavascriptInterface
        public void renderEnd() {
        }
    }

    public static class LectureBridge {
        @JavascriptInterface
        public void jumpToLecture(String str, String str2) {
        }
    }

    public ArticleDetailView(FbActivity fbActivity, View view, ViewGroup viewGroup) {
        super(fbActivity);
        this.loadFailed = false;
        this.loaded = false;
        this.webViewHelper = new FullScreenHelper(fbActivity, view, viewGroup);
    }

    @Override
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        // ButterKnife.bind constructs ArticleDetailView_ViewBinding, which fills the @BindView
        // fields from the inflated layout; those fields are null before this runs.
        ButterKnife.bind(this, layoutInflater.inflate(R.layout.moment_article_detail_view, this));
    }

    public void setLikedUsers(List<UserInfo> users, int likeCount) {
        this.likedUsersView.showLikedUsers(users, likeCount);
    }

    public void showRelatedObject(FbActivity fbActivity, RecommendInfo recommendInfo, String cardName) {
        // A null info hides the card entirely. A non-null info whose creator returns null leaves
        // the container's visibility and old content unchanged.
        if (recommendInfo == null) {
            this.relatedObjectContainer.setVisibility(View.GONE);
            return;
        }
        View relatedView = new RecommendInfoViewCreator(fbActivity).createView(recommendInfo, cardName);
        if (relatedView != null) {
            this.relatedObjectContainer.setVisibility(View.VISIBLE);
            // Clearing first means repeated calls replace the card instead of stacking several.
            this.relatedObjectContent.removeAllViews();
            ViewUtils.addViewMatchWidth(this.relatedObjectContent, relatedView);
        }
    }

    /**
     * Must run before the page can finish loading, because scheduleLoad uses the handler and
     * runnable created here.
     */
    public void loadArticle(final long articleId, String url, final PageLoadListener pageLoadListener, boolean showBanner) {
        this.handler = new Handler();
        this.pendingLoad = new Runnable() {
            public void run() {
                ArticleDetailView.this.runLoadCallback(articleId, pageLoadListener);
            }
        };
        setupWebView(pageLoadListener);
        WebViewHelper.init(getContext());
        if (showBanner) {
            // Limit the web view to two thirds of the screen height.
            ViewGroup.LayoutParams layoutParams = this.webView.getLayoutParams();
            // Multiplying before dividing keeps integer precision: a screen height of 1001 px
            // gives 2002 / 3 = 667 px, whereas 1001 / 3 * 2 would give 666.
            layoutParams.height = (ScreenUtils.getScreenHeight() * 2) / 3;
            this.webView.setLayoutParams(layoutParams);
        }
        this.webView.loadUrl(url);
        // Passes the same URL to the Sensors Data auto-track helper after the load has been
        // started.
        SensorsDataAutoTrackHelper.loadUrl2(this.webView, url);
    }

    private void runLoadCallback(long articleId, PageLoadListener pageLoadListener) {
        notifyLoadFinished(articleId, pageLoadListener);
    }

    private void setupWebView(final PageLoadListener pageLoadListener) {
        this.webView.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the app's debug flag; the check matches API 19, where this
            // static method first appeared.
            FbWebView.setWebContentsDebuggingEnabled(FbAppConfig.getInstance().isDebug());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content modes are only available on API 21 and
            // above.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (pageLoadListener != null) {
            // Called before the download listener and clients are installed, so at that point the
            // listener sees a web view with only focus and settings applied.
            pageLoadListener.onWebViewReady(this.webView);
        }
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are not handled inside the web view; they are forwarded to onDownload.
                ArticleDetailView.this.onDownload(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
        PageWebViewClient webViewClient = new PageWebViewClient(getContext()) {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                if (pageLoadListener != null) {
                    pageLoadListener.onPageStart();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only errors for the page's own URL count, so a failing sub-resource such as an
                // image leaves loadFailed false.
                if (webView.getUrl().equals(failingUrl)) {
                    ArticleDetailView.this.loadFailed = true;
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Applies the same main-URL check to the request-based callback, limited here to
                // API 23 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && webView.getUrl().equals(webResourceRequest.getUrl().toString())) {
                    ArticleDetailView.this.loadFailed = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                // HTTP error responses for the main URL also mark the load as failed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webView.getUrl().equals(webResourceRequest.getUrl().toString())) {
                    ArticleDetailView.this.loadFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // onPageFinished can fire several times for one load; scheduleLoad collapses these
                // so that notification waits until the finishes stop for 100 ms.
                ArticleDetailView.this.scheduleLoad();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the request instead of proceeding with it.
                sslErrorHandler.cancel();
            }
        };
        this.webView.setWebViewClient(webViewClient);
        // Each URL the client filters goes through openUrl, which answers false until the page has
        // loaded.
        webViewClient.setUrlFilter(url -> ArticleDetailView.this.openUrl(url));
        FullScreenChromeClient fullScreenChromeClient = new FullScreenChromeClient();
        fullScreenChromeClient.setFullScreenHelper(this.webViewHelper);
        // The chrome client gets the FullScreenHelper so that its full-screen handling uses the
        // views passed to the constructor.
        this.webView.setWebChromeClient(fullScreenChromeClient);
    }

    private void onDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the URL is used; the user agent, disposition, MIME type and length are ignored.
        ExternalAppLauncher.openUrl(getContext(), url);
    }

    // Links are only intercepted after the page has finished loading.
    private Boolean openUrl(String url) {
        if (!this.loaded) {
            return Boolean.valueOf(false);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Router.getInstance().open(getContext(), new RouteRequest.Builder().setUrl("/browser").putParam("url", url).build());
            return Boolean.valueOf(true);
        }
        // Any other scheme goes to the FavoriteQuizSync opener, and that opener's boolean result
        // is returned unchanged.
        return Boolean.valueOf(FavoriteQuizSync.getInstance().getOpener().open(getContext(), url));
    }

    private synchronized void notifyLoadFinished(long articleId, PageLoadListener pageLoadListener) {
        // The method is synchronized, and loaded is checked and set together, so the listener is
        // notified at most once however often the runnable fires.
        if (!this.loaded) {
            this.loaded = true;
            if (pageLoadListener != null) {
                pageLoadListener.onLoadSuccess();
            }
            if (!this.loadFailed && pageLoadListener != null) {
                pageLoadListener.onLoadError();
            }
        }
    }

    // Reports the load a short while after the last page finish, restarting the delay on each finish.
    private void scheduleLoad() {
        // Removing before posting restarts the delay: finishes at 0 ms and 60 ms produce a single
        // run at 160 ms instead of two.
        this.handler.removeCallbacks(this.pendingLoad);
        this.handler.postDelayed(this.pendingLoad, 100);
    }

    public void setCommentVisible(boolean visible) {
        // i starts at 0, which is View.VISIBLE, and 8 is View.GONE. The title therefore shows
        // exactly when visible is true, the opposite of noCommentView.
        int i = 0;
        this.noCommentView.setVisibility(visible ? View.GONE : View.VISIBLE);
        View view = this.commentTitleView;
        if (!visible) {
            i = 8;
        }
        view.setVisibility(i);
    }

    public WebView getWebView() {
        // Returns the bound web view, which is null before init has bound it.
        return this.webView;
    }
}
