/*
 * Loads the week report named by the home data version in the background, then decides whether the
 * title bar shows the week report tip. A loaded report whose key differs from the stored one
 * counts as new: the key is saved and the report is marked unviewed. Otherwise the tip follows the
 * stored viewed flag.
 */
package com.vallenix.android.uni.activity.portal;

import android.os.AsyncTask;
import android.view.View;

import com.vallenix.android.uni.api.portal.HomeDataVersionApi;
import com.vallenix.android.uni.ui.home.ChoiceTitleBar;

import unnamed.UniPrefStore;
import unnamed.WeekReportLogic;

final class WeekReportTask extends AsyncTask<Object, Integer, Boolean> {
    private UniHomeActivity activity;
    private HomeDataVersionApi.HomeDataVersion version;

    WeekReportTask(UniHomeActivity activity, HomeDataVersionApi.HomeDataVersion version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        return loadWeekReport();
    }

    @Override
    protected final void onPostExecute(Boolean hasNewWeekReport) {
        super.onPostExecute(hasNewWeekReport);
        // With no report loaded, the tip is off whatever the stored flags say.
        if (activity.weekReport != null) {
            if (hasNewWeekReport && !UniPrefStore.getInstance().getWeekReportKey().equals(version.getLatestWeek().get(0)
                    + version.getWeekReportVersion())) {
                // Saving the key here keeps the same report from counting as new on the next run,
                // while the unviewed flag keeps the tip on until it is cleared.
                activity.needWeekReportTip = true;
                UniPrefStore.getInstance().setWeekReportKey(version.getLatestWeek().get(0),
                        version.getWeekReportVersion());
                UniPrefStore.getInstance().setWeekReportViewed(false);
            } else {
                if (!UniPrefStore.getInstance().isWeekReportViewed()) {
                    activity.needWeekReportTip = true;
                } else {
                    activity.needWeekReportTip = false;
                }
            }
        } else {
            activity.needWeekReportTip = false;
        }
        // weekReportTip mirrors needWeekReportTip and decides the tip view's visibility.
        activity.weekReportTip = activity.needWeekReportTip;
        ChoiceTitleBar titleBar = activity.titleBar;
        if (activity.weekReportTip) {
            titleBar.tipView.setVisibility(View.VISIBLE);
        } else {
            titleBar.tipView.setVisibility(View.GONE);
        }
    }

    /**
     * On an exception, weekReport keeps its earlier value and the result is false, so an older
     * report is not taken as new.
     */
    private Boolean loadWeekReport() {
        try {
            WeekReportLogic weekReportApi = WeekReportLogic.getInstance();
            // Only the first entry of the latest-week list is read; loadHomeDataVersion starts
            // this task only when that list is non-empty.
            activity.weekReport =
                    weekReportApi.loadWeekReport(version.getLatestWeek().get(0),
                            version.getWeekReportVersion());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return activity.weekReport != null;
    }
}
