/*
 * Passes the WebView's full-screen custom view requests to a FullScreenHelper, when one has been
 * set, before the default handling runs.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FullScreenChromeClient extends WebChromeClient {
    private FullScreenHelper fullScreenHelper;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Until setFullScreenHelper is called, only the default handling runs.
        if (fullScreenHelper != null) {
            fullScreenHelper.showCustomView(view, callback);
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (fullScreenHelper != null) {
            fullScreenHelper.hideCustomView();
        }
        super.onHideCustomView();
    }

    /**
     * Passing null stops the forwarding.
     */
    public void setFullScreenHelper(FullScreenHelper fullScreenHelper) {
        this.fullScreenHelper = fullScreenHelper;
    }
}
