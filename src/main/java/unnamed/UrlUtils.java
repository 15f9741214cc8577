package unnamed;

import android.text.TextUtils;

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

    /** Splits at the first '?': the part before it, and the query after it ("" when there is none). */
    public static String[] splitUrl(String url) {
        int index = url.indexOf('?');
        if (index < 0) {
            return new String[]{url, ""};
        }
        return new String[]{url.substring(0, index), url.substring(index + 1)};
    }

    /** The url with the query after a '?', or the url alone when the query is empty. */
    public static String joinUrl(String url, String query) {
        return TextUtils.isEmpty(query) ? url : url + "?" + query;
    }
}
