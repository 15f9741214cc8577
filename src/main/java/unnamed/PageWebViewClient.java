/*
 * Offers each URL the WebView navigates to first to Router, then to an optional urlFilter. It also
 * forwards page start and finish to a PageListener when one is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageWebViewClient extends WebViewClient {
    private Callback2<String, Boolean> urlFilter;
    private PageListener pageListener;
    private Context context;

    public PageWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Router router = Router.getInstance();
        RouteInterceptor interceptor = router.getInterceptor();
        // The Router interceptor is cleared for this open and restored on both branches, so the
        // URL is routed without it.
        router.setInterceptor(null);
        if (router.open(context, url)) {
            router.setInterceptor(interceptor);
            // Returning true stops the WebView from loading the URL, because Router handled it.
            return true;
        } else {
            router.setInterceptor(interceptor);
        }
        boolean result = false;
        // A filter that answers true also blocks the WebView's own load; with no filter, every URL
        // that Router did not handle loads normally.
        if (urlFilter != null && urlFilter.apply(url)) {
            result = true;
        }
        return result;
    }

    /**
     * 页面开始加载
     *
     * @param view    webview
     * @param url     地址
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            // The listener is called after the default handling.
            pageListener.onPageStarted2(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageListener != null) {
            pageListener.onPageFinished2(view, url);
        }
    }

    public void setUrlFilter(Callback2<String, Boolean> urlFilter) {
        this.urlFilter = urlFilter;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface PageListener {
        void onPageStarted2(WebView webView, String url);

        void onPageFinished2(WebView webView, String url);
    }
}
