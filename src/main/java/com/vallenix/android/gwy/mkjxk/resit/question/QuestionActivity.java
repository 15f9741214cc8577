/*
 * Runs a timed resit exercise on the shared question screen, taking the countdown from the server
 * instead of the parent. onCreate swaps in a controller for the routed course and exercise. If the
 * exercise is already present it syncs the answer time at once; otherwise it loads the exercise
 * behind a progress dialog first. On every resume, the resit API supplies the exercise's status
 * and remaining time. An expired status submits at once. Otherwise one CountDownExerciseTimer is
 * created and restarted from the remaining seconds, and a tick at zero submits. Reports open on a
 * resit report route.
 */
package com.vallenix.android.gwy.mkjxk.resit.question;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;
import com.vallenix.android.gwy.question.exercise.question.view.PagerExerciseView;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.ApiResult;
import unnamed.CountDownExerciseTimer;
import unnamed.ExerciseDataSource2;
import unnamed.ExerciseViewBinder;
import unnamed.ExerciseViewModel;
import unnamed.Router;
import unnamed.TimeFormatter5;

public class QuestionActivity extends com.vallenix.android.gwy.question.exercise.question.QuestionActivity {

    @PathVariable
    protected String tiCourse;
    @PathVariable
    protected long mkjxId;
    @PathVariable
    protected long exerciseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reassigns the controller using the routed course and exercise id.
        controller = createViewModel(tiCourse, exerciseId, createForm);
        if (controller.getExercise2() != null) {
            syncAnswerTime();
        } else {
            // The progress dialog stays up until onLoadResult dismisses it, whichever way the load
            // ends.
            dialogManager.show(this, "");
            controller.getStateHolder().observe(this, this::onLoadResult);
            ((ExerciseViewModel)  controller).loadExerciseInfo(exerciseId );
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    /**
     * Empty override, so the parent's countdown setup does not run; showPurchaseDialog drives the
     * timer from server time instead.
     */
    @Override
    public void setupCountDown() {
    }

    /**
     * On failure a toast is shown and the screen finishes. The dialog is dismissed in both
     * branches.
     */
    private void onLoadResult(ApiResult result) {
        if (result.isSuccess()) {
            syncAnswerTime();
        } else {
            ToastUtils.showShort(R.string.load_data_fail);
            finish();
        }
        dialogManager.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, so the countdown is resynced to the server's remaining
        // time each time the screen returns.
        showPurchaseDialog();
    }

    /**
     * Fragment factory handed to PagerExerciseView. It returns an answer card fragment built with
     * false.
     */
    private static Fragment goToPay() {
        return AnswerCardFragment.newInstance(false);
    }

    @Override
    public ExerciseViewBinder createExerciseView(Exercise exercise) {
        return new PagerExerciseView(this, QuestionActivity::goToPay, downloadEnable) {
            @Override
            public void bind(String tiCourse, ExerciseBar exerciseBar, ViewPager viewPager, ExerciseDataSource2 dataSource2) {
                super.bind(tiCourse, exerciseBar, viewPager, dataSource2);
                exerciseBar.setOnBarClickListener((View.OnClickListener) null); //去掉练习栏的点击响应
            }
        };
    }

    @Override
    public void openReport(String tiCourse, Exercise exercise) {
        // For example, course abc, mkjxId 12 and exercise 34 give /abc/mkjx/12/resit/34/report.
        Router.getInstance().open(
                this,
                String.format("/%s/mkjx/%s/resit/%s/report", tiCourse, mkjxId, exercise.getId())
        );
    }

    private void showPurchaseDialog() {
        ApiJamAnalysis.create().resitExerciseInfo(mkjxId, exerciseId).subscribe(new ApiObserverNew<BaseRsp<JamAnalysisLessonDetail.JamExercise>>(this) {
            @Override
            public void onData(BaseRsp<JamAnalysisLessonDetail.JamExercise> exerciseRsp) {
                JamAnalysisLessonDetail.JamExercise exercise = exerciseRsp.getData();
                // Status 3 is treated as expired. It submits at once and returns without touching
                // the timer.
                boolean expired = exercise.status == 3;
                if (expired) {
                    controller.submit2();
                    return;
                }
                // The timer is created and observed only once. Later resumes reuse it, so no
                // second tick observer is added.
                if(controller.getTimer()==null){
                    controller.setTimer(new CountDownExerciseTimer());
                    controller.getTimer().getTickObservable().observe(QuestionActivity.this, this::updateCountdown);
                }
                // leftMills is cut to whole seconds, so 90500 ms starts the countdown from 90.
                controller.getTimer().startFrom((int) (exercise.leftMills / 1000));
            }

            private void updateCountdown(Integer seconds) {
                // Negative ticks are clamped to 0 so the bar shows zero. Any tick at or below zero
                // submits, even when questionBar is null.
                if (seconds <= 0) {
                    seconds = 0;
                }
                if (questionBar != null) {
                    questionBar.setTimerVisible(true).setTimerText(TimeFormatter5.format(seconds));
                }
                if (seconds <= 0) {
                    controller.submit2();
                }
            }
        });
    }
}
