/*
 * Prefixes a path with the web host or the log host, chosen by the dev flag in app config.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class HeraUrls {

    /**
     * 构建h5 正式链接;测试环境是测试链接
     */
    public static String buildWebUrl(String path) {
        return String.format("%s%s", getWebHost(), path);
    }

    private static String getWebHost() {
        if (FbAppConfig.getInstance().isDev()) {
            return SchemeHelper.getScheme() + "webapp.test.example/android";
        }
        return SchemeHelper.getScheme() + "webapp.example/android";
    }

    /**
     * 构建log 链接;测试环境使用测试日志地址,正式环境使用h5 正式地址
     */
    public static String buildLogUrl(String path) {
        return String.format("%s%s", getLogHost(), path);
    }

    /**
     * Only the dev host differs. In production, log URLs share the web host, so buildLogUrl("/a")
     * and buildWebUrl("/a") give the same string.
     */
    private static String getLogHost() {
        if (FbAppConfig.getInstance().isDev()) {
            return SchemeHelper.getScheme() + "log.test.example/android";
        }
        return SchemeHelper.getScheme() + "webapp.example/android";
    }
}
