/*
 * Builds a 160×160 image URL on the static host from a stored image key, and returns anything that
 * already starts with "http" unchanged.
 */
package unnamed;

import android.text.TextUtils;

public class ImageUrlHelper {

    public static String getImageUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            return url;
        }
        return String.format("%s/api/images/%s?width=%d&height=%d",
                KeUrls.getStaticBaseUrl(), url, 160, 160);
    }

}
