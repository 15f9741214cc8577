/*
 * Builds API request URLs by putting a base URL in front of the given path. The base uses
 * SchemeHelper's scheme and either a development or a production host, chosen by FbAppConfig's
 * isDev flag.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class ApiUrlBuilder {
    public static String buildUrl(String path) {
        return String.format("%s%s", getBaseUrl(), path);
    }

    private static String getBaseUrl() {
        String baseUrl = "";
        if (FbAppConfig.getInstance().isDev()) {
            baseUrl = SchemeHelper.getScheme() + "keapi.dev-host.example/drivingtest/android";
        } else {
            baseUrl = SchemeHelper.getScheme() + "keapi.prod-host.example/drivingtest/android";
        }
        return baseUrl;
    }
}
