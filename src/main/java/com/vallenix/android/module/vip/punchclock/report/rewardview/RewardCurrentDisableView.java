/*
 * Shows the punch-report reward block for when a reward cannot be claimed yet. It has a tip line
 * with the days taken part so far and the days still needed, and a link that opens the news
 * summary page. init inflates the layout and finds both text views, so setAward must run after
 * init to fill the tip and wire the link.
 */
package com.vallenix.android.module.vip.punchclock.report.rewardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.data.UserAward;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.PunchClockRouter;

/**
 * 描述: 打卡数据单页: 当前领取不可用 奖励
 */
public class RewardCurrentDisableView extends FbRelativeLayout {

    TextView rewardTip;
    TextView newsView;

    public RewardCurrentDisableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RewardCurrentDisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardCurrentDisableView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.punch_exercise_report_reward_disable, this);
        rewardTip = (TextView) findViewById(R.id.reward_tip);
        newsView = (TextView) findViewById(R.id.news);
    }

    /**
     * Rebuilds the whole tip on each call: gift image first, then text. Each count is tinted
     * yellow because setForegroundColor styles the segment appended just before it. With
     * continuousDays 5 and needPunchClockDays 2, the line reads 累计已参与 5 天 再刷题 2 天即可抽奖, and only
     * the 5 and the 2 are coloured.
     */
    public void setAward(final int courseId, final int realExamType, UserAward award) {

        SpanUtils spanUtils = SpanUtils.with(rewardTip);
        int color = getResources().getColor(R.color.fb_yellow);
        spanUtils.appendImage(R.drawable.punch_report_gift, 2).append("累计已参与 ").append("" + award.continuousDays).setForegroundColor(color)
                .append(" 天    再刷题 ").append("" + award.needPunchClockDays).setForegroundColor(color)
                .append(" 天即可抽奖");
        rewardTip.setText(spanUtils.create());

        // Replaces any earlier listener, so after repeated calls the link uses the ids from the
        // latest call.
        newsView.setOnClickListener((view) -> {
            openRewardPage(courseId, realExamType, view);
        });
    }

    private void openRewardPage(int courseId, int realExamType, View view) {
        PunchClockRouter.openNewsSummary(getContext(), courseId, realExamType, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
