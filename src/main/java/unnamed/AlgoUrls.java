/*
 * Joins SchemeHelper's scheme to a host picked by FbAppConfig's dev flag, giving the algo service
 * base URL.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class AlgoUrls {

    public static String getHost() {
        if (FbAppConfig.getInstance().isDev()) {
            return "algo.test-host.example";
        } else {
            return "algo.app-host.example";
        }
    }

    public static String getBaseUrl() {
        return SchemeHelper.getScheme() + getHost();
    }
}
