/*
 * Runs a timed shenlun resit exercise on the essay exercise screen, with the time taken from the
 * resit API instead of the parent's timer. On each resume, the exercise's status and remaining
 * time are fetched. An expired status opens the resit report and closes this screen shortly after.
 * Otherwise a TimerManager countdown starts from the remaining whole seconds. When it ends, the
 * current answer is saved and the screen is marked submitted. A dialog that cannot be cancelled
 * then submits when confirmed.
 */
package com.vallenix.android.gwy.mkjxk.resit.question;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.essay.feature.timer.TimerManager;
import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.concurrent.TimeUnit;

import unnamed.KeyboardUtils;
import unnamed.Router;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShenlunQuestionActivity extends EssayExerciseActivity {

    /**
     * Routed id that goes into the resit info request and the report URL.
     */
    @PathVariable
    long mkjxId;

    /**
     * Empty override, so the parent starts no timer of its own; requestTextModeSwitch starts the
     * countdown instead.
     */
    @Override
    public void startTimer() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, so the countdown is set again from the server's
        // remaining time each time the screen returns.
        requestTextModeSwitch();
    }

    @Override
    public void openReport() {
        // For example, mkjxId 5 and exerciseId 9 open /shenlun/mkjx/5/resit/9/report.
        Router.getInstance().open(this,
                String.format("/shenlun/mkjx/%s/resit/%s/report", mkjxId, exerciseId));
    }

    private void requestTextModeSwitch() {
        ApiJamAnalysis.create().resitExerciseInfo(mkjxId, exerciseId).subscribe(new ApiObserverNew<BaseRsp<JamAnalysisLessonDetail.JamExercise>>(this) {
            @Override
            public void onData(BaseRsp<JamAnalysisLessonDetail.JamExercise> exerciseRsp) {
                JamAnalysisLessonDetail.JamExercise exercise = exerciseRsp.getData();
                // Status 3 counts as expired. The report is opened and no countdown is started.
                boolean expired = exercise.status == 3;
                if (expired) {
                    openReport();
                    // The report opens first. finish then runs 200 ms later, back on the main
                    // thread, after a delay on an io scheduler.
                    Observable.just(1)
                            .delay(200, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::closeOnFinish);
                } else {
                    // The time is truncated to whole seconds and scaled back, so 90500 ms counts
                    // down from 90000 ms.
                    int leftSeconds = (int) (exercise.leftMills / 1000);
                    TimerManager.getInstance().startCountdown(
                            getLifecycle(),
                            leftSeconds * 1000,
                            false,
                            new TimerManager.TimerListener() {
                                @Override
                                public void onTick(long millisecond) {
                                    // Each tick adds one to the parent's elapsedTime and shows the
                                    // remaining whole seconds.
                                    ++elapsedTime;
                                    int seconds = (int) (millisecond / 1000);
                                    updateTimer(seconds);
                                }

                                @Override
                                public void onFinish() {
                                    updateTimer(0);
                                    // The answer at currentIndex is saved before submitted is set,
                                    // so the last edit is kept for doSubmit.
                                    saveAnswerAt(currentIndex);
                                    submitted = true;
                                    KeyboardUtils.hideSoftInput(ShenlunQuestionActivity.this.getActivity());
                                    // The keyboard is hidden first. The dialog has no negative
                                    // button and cannot be cancelled, so its OK button, which
                                    // calls doSubmit, is the only way out.
                                    new AlertDialog.Builder(ShenlunQuestionActivity.this.getActivity())
                                            .dialogManager(getDialogManager())
                                            .message(getString(R.string.mini_jam_auto_submit_tip))
                                            .cancelable(false)
                                            .negativeText(null)
                                            .positiveText("确定")
                                            .listener(new AlertDialog.ButtonListener() {
                                                @Override
                                                public void onPositive() {
                                                    doSubmit();
                                                }
                                            })
                                            .build()
                                            .show();
                                }
                            }
                    );
                    // start is called only after startCountdown has received the lifecycle,
                    // duration and listener.
                    TimerManager.getInstance().start();
                }
            }

            private void closeOnFinish(Integer integer) throws Exception {
                finish();
            }
        });
    }
}
