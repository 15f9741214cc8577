/*
 * Builds shenlun paper API URLs from the base URL fixed when ShenlunBaseUrls loads.
 */
package unnamed;

import java.util.Locale;

public class PapersUrls {
    public static String recommendPapersUrl() {
        return String.format(Locale.CHINA, "%s/papers/recommend", ShenlunBaseUrls.shenlunUrl);
    }

    public static String papersUrl() {
        return String.format(Locale.CHINA, "%s/papers", ShenlunBaseUrls.shenlunUrl);
    }

    public static String subLabelsUrl(String filter) {
        // A null or empty filter gives the bare endpoint; otherwise the filter is appended as-is,
        // so it must already be safe inside a query string.
        if (StringUtils2.isEmpty((CharSequence) filter)) {
            return String.format("%s/subLabels", ShenlunBaseUrls.shenlunUrl);
        }
        return String.format("%s/subLabels?filter=%s", ShenlunBaseUrls.shenlunUrl, filter);
    }

    public static String bannerUrl(String prefix) {
        // The banner host comes from ApiHosts by prefix rather than from the shenlun base.
        return String.format("%s/banner/byType", ApiHosts.getApiUrl(prefix));
    }
}
