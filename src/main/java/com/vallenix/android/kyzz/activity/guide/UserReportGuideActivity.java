/*
 * Shows a three-page guide before the user report. Only the third page has a delegate. Its button
 * saves the opt-out if ticked, logs the click, opens the report for the current course and
 * finishes the guide.
 */
package com.vallenix.android.kyzz.activity.guide;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.GuideFragment;
import com.vallenix.android.kyzz.util.ActivityUtils;

public class UserReportGuideActivity extends BaseGuideActivity {

    @Override
    protected GuideFragment[] getFragments() {
        // The first two pages pass 0 as the last newInstance argument. The third passes its text
        // in the second slot, 0 in the third and a string resource last.
        return new GuideFragment[] {
                GuideFragment.newInstance(R.drawable.user_report_guide_1, R.string.forecast_score,
                        R.string.user_report_guide_forecast_desc, 0),
                GuideFragment.newInstance(R.drawable.user_report_guide_2, R.string.forecast_distribution,
                        R.string.user_report_guide_forecast_distribution_desc, 0),
                GuideFragment.newInstance(R.drawable.user_report_guide_3, R.string.user_report_guide_more_desc, 0,
                        R.string.user_report_guide_lets_go).setDelegate(new GuideFragment.GuideFragmentDelegate() {
                    @Override
                    public void onNextClick(boolean iKnowSelected) {
                        goNext(iKnowSelected);
                        finish();
                    }
                })
        };
    }

    private void goNext(boolean iKnowSelected) {
        // The user-report guide flag is saved, and the opt-out logged, only when the box was
        // ticked; the next-page click is logged in both cases.
        if (iKnowSelected) {
            getStatistics().logButtonClick("数据报告引导页", "不再显示");
            getCommonLogic().setUserReportGuideIKnow();
        }
        getStatistics().logButtonClick("数据报告引导页", "进入下一页");
        ActivityUtils.toUserReport(getActivity(), getCourseId());
    }
}
