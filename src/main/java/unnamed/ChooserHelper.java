package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * File chooser of the web pages: opens the picker a page's file input asks for and hands the
 * picked files back to that page.
 */
public class ChooserHelper {

    private static final int REQUEST_CODE = 1002;

    private static final ChooserHelper INSTANCE = new ChooserHelper();

    private WebView attachedView;
    private ValueCallback<Uri[]> pendingCallback;

    public static ChooserHelper getInstance() {
        return INSTANCE;
    }

    public void attach(WebView webView, Context context) {
        this.attachedView = webView;
    }

    /**
     * True when the page's input names what it accepts, so the picker opens at once; false when
     * the user must first choose between camera and gallery.
     */
    public boolean handleFileChooser(WebView webView, WebChromeClient.FileChooserParams params) {
        if (params == null || webView != attachedView) {
            return false;
        }
        String[] types = params.getAcceptTypes();
        return types != null && types.length > 0 && !StringUtils2.isEmpty(types[0]);
    }

    /**
     * A picker still open is answered with nothing before the new one opens.
     */
    public void openChooser(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
                            WebChromeClient.FileChooserParams params) {
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
        }
        pendingCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pendingCallback = null;
            callback.onReceiveValue(null);
        }
    }

    /**
     * True for the picker's own result, which is handed to the page that asked.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            pendingCallback = null;
        }
        return true;
    }
}
