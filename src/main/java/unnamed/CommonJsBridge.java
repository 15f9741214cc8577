/*
 * Exposes back() to page scripts as the hybridCommon object, and the call finishes the hosting
 * activity. It does nothing when the WebView's context is not an Activity.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class CommonJsBridge {
    private final Activity activity;

    public CommonJsBridge(WebView targetWebView) {
        activity = targetWebView.getContext() instanceof Activity
                ? (Activity) targetWebView.getContext() : null;
        targetWebView.addJavascriptInterface(this, "hybridCommon");
    }

    @JavascriptInterface
    public void back() {
        if (activity == null) {
            return;
        }
        // JavaScript interface methods run off the main thread, so finish is posted to the UI
        // thread.
        activity.runOnUiThread(activity::finish);
    }
}
