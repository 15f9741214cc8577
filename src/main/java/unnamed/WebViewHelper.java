package unnamed;

import android.content.Context;
import android.webkit.CookieManager;

/** Prepares the app's web views before a page loads: cookies, such as the login ones, are kept. */
public class WebViewHelper {
    public static void init(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.flush();
    }
}
