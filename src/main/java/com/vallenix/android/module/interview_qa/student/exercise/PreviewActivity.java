/*
 * Shows a recorded answer video before it is submitted, and lets the student submit it, record
 * again or leave. The router fills in the exercise id, the prefixes, the mode and the list of
 * answered parts; if there are no parts, the screen closes at once. Playback of the first part's
 * file drives the time labels and the seek bar, and dragging the bar seeks the player. Submitting
 * first consumes a privilege for the exercise, then posts each part's answer in turn on an IO
 * thread, and finally, on the main thread, queues every file for upload and opens the upload page.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppRuntime;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.ApiServiceFactory;
import unnamed.CollectionUtils2;
import unnamed.EmptyPlaybackListener;
import unnamed.IoScheduler;
import unnamed.LocalBroadcast;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.Router;
import unnamed.TimeFormatter2;
import unnamed.UploadManager;

/**
 * Screen opened by the remark session's preview route, whose two path segments fill kePrefix and
 * exerciseId.
 */
public class PreviewActivity extends BaseActivity {

    @BindView(R.id.bg_video)
    FbVideoView bgVideoView;

    @PathVariable
    private long exerciseId;
    @PathVariable
    private String kePrefix;

    // param used in router
    @RequestParam
    private String tiPrefix;
    /**
     * Only the value 1 changes the submit button to the remark label; any other value, including
     * the default 2, shows the save label.
     */
    @RequestParam
    private int exerciseMode = 2;
    /**
     * Answered parts collected by SubmitSession; only the first part's file is played, but every
     * part is posted and uploaded on submit.
     */
    @RequestParam
    private List<SubmitSession.SubmitPart> submitParts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With nothing to preview or submit, the screen closes before any view or listener is
        // wired.
        if (CollectionUtils2.isEmpty(submitParts)) {
            finish();
            return;
        }

        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        findViewById(R.id.re_exercise).setOnClickListener(this::onReExerciseClick);
        TextView submit = findViewById(R.id.submit);
        submit.setOnClickListener(this::onSubmitClick);
        submit.setText(
                exerciseMode == 1 ?
                        R.string.interview_qa_apply_remark : R.string.interview_qa_save_sure
        );

        SeekBar seekBar = findViewById(R.id.seekbar);
        TextView timeProgress = findViewById(R.id.time_progress);
        TextView timeLeft = findViewById(R.id.time_left);

        bgVideoView.setVideoPath(submitParts.get(0).getFilePath());
        bgVideoView.start();

        View actionsGroup = findViewById(R.id.actions_group);
        findViewById(R.id.content_container).setOnClickListener(
                v -> toggleActions(actionsGroup, v)
        );
        // The action group starts visible and hides itself three seconds after creation; a tap on
        // the content container toggles it after that.
        bgVideoView.postDelayed(() -> hideView(actionsGroup), 3000);

        bgVideoView.setMediaListener(new EmptyPlaybackListener() {
            @Override
            public void onProgress(int duration, int position) {
                super.onProgress(duration, position);
                // Position and remaining time are converted from milliseconds to whole seconds:
                // with duration 90500 and position 30000, 30 s have elapsed and 60 s remain, since
                // 60500 ms truncates to 60. Remaining time is clamped at 0 if the position passes
                // the duration.
                timeProgress.setText(TimeFormatter2.formatMinutesSeconds((int) TimeUnit.MILLISECONDS
                        .toSeconds(position)));
                timeLeft.setText("-" + TimeFormatter2.formatMinutesSeconds(
                        (int) Math.max(0, TimeUnit.MILLISECONDS.toSeconds(duration - position))
                ));
                // Progress is set as a percentage: position 30000 of duration 120000 gives 25.
                seekBar.setProgress(position * 100 / duration);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean dragging = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Remembers that the user changed the bar, so only a user drag seeks on release.
                if (fromUser) {
                    dragging = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the bar position back to milliseconds: with max 100, progress 25 and a
                // 200000 ms video, the seek target is 50000. The flag is cleared so that a later
                // release without a drag does not seek.
                if (dragging) {
                    int progress = bgVideoView.getDuration() * seekBar.getProgress() /
                            seekBar.getMax();
                    bgVideoView.seekTo(progress);
                    dragging = false;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_preview_activity;
    }

    /**
     * Flips the group between VISIBLE and GONE on each tap of the content container.
     */
    private static void toggleActions(View view, View clickView) {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
    }

    private static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        showExitDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onReExerciseClick(View view) {
        showRerecordDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSubmitClick(View view) {
        uploadParts(submitParts);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns quietly on an empty list; otherwise the loading dialog stays up until onNext or
     * onError dismisses it.
     */
    private void uploadParts(final List<SubmitSession.SubmitPart> parts) {
        if (CollectionUtils2.isEmpty(parts)) {
            return;
        }
        dialogManager.showLoading(this, getString(R.string.submitting));
        // The privilege call and the blocking answer posts run on the IO scheduler; results arrive
        // on the main thread, where the dialog, toast and navigation work happens.
        ApiServiceFactory.getInstance()
                .createService(InterviewQAStudentApis.getDefaultPrefixUrl(), InterviewQAStudentApis.class)
                .consumePrivilege(exerciseId)
                .flatMap(rsp -> verifyAnswers(parts, rsp))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object data) {
                        // The chain emits a single Boolean: false if the privilege response was
                        // unsuccessful or false, or if any answer post failed; true if all posts
                        // succeeded.
                        handleResult((Boolean) data);
                    }

                    // Broadcasts a member status sync and queues one upload per part, using that
                    // part's own prefix, ids, index, file and Wi-Fi flag; it then opens the upload
                    // page and closes this screen.
                    public void handleResult(Boolean decreased) {
                        super.onNext(decreased);
                        // sync member status
                        LocalBroadcast.getInstance(PreviewActivity.this).sendLocalBroadcast(new Intent("sync.member.status"));
                        for (SubmitSession.SubmitPart part : parts) {
                            UploadManager.getInstance()
                                    .addUpload(part.getKePrefix(), part.getExerciseId(), part.getQuestionId(), part.getIndex(), part.getFilePath(), part.isOnlyWifi());
                        }
                        dialogManager.dismiss();
                        String routUrl = String.format("/%s/mnms/student/exercise/%s/upload?tiCourseSetPrefix=%s",
                                kePrefix, exerciseId, tiPrefix);
                        Router.getInstance().open(getSelf(), routUrl);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the chain, including an answer post that throws, hides the
                        // loading dialog and shows a retry toast; the screen stays open so the
                        // user can submit again.
                        dialogManager.dismiss();
                        ToastUtils.showShort("提交失败，请重试");
                    }
                });
    }

    /**
     * Continues only when the response reports success and its data is true; it then announces
     * that an exercise count was used and builds a service on the course-prefix URL. The cast
     * expects the data to be a Boolean.
     */
    private ObservableSource verifyAnswers(List<SubmitSession.SubmitPart> parts, BaseRsp rsp) throws Exception {
        if (rsp.isSuccess() && (Boolean) rsp.getData()) {
            AppRuntime.getInstance()
                    .sendAction("mnms.exercise.count.decrease");
            InterviewQAStudentApis ke = ApiServiceFactory.getInstance()
                    .createService(InterviewQAStudentApis.getKePrefixUrl(kePrefix), InterviewQAStudentApis.class);
            // The answer posts are wrapped in a supplier, so they run only when the chain
            // subscribes, which is on the IO thread.
            return ApiHelper.fromSupplier(() -> allAnswersSucceeded(parts, ke));
        }
        return Observable.just(false);
    }

    /**
     * Posts the parts in list order and waits for each response; the first unsuccessful response
     * stops the loop and returns false, so later parts are not posted. An empty list returns true.
     */
    private static Boolean allAnswersSucceeded(List<SubmitSession.SubmitPart> parts, InterviewQAStudentApis ke) throws Exception {
        for (SubmitSession.SubmitPart part : parts) {
            BaseRsp result = ke.questionAnswer(part.getExerciseId(), part.getQuestionId(), part.getAnswerTime(), part.getCurrTime())
                    .blockingSingle();
            if (!result.isSuccess()) {
                return false;
            }
        }
        return true;
    }


    /**
     * The positive button only closes the screen; nothing is posted or queued for upload.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this).dialogManager(dialogManager).message("放弃提交，本次录制将不会保存。")
                .positiveText(R.string.ok).negativeText(R.string.cancel)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                }).build().show();
    }

    /**
     * On confirm, opens the answer page for the same exercise with onlyWifi set to false, then
     * closes this screen.
     */
    private void showRerecordDialog() {
        new AlertDialog.Builder(this).dialogManager(dialogManager).message("放弃提交，重新录制？")
                .positiveText(R.string.ok).negativeText(R.string.cancel)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        String routUrl = String.format("/%s/mnms/student/exercise/%s/answer?onlyWifi=false&tiCourseSetPrefix=%s",
                                kePrefix, exerciseId, tiPrefix);
                        Router.getInstance().open(getSelf(), routUrl);
                        finish();
                    }
                }).build().show();
    }

    @Override
    public void onDestroy() {
        // Frees the player whenever the view was bound, including after the early finish in
        // onCreate.
        if (bgVideoView != null) {
            bgVideoView.release();
        }
        super.onDestroy();
    }
}
