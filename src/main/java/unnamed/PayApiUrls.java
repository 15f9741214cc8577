/*
 * Builds the pay module's endpoint URLs. Most start from the base URL that KeUrls builds from
 * kePrefix; the user coupon and nation endpoints use the root API URL instead. The user-info
 * address is a web page whose host depends on the configured server type.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.util.Locale;

public class PayApiUrls {

    private static String resolveBaseUrl(String kePrefix) {
        return KeUrls.buildApiUrl(kePrefix);
    }

    private static String defaultBaseUrl() {
        return KeUrls.getApiRootUrl();
    }

    public static String offlineQualifiedUrl(String kePrefix) {
        return String.format("%s/offline/lectures/isqualified", resolveBaseUrl(kePrefix));
    }

    public static String preBestOrderUrl(String kePrefix) {
        return String.format(Locale.CHINA, "%s/orders/pre_best", resolveBaseUrl(kePrefix));
    }

    public static String preOrderUrl(String kePrefix) {
        return String.format(Locale.CHINA, "%s/orders/pre", resolveBaseUrl(kePrefix));
    }

    public static String uniOrderUrl(String kePrefix, String fbSource) {
        String url = String.format("%s/orders/uni", resolveBaseUrl(kePrefix));
        // The fb_source query is added only when fbSource is non-empty.
        return CollectionUtils2.isEmpty(fbSource) ? url
                : String.format("%s?fb_source=%s", url, fbSource);
    }

    public static String orderStatusUrl(String kePrefix, long orderId) {
        // Locale.CHINA fixes how %d prints, e.g. order 123 gives .../orders/123/status.
        return String.format(Locale.CHINA, "%s/orders/%d/status", resolveBaseUrl(kePrefix), orderId);
    }

    public static String userCouponsUrl() {
        // Not tied to a prefix: uses the root API URL.
        return String.format(Locale.CHINA, "%s/coupon/user_coupons", defaultBaseUrl());
    }

    public static String contentCouponsUrl(String kePrefix) {
        return String.format(Locale.CHINA, "%s/orders/content_coupons", resolveBaseUrl(kePrefix));
    }

    public static String userFormFilledUrl(String kePrefix, long lectureId, int source) {
        // %s prints the long id and int source as text, e.g. lecture 7, source 2 gives
        // .../my/lectures/7/user_form/is_filled?type=2.
        return String.format("%s/my/lectures/%s/user_form/is_filled?type=%s",
                resolveBaseUrl(kePrefix), lectureId, source);
    }

    public static String saveUserContentInfoUrl(String kePrefix) {
        return String.format("%s/users/user_content_info/save", resolveBaseUrl(kePrefix));
    }

    public static String userInfoWebUrl(String kePrefix, long contentId, int source) {
        // The online server type picks the production host and any other type the test host; the
        // scheme comes from SchemeHelper.
        String hostName = FbAppConfig.ServerType.ONLINE
                == FbAppConfig.getInstance().getServerType()
                ? "m.site.example" : "m.test.example";
        // Hash-routed path: userInfo, then prefix, content id and source.
        return String.format("%s/#/userInfo/%s/%s/%s", SchemeHelper.getScheme() + hostName,
                kePrefix, contentId, source);
    }

    public static String payWeixinUrl(String kePrefix) {
        return resolveBaseUrl(kePrefix) + "/pay/weixin";
    }

    public static String lectureAgreementUrl(String kePrefix, long skuId) {
        return String.format("%s/lectures/%s/agreementurl", resolveBaseUrl(kePrefix), skuId);
    }

    public static String nationUrl() {
        return String.format("%s/nation", defaultBaseUrl());
    }
}
