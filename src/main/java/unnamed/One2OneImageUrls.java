/*
 * Turns a relative image path into a 160×160 image URL on the static host, and leaves paths that
 * already start with http unchanged.
 */
package unnamed;

import android.text.TextUtils;

public class One2OneImageUrls {

    public static String getImageUrl(String path) {
        final int imageSize = 160;
        if (TextUtils.isEmpty(path) || !path.startsWith("http")) {
            final String host = KeUrls.getStaticBaseUrl();
            // For example, avatar/1.png becomes
            // <host>/api/images/avatar/1.png?width=160&height=160.
            return String.format("%s/api/images/%s?width=%d&height=%d", host, path, imageSize, imageSize);
        }
        return path;
    }

}
