/*
 * Runs a timed mini mock exam whose countdown keeps running even when the exam is paused.
 * syncAnswerTime works out the seconds left from the creation time and the sheet's time limit. If
 * that time is past, it submits; otherwise it may show a start toast and then defers to the
 * parent. setupCountDown installs the timer and attaches three tick observers: one updates the
 * time text, one warns near five minutes and one auto-submits at zero. It then starts the
 * countdown from the time still left. Leaving before submission asks for confirmation and submits
 * on confirm.
 */
package com.vallenix.android.gwy.minimk;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.gwy.question.exercise.question.QuestionActivity;
import com.vallenix.android.question.common.logic.IExerciseTimer;

import unnamed.CountDownExerciseTimer;
import unnamed.ExerciseDataSource2;
import androidx.lifecycle.Observer;
import unnamed.MiniMkdsRouter;
import androidx.lifecycle.MutableLiveData;
import unnamed.TimeFormatter2;
import unnamed.TimeFormatter5;

public class MiniMkQuestionActivity extends QuestionActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制倒计时
        forceCountDown = 1;
    }

    @Override
    public void syncAnswerTime() {
        Exercise exercise = controller.getExercise2();
        long currentTime = exercise.getCurrentTime();
        // Created and current times are in milliseconds and the sheet time is in seconds. For
        // example, created at 1,000,000, a limit of 600 and now 1,300,000 gives (1,000,000 +
        // 600,000 − 1,300,000) / 1000 = 300 seconds left. Integer division truncates toward zero,
        // so end turns negative only once at least a full second has passed the deadline.
        long end = (exercise.getCreatedTime() + exercise.getSheet().getTime() * 1000 - currentTime) / 1000;
        if (end < 0) {
            // 时间已到，强制交卷
            controller.submit2();
        } else {
            // 刚开始作答时提示题量和限时
            if (Math.abs(exercise.getSheet().getTime() - end) <= 8) {
                // Reached only when the time left is within 8 seconds of the full limit, so this
                // hint appears in roughly the first 8 seconds. For example, limit 600 and 595 left
                // gives 5.
                ToastUtils.showShort(String.format("共%s小题，限时%s\n请抓紧时间作答",
                        exercise.getSheet().getQuestionCount(), TimeFormatter2.formatChineseDuration(exercise.getSheet().getTime())));
            }
            super.syncAnswerTime();
        }
    }

    @Override
    public void setupCountDown() {
        // pause stops and then restarts the timer at once through super, so it never really
        // pauses. start is overridden to do nothing, so outside calls cannot restart the
        // countdown.
        controller.setTimer(new CountDownExerciseTimer() {
            @Override
            public void pause() {
                super.pause();
                // 即使暂停了，也继续倒计时
                super.start();
            }

            @Override
            public void start() {
                // 不能重新开始倒计时
            }
        });
        final IExerciseTimer timer = controller.getTimer();
        final MutableLiveData<Integer> tickObservable = timer.getTickObservable();
        // Shows the right bar item and clears its click listener, so the timer text cannot be
        // tapped.
        questionBar.getRightItem().setVisible(true).setOnClickListener((View.OnClickListener) null);
        tickObservable.observe(this, this::updateTimeView);
        tickObservable.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // 剩余5分钟时提示
                long time = integer * 1000;
                // Fires on ticks strictly between 290 and 300 seconds, so 291 to 299. For example,
                // tick 295 gives 295,000 ms, inside the window. Removing the observer right after
                // means the warning shows once.
                if (time < 5 * 60 * 1000 && time > 4 * 60 * 1000 + 50 * 1000) {
                    ToastUtils.showLong(R.string.mini_mkds_soon_end_tip);
                    tickObservable.removeObserver(this);
                }
            }
        });
        tickObservable.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // 倒计时为0，自动交卷
                if (integer <= 0) {
                    // The submitted check stops a second submit when the exercise has already been
                    // handed in. The toast and observer removal below still happen either way.
                    if (!controller.getExercise2().isSubmitted()) {
                        timer.pause();
                        controller.submit2();
                    }
                    ToastUtils.showShort("考试时间到，正在交卷...");
                    tickObservable.removeObserver(this);
                }
            }
        });
        // Starts from the limit minus the time already used. For example, limit 600, answer total
        // 120 and elapsed 150 gives 600 − max(120, 150) = 450 seconds.
        timer.startFrom(controller.getExercise2().sheet.time - calculateTotalTime(controller));
    }

    private void updateTimeView(Integer timeInSeconds) {
        // Negative ticks after expiry are clamped so the bar never shows a negative time.
        if (timeInSeconds <= 0) {
            timeInSeconds = 0;
        }
        questionBar.setTimeText(TimeFormatter5.formatTime(timeInSeconds));
    }

    /**
     * 计算整个试卷时间，答题时间和已用时间取最大值
     */
    private int calculateTotalTime(ExerciseDataSource2 dataSource) {
        // Takes the larger of the summed per-answer times and the exercise's elapsed time, so the
        // remaining time is never overstated by whichever one lags.
        return Math.max(Exercise.calculateAnswerTotalTime(dataSource.getUserAnswers().getAnswers().values()), dataSource.getExercise2().getElapsedTime());
    }

    @Override
    public void openReport(String tiCourse, Exercise exercise) {
        ToastUtils.showShort(R.string.mini_mkds_history_report_tip);
        // Routes by the exerciseId field, not the exercise argument.
        MiniMkdsRouter.openMiniReport(this, tiCourse, exerciseId);
    }

    @Override
    public void finish() {
        // With no exercise, or one already submitted, the screen closes normally.
        if (controller.getExercise2() != null && !controller.getExercise2().isSubmitted()) {
            new AlertDialog.Builder(this)
                    .dialogManager(dialogManager)
                    .message(getString(R.string.mini_mkds_exit_confirm_tip))
                    .positiveText(R.string.mini_mkds_exit_confirm)
                    .negativeText(R.string.mini_mkds_exit_cancel)
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            // Confirming submits instead of closing directly. Cancelling leaves
                            // the user on the exam.
                            controller.submit2();
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).build()
                    .show();
        } else {
            super.finish();
        }
    }
}
