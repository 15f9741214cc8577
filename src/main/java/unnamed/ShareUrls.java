/*
 * Builds share page links. The domain depends on FbAppConfig.isOnline(), and String.format places
 * prefix and shareId into the query as given.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.util.Locale;

public interface ShareUrls {
    static String shareListUrl(String urlPrefix, String shareId) {
        String domain = FbAppConfig.getInstance().isOnline() ? "mainsite.example" : "testsite.example";
        return String.format(Locale.CHINA, "http://urlimg.%s/api/h5?appname=one2one-list-share&client=api&prefix=%s&shareId=%s", domain, urlPrefix, shareId);
    }

    static String shareDetailUrl(String urlPrefix, String shareId) {
        String domain = FbAppConfig.getInstance().isOnline() ? "mainsite.example" : "testsite.example";
        return String.format(Locale.CHINA, "http://urlimg.%s/api/h5?appname=one2one-detail-share&client=api&prefix=%s&shareId=%s", domain, urlPrefix, shareId);
    }

    static String shareReportUrl(String shareId) {
        String domain = FbAppConfig.getInstance().isOnline() ? "mainsite.example" : "testsite.example";
        // The report link takes no prefix and sends client=android, where the other two send
        // client=api.
        return String.format(Locale.CHINA, "http://urlimg.%s/api/h5?appname=one2one-report-share&client=android&shareId=%s", domain, shareId);
    }
}
