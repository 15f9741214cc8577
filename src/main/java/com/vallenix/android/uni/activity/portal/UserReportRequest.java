/*
 * Fetches a short user report for a course and, when it applies, shows the forecast score on the
 * home header and reports it to analytics. The score is written only if the cache held no report
 * or forceShow is set, which loadKeypoints always passes as true.
 */
package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.kyzz.api.GetSimpleUserReportApi;
import com.vallenix.android.kyzz.data.SimpleUserReport;
import com.vallenix.android.uni.ui.home.ReportAndPracticeView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.ChineseNumberFormatter;
import unnamed.Statistics;
import com.vallenix.android.kyzz.logic.UserLogic;

final class UserReportRequest extends GetSimpleUserReportApi {
    private UniHomeActivity activity;
    private boolean forceShow;
    private boolean reportMissing = false;

    UserReportRequest(UniHomeActivity activity, int courseId, int userId, boolean forceShow) {
        super(courseId, userId);
        this.activity = activity;
        this.forceShow = forceShow;
    }

    @Override
    public final SimpleUserReport getCachedResult() {
        SimpleUserReport simpleUserReport = super.getCachedResult();
        // A missing cached report makes onSuccess show the fresh one even without forceShow.
        reportMissing = simpleUserReport == null;
        return simpleUserReport;
    }

    @Override
    protected final void onSuccess(SimpleUserReport data) {
        if (data == null) {
            return;
        }

        if (reportMissing || forceShow) {
            String totalScoreStr = ChineseNumberFormatter.format((float) data
                    .getForecastScore(), 1);

            ReportAndPracticeView view = activity.reportAndPracticeView;
            // Without a forecast score the button shows the placeholder, but the formatted number
            // is still sent to analytics.
            view.btnScore.setText(data.hasForcastScore() ? totalScoreStr
                    : MagicIntView.PLACEHOLDER);

            // Dimensions 1 to 3 come from the statistics defaults and dimension 4 is the formatted
            // score, all registered under the home activity's class name.
            HashMap<Integer, String> dimenMap = new HashMap<Integer, String>();
            dimenMap.put(1, Statistics.getInstance().getFirstDimension());
            dimenMap.put(2, Statistics.getInstance().getSecondDimension());
            dimenMap.put(3, Statistics.getInstance().getThirdDimension());
            dimenMap.put(4, String.valueOf(totalScoreStr));
            Statistics.getInstance().setCustomDimensions(UniHomeActivity.className, dimenMap);

            HashMap<Integer, Float> calcuMap = new HashMap<Integer, Float>();
            calcuMap.put(1, (float) data.getForecastScore());
            Statistics.getInstance().setCustomMetrics(UniHomeActivity.className, calcuMap);

            Statistics statistics = Statistics.getInstance();
            JSONObject user = new JSONObject();
            try {
                user.put("预测分", totalScoreStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The user is identified by the login user id with the score as a property; a JSON
            // error only drops that property.
            ZhugeSDK.getInstance().identify(AppContext.getContext(), String.valueOf(UserLogic.getInstance().getLoginUserId()), user);
        }
    }
}
