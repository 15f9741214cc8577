/*
 * Appends app and version query parameters to URLs whose host is one of the app's own domains,
 * keeping any fragment at the end.
 */
package unnamed;

import android.net.Uri;

import com.vallenix.android.common.FbAppConfig;

public class UrlAppParams {

    public static String appendParams(String url) {
        // Empty input comes back unchanged.
        if (CollectionUtils2.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // only urls on the app's own domains get the params
        if (host != null && (host.contains("tutorapp.example") || host.contains("tutorapp-lab.example"))) {
            String paramsFmt = "app=%s&av=%s&kav=%s&hav=%s";
            String params = String.format(paramsFmt, FbAppConfig.getInstance().getAppSuffix(), 66, 25, 4);
            String fragment = "";
            // The fragment is cut off first so the params go before '#', then it is added back.
            // Example: "/a?x=1#top" becomes "/a?x=1&app=...#top".
            int hashIndex = url.indexOf('#');
            if (hashIndex >= 0) {
                fragment = url.substring(hashIndex);
                url = url.substring(0, hashIndex);
            }
            // The query is read from the parsed URI, so "?" is used only when the URL has no query
            // yet.
            if (CollectionUtils2.isEmpty(uri.getQuery())) {
                url += "?" + params;
            } else {
                url += "&" + params;
            }
            url += fragment;
        }
        return url;
    }
}
