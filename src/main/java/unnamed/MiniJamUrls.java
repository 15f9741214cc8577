package unnamed;

/**
 * Each URL is built under ShenlunUrls2.shenlunUrl. reportId is inserted as plain decimal text.
 */
public class MiniJamUrls {
    public static String getMiniJamStatusUrl() {
        return String.format("%s/getMiniJamStatus", ShenlunUrls2.shenlunUrl);
    }

    public static String getFrontPageUrl() {
        return String.format("%s/miniJam/frontPage", ShenlunUrls2.shenlunUrl);
    }

    public static String getReportUrl(long reportId) {
        return String.format("%s/miniJam/%s/report", ShenlunUrls2.shenlunUrl, reportId);
    }
}
