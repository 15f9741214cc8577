/*
 * Shows the punch-report reward block for when a reward can be claimed, with a claim button and a
 * news link. init inflates the layout and finds both views. setAward then attaches the click
 * handlers, which capture the course id, exercise type and award passed at that time. Claiming
 * opens a reward dialog, and the dialog's callback hands control back to the caller through a
 * Runnable.
 */
package com.vallenix.android.module.vip.punchclock.report.rewardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.data.UserAward;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ContextUtils2;
import unnamed.PunchClockRouter;
import unnamed.PunchRewardDialog;

/**
 * 描述: 打卡数据单页: 当前 领取可用 奖励
 */
public class RewardCurrentEnableView extends FbRelativeLayout {

    TextView newsView;
    TextView rewardView;

    public RewardCurrentEnableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RewardCurrentEnableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardCurrentEnableView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.punch_exercise_report_reward_enable, this);
        newsView = (TextView) findViewById(R.id.news);
        rewardView = (TextView) findViewById(R.id.reward);
    }

    /**
     * Nothing responds to a click until this runs. A later call replaces both listeners, so the
     * captured values come from that call.
     */
    public void setAward(final int courseId, final int realExerciseType, UserAward award,
                         final Runnable disableReward) {
        rewardView.setOnClickListener((view) -> {

            showRewardDialog(courseId, award, disableReward, view);
        });

        newsView.setOnClickListener(view -> openRewardPage(courseId, realExerciseType, view));
    }

    private void showRewardDialog(int courseId, UserAward award, Runnable disableReward, View view) {

        // The cast requires this view to be hosted by an FbActivity; any other host activity makes
        // it throw ClassCastException.
        FbActivity fbActivity = (FbActivity) ContextUtils2.getActivity(this);
        // The dialog gets the award record id and the day count. Its callback runs disableReward
        // and returns null as its required result, whenever the dialog chooses to invoke it.
        new PunchRewardDialog(fbActivity, courseId, award.userAwardRecordId, award.continuousDays, v -> {
            disableReward.run();
            return null;
        }).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openRewardPage(int courseId, int realExamType, View view) {
        PunchClockRouter.openNewsSummary(getContext(), courseId, realExamType, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
