/*
 * Passes http-prefixed paths through unchanged; any other path, even an empty one, becomes a
 * 160x160 thumbnail URL on the static host.
 */
package unnamed;

import android.text.TextUtils;

public class ImageUrls {
    public static String getThumbnailUrl(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            return path;
        }
        return String.format("%s/api/images/%s?width=%d&height=%d", KeUrls.getStaticBaseUrl(), path, 160, 160);
    }
}
