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
}
