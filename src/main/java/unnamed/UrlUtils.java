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
            return httpUrl.toString();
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

    /** Encodes a query value as UTF-8 form data: "a b&c" gives "a+b%26c". */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
