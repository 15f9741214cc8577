/*
 * Shows a three-page guide to the user report. Only the last page has a delegate: its next button
 * calls goNext and then closes the guide. goNext opens the report for the same course and, when
 * the user has ticked the "don't show again" choice, records it through the common logic.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.GuideFragment;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.activity.guide.BaseGuideActivity;

public class UserReportGuideActivity extends BaseGuideActivity {
    @Override
    protected GuideFragment[] getFragments() {
    	return new GuideFragment[] {
                GuideFragment.newInstance(R.drawable.user_report_guide_1,
                        R.string.forecast_score, R.string.user_report_guide_forecast_desc, 0),
                GuideFragment.newInstance(R.drawable.user_report_guide_2,
                        R.string.forecast_distribution, R.string.user_report_guide_forecast_distribution_desc, 0),
                GuideFragment.newInstance(R.drawable.user_report_guide_3,
                        R.string.user_report_guide_more_desc, 0, R.string.user_report_guide_lets_go).
                        setDelegate(new GuideFragment.GuideFragmentDelegate() {
                            @Override
                            public void onNextClick(boolean iKnowSelected) {
                                goNext(iKnowSelected);
                                // Finishing here takes the guide out of the back stack, so back
                                // from the report does not return to it.
                                finish();
                            }
                        }),
        };
    }

    private void goNext(boolean iKnowSelected) {
        // The choice is only stored when it was selected. The next-page click is logged either
        // way.
        if (iKnowSelected) {
            getStatistics().logButtonClick("数据报告引导页", "不再显示");
            getCommonLogic().setUserReportGuideIKnow();
        }
        getStatistics().logButtonClick("数据报告引导页", "进入下一页");
        ActivityUtils.toUserReport(getActivity(), getCourseId());
    }
}
