/*
 * Exposes scan() to page scripts as the hybridQr object. It routes the hosting activity to /scan
 * with returnScanResult set and request code 101, and does nothing when the WebView's context is
 * not an Activity.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class QrJsBridge {
    private final Activity activity;

    public QrJsBridge(WebView targetWebView) {
        activity = targetWebView.getContext() instanceof Activity
                ? (Activity) targetWebView.getContext() : null;
        targetWebView.addJavascriptInterface(this, "hybridQr");
    }

    @JavascriptInterface
    public void scan() {
        if (activity == null) {
            return;
        }
        Router.getInstance().open(activity, new RouteRequest.Builder()
                .setUrl("/scan")
                .putParam("returnScanResult", true)
                .setRequestCode(101)
                .build()
        );
    }
}
