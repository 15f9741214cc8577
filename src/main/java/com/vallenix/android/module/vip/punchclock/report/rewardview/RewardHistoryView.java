/*
 * Shows the punch-report block for past rewards, which holds only a link to the news summary page.
 * init inflates the layout and finds the link. bindClick must follow init, because the link has no
 * click handler until then.
 */
package com.vallenix.android.module.vip.punchclock.report.rewardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.module.vip.punchclock.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.PunchClockRouter;

/**
 * 描述: 打卡数据单页: 历史奖励 view
 */
public class RewardHistoryView extends FbRelativeLayout {

    TextView newsView;

    public RewardHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RewardHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardHistoryView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.punch_exercise_report_reward_history, this);
        newsView = (TextView) findViewById(R.id.news);
    }

    private void openRewardPage(int courseId, int realExamType, View view) {
        PunchClockRouter.openNewsSummary(getContext(), courseId, realExamType, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Each call replaces the previous listener, so the last course id and exam type passed are the
     * ones used. A tap opens the news summary page and records the click.
     */
    public void bindClick(final int courseId, final int realExamType) {
        newsView.setOnClickListener((view) -> {
            openRewardPage(courseId, realExamType, view);
        });

    }
}
