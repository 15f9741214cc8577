/*
 * Report screen that builds its own share link for reports flagged by isZyk and passes every other
 * report to the parent.
 */
package com.vallenix.android.module.kaoyan.question.report;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.gwy.question.exercise.report.ReportActivity;

import unnamed.ApiUrls;
import unnamed.ShareIdEncoder;

public class KaoyanReportActivity extends ReportActivity {

    @Override
    public String buildShareUrl(String tiCoiurse, ExerciseReport exerciseReport) {
        // For a course "abc", the link becomes "<rootUrl>/android/abc/shares/<encoded shareId>".
        if (exerciseReport.isZyk()) {
            String baseUrl = String.format("%s/android/%s", ApiUrls.rootUrl(), tiCoiurse);
            return String.format("%s/shares/%s", baseUrl, ShareIdEncoder.encode(exerciseReport.getShareId()));
        }
        return super.buildShareUrl(tiCoiurse, exerciseReport);
    }

    /**
     * Sharing is always off for this screen, whatever buildShareUrl returns.
     */
    @Override
    public boolean canShare(ExerciseReport exerciseReport) {
        return false;
    }
}
