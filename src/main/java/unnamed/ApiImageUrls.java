/*
 * Builds image addresses for the API: a value that is non-empty and starts with "http" is returned
 * unchanged, and anything else is treated as an image id under ApiHosts.getBaseUrl() at
 * /api/images/, with width and height query parameters for the sized variants.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 图片资源相关的 URL 处理工具
 */

public class ApiImageUrls {

    /**
     * 获取基础尺寸的图片资源地址，指定宽高：160×160。
     */
    public static String getThumbnailUrl(String url) {
        int thumbnailSize = 160;

        // The prefix test also matches https, so full addresses never get size parameters.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            return url;
        }

        // A null or empty url fails the test above and is still formatted, so null yields a path
        // ending in /api/images/null?width=160&height=160.
        return String.format("%s/api/images/%s?width=%d&height=%d", ApiHosts.getBaseUrl(), url,
                thumbnailSize, thumbnailSize);
    }

    /**
     * A teacher's avatar at the small size: a full http(s) URL as it is, otherwise an image id
     * under the API base URL.
     */
    public static String getAvatarUrl(String url) {
        return getSmallThumbnailUrl(url);
    }

    /**
     * 获取小尺寸图片资源的地址，指定宽高：100×100
     */
    public static String getSmallThumbnailUrl(String url) {
        int thumbnailSize = 100;

        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            return url;
        }

        return String.format("%s/api/images/%s?width=%d&height=%d", ApiHosts.getBaseUrl(), url,
                thumbnailSize, thumbnailSize);
    }

    /**
     * 获取【指定尺寸】的图片资源地址
     */
    public static String getSizedImageUrl(String url, int width, int height) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            return url;
        }

        // 图片资源地址的样式
        return String.format("%s/api/images/%s?width=%d&height=%d", ApiHosts.getBaseUrl(), url,
                width, height);
    }

    /**
     * 原始尺寸的图片资源地址
     */
    public static String getOriginalImageUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            return url;
        }

        // Unlike the sized variants, an empty or null id returns null here instead of a formatted
        // path.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        return String.format("%s/api/images/%s", ApiHosts.getBaseUrl(), url);
    }
}
