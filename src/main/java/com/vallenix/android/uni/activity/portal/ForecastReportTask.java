/*
 * Checks in the background whether new forecast reports exist, then on the main thread caches them
 * and offers a dialog for the newest one. The user version cached in ForecastLogic decides whether
 * a fetch is needed at all. Fetched reports are saved with the user and label versions, so a later
 * run with matching versions skips the request.
 */
package com.vallenix.android.uni.activity.portal;

import android.os.AsyncTask;
import android.os.Bundle;

import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;
import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.gwy.mkds.data.RunningStatus;

import java.util.ArrayList;
import java.util.List;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ForecastLogic;
import unnamed.JamReportBriefApi;
import com.vallenix.android.network.exception.RequestAbortedException;
import unnamed.RunningJamLogic;
import unnamed.Statistics;

final class ForecastReportTask extends AsyncTask<Void, Integer, Boolean> {
    private UniHomeActivity activity;
    private ForecastLogic briefCache;
    private List<BriefReport> reports = new ArrayList<BriefReport>();
    private JamReportBrief fetchedBrief;
    private RunningStatus fetchedJams;

    ForecastReportTask(UniHomeActivity activity, ForecastLogic cache) {
        this.activity = activity;
        this.briefCache = cache;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        return loadForecastReports();
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // While the home screen is paused nothing is saved or shown, so the same reports can be
        // fetched again on the next resume.
        if (activity.paused) {
            return;
        }
        // fetchedBrief and fetchedJams are set together, so fetchedJams is not null here.
        if (fetchedBrief != null) {
            briefCache.saveReports(reports, fetchedBrief.getUserVersion(), fetchedJams.getLabelVersion());
        }
        if (success && reports.size() > 0) {
            // Picks the report with the highest id; ids 3, 7 and 5 give 7.
            BriefReport latestBrief = reports.get(0);
            for (BriefReport brief : reports) {
                if (brief.getId() > latestBrief.getId()) {
                    latestBrief = brief;
                }
            }
            Bundle args = new Bundle();
            args.putInt("jam_id", (int) latestBrief.getId());
            args.putInt("course_id", latestBrief.getCourseId());
            args.putString("key_forecast_title", latestBrief.getSubject());
            Statistics.getInstance().logEvent("test_point_report_popup", "show", "");
            activity.getContextDelegate().showDialog(UniHomeActivity.ForecastReportDialog.class, args);
        }
    }

    private Boolean loadForecastReports() {
        try {
            RunningStatus jams = RunningJamLogic.getInstance().getRunningJams(null);
            // Equal versions mean nothing new: the result is true but reports stays empty, so no
            // dialog appears.
            if (jams.getUserVersion(true) == briefCache.getUserVersion()) {
                return true;
            }
            JamReportBriefApi apiReq = new JamReportBriefApi(briefCache.getUserVersion());
            JamReportBrief brief = (JamReportBrief) apiReq.syncCall(null);
            if (brief != null) {
                reports = brief.getJamBriefReports();
                fetchedBrief = brief;
                fetchedJams = jams;
            } else {
                return false;
            }
        } catch (RequestAbortedException e) {
            // An aborted or failed request also ends in true with empty reports and a null
            // fetchedBrief, so nothing is saved or shown.
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return true;
    }
}
