/*
 * Lets page scripts call openPdf on the hybridFile object, which routes to /pdf/view with the
 * given URI as the pdfUri parameter.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class FileJsBridge {
    private final Activity activity;

    public FileJsBridge(WebView targetWebView) {
        activity = ContextUtils2.getActivity(targetWebView);
        targetWebView.addJavascriptInterface(this, "hybridFile");
    }

    @JavascriptInterface
    public void openPdf(String pdfUri) {
        // A null activity from ContextUtils2 makes the call a silent no-op.
        if (activity == null) {
            return;
        }
        Router.getInstance().open(activity, new RouteRequest.Builder()
                .setUrl("/pdf/view")
                .putParam("pdfUri", pdfUri)
                .build()
        );
    }
}
