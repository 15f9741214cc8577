/*
 * Shows one of three reward panels from a single inflated layout. For today's task it shows the
 * claimable panel or the unavailable panel, chosen by the award's canReceive flag; for other tasks
 * it shows the history panel. showReward relies on init having run, since it uses the three child
 * views found there.
 */
package com.vallenix.android.module.vip.punchclock.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.data.UserAward;
import com.vallenix.android.module.vip.punchclock.report.rewardview.RewardCurrentDisableView;
import com.vallenix.android.module.vip.punchclock.report.rewardview.RewardCurrentEnableView;
import com.vallenix.android.module.vip.punchclock.report.rewardview.RewardHistoryView;

public class PunchRewardView extends FbRelativeLayout {
    RewardCurrentEnableView enableView;
    RewardCurrentDisableView disableView;
    RewardHistoryView historyView;
    public PunchRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PunchRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PunchRewardView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.punch_exercise_report_reward, this);
        enableView = findViewById(R.id.reward_enable);
        disableView = findViewById(R.id.reward_disable);
        historyView = findViewById(R.id.reward_history);
    }

    /**
     * Every call first hides all three panels so that exactly one is visible afterwards, even when
     * the same view is rebound with a newer award; for today's task userAward must be non-null
     * because canReceive is read directly.
     */
    public void showReward(int activityId, int taskId, boolean isTodayTask, UserAward userAward, Runnable reload) {
        enableView.setVisibility(View.GONE);
        disableView.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
        if (isTodayTask) {
            if (userAward.canReceive) {
                enableView.setVisibility(View.VISIBLE);
                // Only the claimable panel receives the reload callback, so a claim there can
                // trigger a fresh award fetch.
                enableView.setAward(activityId, taskId, userAward, reload);
            } else {
                disableView.setVisibility(View.VISIBLE);
                disableView.setAward(activityId, taskId, userAward);
            }
        } else {
            historyView.setVisibility(View.VISIBLE);
            historyView.bindClick(activityId, taskId);
        }
    }
}
