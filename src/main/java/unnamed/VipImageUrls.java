/*
 * Builds image URLs from keys on the static base URL and returns keys that already start with
 * "http" unchanged. One variant adds a fixed size, and the other returns null for an empty key.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 基于 KeUrls 获取
 */
public class VipImageUrls {

    public static String buildImageUrl(String imgKey) {
        if (TextUtils.isEmpty(imgKey) || !imgKey.startsWith("http")) {
            // Adds a fixed 160x160 size, so "abc" maps to the base URL followed by
            // "/api/images/abc?width=160&height=160".
            return String.format("%s/api/images/%s?width=%d&height=%d", KeUrls.getStaticBaseUrl(), imgKey, 160, 160);
        }
        return imgKey;
    }


    /**
     * 构建图片的url，imgKey 为null或""时返回 null
     */
    public static String buildNullableImageUrl(String imgKey) {
        if (TextUtils.isEmpty(imgKey) || !imgKey.startsWith("http")) {
            // Unlike buildImageUrl, an empty key gives null here and the URL carries no size
            // parameters.
            if (StringUtils.isEmpty(imgKey)) {
                return null;
            }
            return String.format("%s/api/images/%s", KeUrls.getStaticBaseUrl(), imgKey);
        }
        return imgKey;
    }
}
