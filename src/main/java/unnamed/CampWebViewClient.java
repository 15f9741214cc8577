package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web client of the training camp's web pages: tells the page's listener when a page starts and
 * finishes loading, and opens the app's own links (not http or https) through the router.
 */
public class CampWebViewClient extends WebViewClient {

    public interface Listener {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }

    private final Activity activity;
    private Listener listener;

    public CampWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        return Router.getInstance().open(activity, request.getUrl().toString());
    }
}
