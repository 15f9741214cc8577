package unnamed;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The device's web user agent, sent as device_ua once the user has agreed to the privacy terms.
 */
public class UserAgentProvider {

    /**
     * Falls back to the system http.agent property where the WebView can't give one.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }
}
