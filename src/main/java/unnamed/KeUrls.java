/*
 * Builds ke service URLs. The base comes from a system property override, or from the scheme plus
 * a host chosen by FbAppConfig's server type. API paths then add /android and the version v3.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class KeUrls {

    public static String getKeHost() {
        FbAppConfig appConfig = FbAppConfig.getInstance();
        if (appConfig.getServerType() == FbAppConfig.ServerType.DEV) {
            return "ke.test-host.example";
        } else {
            return "ke.app-host.example";
        }
    }

    public static String getStaticHost() {
        FbAppConfig appConfig = FbAppConfig.getInstance();
        if (appConfig.getServerType() == FbAppConfig.ServerType.DEV) {
            return "ke.test-host.example";
        } else {
            return "ke.static-host.example";
        }
    }

    /**
     * The local address set in {@link ApiHosts#BASE_URL_PROPERTY} wins here too, as for ApiHosts.
     */
    public static String getKeBaseUrl() {
        // An override ending in one slash loses that slash, so 'base/' and 'base' both yield
        // 'base'; an empty or missing value falls back to the configured host.
        String override = System.getProperty(ApiHosts.BASE_URL_PROPERTY);
        if (!CollectionUtils2.isEmpty(override)) {
            return override.endsWith("/") ? override.substring(0, override.length() - 1) : override;
        }
        return SchemeHelper.getScheme() + getKeHost();
    }

    public static String getStaticBaseUrl() {
        // The static base ignores the property override.
        return SchemeHelper.getScheme() + getStaticHost();
    }

    public static String getAndroidBaseUrl() {
        return getKeBaseUrl() + "/android";
    }

    public static String getApiRootUrl() {
        return getAndroidBaseUrl() + "/" + getApiVersion();
    }

    public static String buildApiUrl(String subpath) {
        // The version follows the subpath: buildApiUrl("user") gives <ke base>/android/user/v3,
        // while getApiRootUrl gives <ke base>/android/v3.
        return String.format("%s/%s/%s", getAndroidBaseUrl(), subpath, getApiVersion());
    }

    public static String getApiVersion() {
        return "v3";
    }

}
