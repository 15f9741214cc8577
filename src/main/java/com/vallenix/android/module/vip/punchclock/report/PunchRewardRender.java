/*
 * Builds the reward card in the punch-clock exercise report. createView makes a PunchRewardView.
 * For today's task it subscribes the view to awardData and then calls loadReward, whose response
 * posts into awardData so the observer rebinds the card. For other tasks it shows the history
 * state at once with no award. The reload callbacks handed to the view call loadReward again, so a
 * claim refreshes the card through the same LiveData path.
 */
package com.vallenix.android.module.vip.punchclock.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.question.exercise.report.ReportRender;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.UserAward;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import unnamed.ContextUtils2;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

public class PunchRewardRender extends ReportRender<PunchRewardRender.Data> {
    /**
     * Holds the latest award from the rewardInfo call; loadReward writes it from a background
     * thread and the observers registered in createView read it.
     */
    MutableLiveData<UserAward> awardData = new MutableLiveData<>();
    public PunchRewardRender(Context context, LifecycleOwner lifecycleOwner, ViewGroup container) {
        super(context, lifecycleOwner, container);
    }

    @Override
    public View createView(final Data data) {
        PunchRewardView rewardView = new PunchRewardView(this.context);
        if (data.isTodayTask) {
            FbActivity activity = (FbActivity) ContextUtils2.getActivity(context);
            // The observer is tied to the activity's lifecycle, and the cast assumes the context
            // resolves to an FbActivity; registering before loadReward means the posted award
            // reaches this view.
            awardData.observe(activity, userAward -> bindAward(rewardView, data, userAward));
            loadReward(data.activityId);
        } else {
            // A null award is acceptable here because PunchRewardView reads the award only when
            // isTodayTask is true.
            rewardView.showReward(data.activityId, data.taskId, data.isTodayTask, null, () -> reloadAfterClaim(data));
        }
        return rewardView;
    }

    private void bindAward(PunchRewardView rewardView, final Data data, UserAward userAward) {
        rewardView.showReward(data.activityId, data.taskId, data.isTodayTask, userAward, () -> reloadAfterReceive(data));
    }

    private void reloadAfterReceive(final Data data) {
        loadReward(data.activityId);
    }

    private void reloadAfterClaim(final Data data) {
        loadReward(data.activityId);
    }

    public void loadReward(int activityId) {
        PunchApis.create().rewardInfo(activityId)
                .subscribeOn(IoScheduler.get())
                .observeOn(IoScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<UserAward>>() {
                    @Override
                    public void onData(BaseRsp<UserAward> rsp) {
                        // postValue is needed rather than setValue because onData runs on the IO
                        // scheduler; LiveData delivers the value to observers on the main thread.
                        awardData.postValue(rsp.getData());
                    }
                });
    }

    public static class Data extends BaseData {
        int activityId;
        int taskId;
        boolean isTodayTask;

        public Data(int activityId, int taskId, boolean isTodayTask) {
            this.activityId = activityId;
            this.taskId = taskId;
            this.isTodayTask = isTodayTask;
        }
    }
}
