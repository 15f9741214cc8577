package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.uni.data.protal.SimpleUserReport;
import com.vallenix.android.uni.ui.home.ReportAndPracticeView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.StatisticsUtils;
import unnamed.UserLogic;
import unnamed.UserReportApi;

/**
 * User report request. The score row and analytics update only when the cache had no report or
 * forceShow is true; loadKeypoints always passes true.
 */
final class UniHomeActivity$5 extends UserReportApi {
    private UniHomeActivity activity;
    private boolean forceShow;
    private boolean reportMissing = false;

    UniHomeActivity$5(UniHomeActivity activity, int courseId, int userId, boolean forceShow) {
        super(courseId, userId);
        this.activity = activity;
        this.forceShow = forceShow;
    }

    @Override
    public final Object loadFromCache() {
        return loadCachedReport();
    }

    @Override
    public final SimpleUserReport loadCachedReport() {
        SimpleUserReport simpleUserReport = super.loadCachedReport();
        // Reflects the most recent cache lookup only.
        reportMissing = simpleUserReport == null;
        return simpleUserReport;
    }

    @Override
    protected final void onSuccess(Object o) {
        SimpleUserReport data = (SimpleUserReport) o;
        // A null result leaves the score that is already shown.
        if (data == null) {
            return;
        }

        if (reportMissing || forceShow) {
            // Formatted even when there is no forecast score, and sent to analytics in that case
            // too, while the button shows a placeholder.
            String totalScoreStr = AppHelper.formatScore(data
                    .getForecastScore());

            ReportAndPracticeView view = activity.reportAndPracticeView;
            view.btnScore.setText(data.hasForecastScore() ? totalScoreStr
                    : MagicIntView.PLACEHOLDER);

            HashMap<Integer, String> dimenMap = new HashMap<Integer, String>();
            dimenMap.put(1, StatisticsUtils.getInstance().getFirstDimension());
            dimenMap.put(2, StatisticsUtils.getInstance().getSecondDimension());
            dimenMap.put(3, StatisticsUtils.getInstance().getThirdDimension());
            // Dimensions 1 to 3 come from analytics, and dimension 4 is the formatted score.
            // Metric 1 is the raw score.
            dimenMap.put(4, String.valueOf(totalScoreStr));
            StatisticsUtils.getInstance().setCustomDimensions(UniHomeActivity.className, dimenMap);

            HashMap<Integer, Float> calcuMap = new HashMap<Integer, Float>();
            calcuMap.put(1, (float) data.getForecastScore());
            StatisticsUtils.getInstance().setCustomMetrics(UniHomeActivity.className, calcuMap);

            StatisticsUtils statistics = StatisticsUtils.getInstance();
            JSONObject user = new JSONObject();
            try {
                user.put("预测分", totalScoreStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZhugeSDK.getInstance().identify(statistics.context, String.valueOf(UserLogic.getInstance().getUserId()), user);
        }
    }
}
