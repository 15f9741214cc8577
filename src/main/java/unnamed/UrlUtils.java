package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;

public class UrlUtils {
    public static String normalizeUrl(String url) {
        String output = url;
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                return httpUrl.toString();
            }
        }
        return output;
    }

    /** Splits at the first '?': {"http://a/b", "x=1"}; without a query the second part is "". */
    public static String[] splitUrl(String url) {
        int index = url.indexOf('?');
        if (index < 0) {
            return new String[]{url, ""};
        }
        return new String[]{url.substring(0, index), url.substring(index + 1)};
    }

    /** The reverse of splitUrl: an empty query leaves the URL without '?'. */
    public static String joinUrl(String host, String query) {
        return TextUtils.isEmpty(query) ? host : host + "?" + query;
    }

    /** The text as a URL query value (UTF-8). */
    public static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }
}
