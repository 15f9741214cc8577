/*
 * Builds URLs for analysis content: a manual PDF link on an image host chosen by the app's dev
 * flag, and a mock-exam report page on the shared API host.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

public class AnalysisUrls {

    private static String getImageBaseUrl() {
        String scheme = SchemeHelper.getScheme();
        return FbAppConfig.getInstance().isDev()
                ?  scheme + "urlimg.devhost.example"
                : scheme + "urlimg.apphost.example";
    }


    /**
     * For example, tiCourse "abc", exerciseId 5 and jamId 9 give the base followed by
     * "/android/pdf/tiku/abc/manual/5?jamId=9".
     */
    public static String getManualPdfUrl(String tiCourse, long exerciseId, long jamId) {
        return String.format("%s/android/pdf/tiku/%s/manual/%d?jamId=%d", getImageBaseUrl(),
                tiCourse, exerciseId, jamId);
    }

    public static class ReportUrls {
        public static String QA_CENTER_URL = "https://www.apphost.example/depot/qa-center/index.html?type=mkjxk";

        public static String getMokaoReportUrl(int jamId, int exerciseId) {
            return String.format(ApiHosts.getHost() + "/fpr/mokao-analysis-report/report/%d/%d?hasTitleBar=false", jamId, exerciseId);
        }
    }
}
