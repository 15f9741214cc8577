/*
 * Shows an evaluation's title and description and, on confirm, asks the server to create an
 * exercise from exerciseRequest. A loading dialog stays up while the request runs. On success the
 * created exercise is opened with its tiku prefix and id and this screen closes; on failure the
 * dialog is dismissed and a failure toast appears. The @RequestParam fields are only read in this
 * class, never assigned.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_evaluation;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.home.data.ExerciseCreateResult;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EpisodeRouter;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.UiHelper;

public class VIPLectureEvaluationDescActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.desc)
    TextView descView;
    @BindView(R.id.confirm)
    TextView confirmView;

    /**
     * Passed through unchanged to the exercise router as its manual flag.
     */
    @RequestParam
    private boolean isManual;
    @RequestParam
    private String title;
    @RequestParam
    private String desc;
    @RequestParam
    private VIPLectureEvaluationExerciseRequest exerciseRequest;

    @Override
    public int getLayoutResId() {
        return R.layout.vip_lecture_desc_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views must already be set when super.onCreate returns, because their text is
        // set right after.
        titleView.setText(title);
        descView.setText(desc);
        confirmView.setOnClickListener(view -> {
            lifecycleDelegate.showDialog(LoadingDataDialog.class);
            // The request is subscribed on IoScheduler.get() and observed on MainScheduler.get(),
            // and the callbacks on that scheduler dismiss the dialog, open the next screen and
            // finish this one.
            VIPLectureKeApis.getInstance().createEvaluationExercise(exerciseRequest)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(new RspObserver<ExerciseCreateResult>() {
                        @Override
                        public void onRspSuccess(ExerciseCreateResult result) {
                            lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                            // The exercise is opened first, and only then does finish close this
                            // description screen.
                            startExercise(result.getTikuPrefix(), result.getTikuExerciseId(), isManual);
                            finish();
                        }

                        @Override
                        public void onRspResult(BaseRsp rsp) {
                            // Both failure callbacks run the base handling first, then dismiss the
                            // loading dialog and show the same failure toast.
                            super.onRspResult(rsp);
                            lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                            UiHelper.showToast("创建练习失败");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                            UiHelper.showToast("创建练习失败");
                        }
                    });
            // Records the click with the analytics helper once the request has been started.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void startExercise(String tikuPrefix, long exerciseId, boolean isManual) {
        EpisodeRouter.openExercise(getSelf(), tikuPrefix, exerciseId, isManual);
    }
}
