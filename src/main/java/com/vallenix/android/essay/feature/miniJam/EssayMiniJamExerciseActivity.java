/*
 * Runs a timed mini-jam essay exercise on top of the shared exercise screen. createExerciseSource
 * picks how the exercise is fetched. onBeforeShow shows a one-time guide built from the title and
 * content request parameters. startTimer works out the remaining time from server timestamps,
 * counts down, warns near the end and forces submission when time runs out. Flags kept in the base
 * class stop each of these steps from running twice.
 */
package com.vallenix.android.essay.feature.miniJam;

import android.widget.Toast;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.essay.feature.miniJam.guide.EssayMiniJamGuideFragment;
import com.vallenix.android.essay.feature.timer.TimerManager;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ApiHelper;
import unnamed.EssayExerciseApi;
import unnamed.EssayPref;
import unnamed.KeyboardUtils;
import io.reactivex.Observable;

public class EssayMiniJamExerciseActivity extends EssayExerciseActivity {
    /**
     * Course key passed to both fetch calls; it defaults to shenlun unless the path or request
     * supplies one.
     */
    @PathVariable
    @RequestParam
    protected String tiCourse = "shenlun";
    @RequestParam
    private String title;
    @RequestParam
    private String content;

    /**
     * Fetches by exerciseId when it is positive, otherwise by sheet when both sheetId and
     * sheetType are positive; if neither holds it returns null.
     */
    @Override
    public Observable<Exercise> createExerciseSource() {
        Observable<Exercise> source = null;
        if (exerciseId > 0) {
            source = ApiHelper.fromSupplier(this::fetchByExerciseId);
        } else if (sheetId > 0 && sheetType > 0) {
            source = ApiHelper.fromSupplier(this::fetchBySheet);
        }
        return source;
    }

    private Exercise fetchByExerciseId() throws Exception {
        return EssayExerciseApi.fetchExercise(tiCourse, exerciseId);
    }

    private Exercise fetchBySheet() throws Exception {
        return EssayExerciseApi.fetchExerciseBySheet(tiCourse, sheetId, sheetType);
    }

    @Override
    public void onBeforeShow() {
        // Skipped if the guide was already shown on this screen or the preference records it as
        // shown before; logExerciseType runs only on the path that shows the guide.
        if (guideShown || EssayPref.getInstance().isMiniJamGuideShown()) {
            return;
        }
        new EssayMiniJamGuideFragment(getSelf(), getDialogManager(), title, content).show();
        guideShown = true;
        logExerciseType();
    }

    @Override
    public void startTimer() {
        // The flag is set before the data check, so a call made while the exercise or its sheet is
        // missing still blocks later calls.
        if (timerStarted) {
            return;
        }
        timerStarted = true;
        Exercise exercise = exerciseViewModel.getExerciseLiveData().getValue();
        if (exercise == null || exercise.getSheet() == null) {
            return;
        }
        // Example: created at 1,000,000 ms with a sheet time of 600 s gives an end of 1,600,000;
        // at current time 1,300,000 the remainder is 300 s. Integer division truncates, so 999 ms
        // left becomes 0 and the exercise is submitted at once.
        long startTs = exercise.getCreatedTime();
        long duration = exercise.getSheet().getTime();
        long end = startTs + duration * 1000;
        long curTs = exercise.getCurrentTime();
        long remain = (end - curTs) / 1000;
        if (remain <= 0) {
            doSubmit();
            return;
        }
        TimerManager.getInstance().startCountdown(getLifecycle(), remain * 1000, false, new TimerManager.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedTime++;
                // 剩余五分钟提示时间快到了
                int leftSeconds = (int) (millisUntilFinished / 1000);
                // almostEndTipShown limits this toast to a single showing.
                if (!almostEndTipShown && leftSeconds < 60 * 5) {
                    almostEndTipShown = true;
                    Toast.makeText(getSelf(), getString(R.string.mini_jam_soon_end_tip), Toast.LENGTH_LONG).show();
                }
                updateTimer(leftSeconds);
            }

            @Override
            public void onFinish() {
                // 时间到点全提示，并且上传数据
                saveAnswerAt(currentIndex);
                submitted = true;

                KeyboardUtils.hideSoftInput(getSelf());
                new AlertDialog.Builder(getSelf())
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
        });
        TimerManager.getInstance().start();
    }
}
