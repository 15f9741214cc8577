/*
 * Appends shared query parameters to a URL: the app version name unless "version" appears anywhere
 * in it, then deviceType=2, then hav from FavoriteQuizSync. Each is joined with ? or &, depending
 * on whether a ? is already present.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class CommonUrlHelper {

    public static String appendCommonParams(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        if (!url.contains("version")) {
            String format = url.contains("?") ? "%s&version=%s" : "%s?version=%s";
            url = String.format(format, url, FbAppConfig.getInstance().getVersionName());
        }
        // For example, "/page" becomes "/page?version=V&deviceType=2&hav=S". A second call adds
        // deviceType and hav again, since only version is checked.
        if (url.contains("?")) {
            url += "&deviceType=2";
        } else {
            url += "?deviceType=2";
        }
        String hav = "hav=" + FavoriteQuizSync.getInstance().getSourceType();
        if (url.contains("?")) {
            url += "&" + hav;
        } else {
            url += "?" + hav;
        }
        return url;
    }
}
