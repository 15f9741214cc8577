/*
 * Logs show and click events for report and result page URLs, picking one of three event ids per
 * action according to the URL type.
 */
package unnamed;

import android.text.TextUtils;

public class StatReporter {

    public static void reportShow(String url, String source) {
        int logType = resolveReportType(url);
        if (logType == 1) {
            // Types 1, 2 and 3 map to consecutive ids for shows and again for clicks; type -1 logs
            // nothing.
            EventTracker.logEvent(30040507L, new Object[]{"type", source});
        } else if (logType != 2) {
            if (logType == 3) {
                EventTracker.logEvent(30040509L, new Object[]{"type", source});
            }
        } else {
            EventTracker.logEvent(30040508L, new Object[]{"type", source});
        }
    }

    public static void reportClick(String url, String source) {
        int logType = resolveReportType(url);
        if (logType == 1) {
            EventTracker.logEvent(30040510L, new Object[]{"type", source});
        } else if (logType != 2) {
            if (logType == 3) {
                EventTracker.logEvent(30040512L, new Object[]{"type", source});
            }
        } else {
            EventTracker.logEvent(30040511L, new Object[]{"type", source});
        }
    }

    private static int resolveReportType(String url) {
        // Checks run in order and the first match wins; an empty or unmatched URL yields -1.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (url.contains("/report/minimkds")) {
            return 2;
        }
        // Two path forms share type 1.
        if (url.contains("/report/mkds") || url.contains("/report/unionMkds")) {
            return 1;
        }
        if (url.contains("/pk/result")) {
            return 3;
        }
        return -1;
    }
}
