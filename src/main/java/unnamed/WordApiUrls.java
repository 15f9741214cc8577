/*
 * Assembles word-module API URLs: a host picked by the dev flag, preceded by SchemeHelper's
 * scheme, then followed by "/android/{module}/".
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class WordApiUrls {

    /**
     * 获取API主机地址：dev用英语域名，其他用学校API域名。
     */
    public static String getApiHost() {
        // Both hosts include a path segment, so the base URL already ends with that segment before
        // "/android" is appended.
        return FbAppConfig.getInstance().isDev()
                ? "english.devhost.example/cet-dev"
                : "schoolapi.apihost.example/word";
    }

    /**
     * 拼装基础URL：scheme://host
     */
    public static String getBaseUrl() {
        return SchemeHelper.getScheme() + getApiHost();
    }

    /**
     * 模块级URL拼接：baseUrl/android/{module}/
     */
    public static String buildUrl(String module) {
        // For module "words" this yields the base URL plus "/android/words/", trailing slash
        // included.
        return String.format("%s/android/%s/", getBaseUrl(), module);
    }
}
