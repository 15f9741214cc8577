/*
 * Acts as an invisible routing step with no layout and a transparent background. It calls the
 * taskEnroll API with the lecture and task ids, starts playback of the returned episode, then
 * closes. Invalid ids end it at once with a toast.
 */
package com.vallenix.android.module.jingpinban.interview;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.ExerciseNavigator;

public class InterviewTutorshipRouter extends BaseActivity {

    @PathVariable
    long lectureId;
    @PathVariable
    long taskId;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids must be positive; an unset path variable stays 0, which leads to the toast
        // branch.
        if (lectureId > 0 && taskId > 0) {
            dialogManager.showProgressDialog(this, "");
            JPBKeApi.getApi().taskEnroll(lectureId, taskId)
                    .subscribe(new ApiObserverNew<BaseRsp<TutorshipEpisode>>(this) {
                        @Override
                        public void onData(BaseRsp<TutorshipEpisode> rsp) {
                            // getEpisode returns null when the payload is missing, and that value
                            // is passed on as is.
                            ExerciseNavigator.playEpisodeByStatus(InterviewTutorshipRouter.this,
                                    rsp.getData().getEpisode());
                        }

                        @Override
                        public void disposeSubscription() {
                            // Hides the progress dialog and closes this activity whenever the
                            // observer disposes its subscription, so closing is tied to this call
                            // rather than to onData.
                            super.disposeSubscription();

                            dialogManager.dismissProgressDialog();
                            finish();
                        }
                    });
        } else {
            ToastUtils.showShort(R.string.illegal_call);
            finish();
        }
    }

    public static class TutorshipEpisode extends BaseData {
        private int taskType;
        private InterviewTutorshipRouter.EpisodePayload payload;

        public PrefixEpisode getEpisode() {
            // Returns null when the payload is missing instead of failing on it.
            return payload == null ? null : payload.episode;
        }
    }

    class EpisodePayload extends BaseData {
        private PrefixEpisode episode;

        private EpisodePayload() {}
    }
}
