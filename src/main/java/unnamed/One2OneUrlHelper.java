/*
 * Rewrites old one-to-one request URLs onto the new service base, choosing the dev or prod base
 * from the configured server type.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.common.FbAppConfig;

/**
 * url 改写工具类
 * 1.支持老版本的one2one的请求地址重定向到新的服务端接口
 */
public class One2OneUrlHelper {

    private static String prodBaseUrl = "api.example/one2one";

    private static String devBaseUrl = "dev-api.example/one2one";


    private static String getBaseUrl() {
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            return SchemeHelper.getScheme() + devBaseUrl;
        } else {
            return SchemeHelper.getScheme() + prodBaseUrl;
        }
    }

    /**
     * Empty and content-set URLs pass through unchanged. Otherwise the old base plus
     * /android/v3/one2one/x becomes the chosen base plus /android/<current prefix>/x. A URL with
     * that path on another host stays as it is, because replace finds no match.
     */
    public static String rewriteUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("/reservation_contents/content_sets")) {
            return url;
        }
        if(url.contains("/android/v3/one2one/")) { // 旧请求路径
            url = url.replace(KeUrls.getKeBaseUrl() + "/android/v3/one2one/", String.format("%s/android/%s/", getBaseUrl(), CourseManager.getInstance().getCurrentPrefix()));
        }
        return url;
    }
}
