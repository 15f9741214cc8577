package unnamed;

/**
 * Each URL is built under ShenlunBaseUrls.shenlunUrl. reportId is inserted as plain decimal text.
 */
public class MiniJamUrls {
    public static String getMiniJamStatusUrl() {
        return String.format("%s/getMiniJamStatus", ShenlunBaseUrls.shenlunUrl);
    }

    public static String getFrontPageUrl() {
        return String.format("%s/miniJam/frontPage", ShenlunBaseUrls.shenlunUrl);
    }

    public static String getReportUrl(long reportId) {
        return String.format("%s/miniJam/%s/report", ShenlunBaseUrls.shenlunUrl, reportId);
    }
}
