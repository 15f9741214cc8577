/*
 * Shows the summary of one training camp stage and routes the learner into its steps. onCreate
 * builds the view model from the path variables, shows a loading dialog and observes its summary
 * results. Each successful result fills the RecyclerView adapter and scrolls to the pending step.
 * A step click either just marks the step pending or opens an exercise, word or report screen,
 * after a fetch in some cases. onActivityResult then uses the remembered currentStepId to tell the
 * view model which step to mark pending next. finish reports RESULT_OK once the view model's
 * current step index reaches the last step.
 */
package com.vallenix.android.module.kaoyan.training.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import unnamed.ApiResult;
import unnamed.CampReportViewModel;
import unnamed.CampRouter;
import unnamed.CampSummaryAdapter;
import unnamed.CollectionUtils2;
import unnamed.DialogParams;
import unnamed.EventTracker;

public class KYCampSummaryActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * tiCourse, productId and stageId pick the summary that createPresenter loads; tiCourse is
     * also handed to every screen opened from a step.
     */
    @PathVariable
    protected String tiCourse;
    @PathVariable
    protected int productId;
    @PathVariable
    protected int stageId;

    /**
     * courseId is read only when a report screen opens, and an empty userName is replaced by the
     * API host in showSummary.
     */
    @RequestParam
    private int courseId;
    @RequestParam
    private String userName;
    @RequestParam
    private String headUrl;
    private CampReportViewModel presenter;
    /**
     * Task id of the last clicked step. It is saved as "step_id" so that a result arriving after
     * this activity was recreated still marks the right step.
     */
    private int currentStepId;

    @Override
    public int getLayoutResId() {
        return R.layout.kycamp_exercise_summary_activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            currentStepId = savedInstanceState.getInt("step_id");
        }

        // With no item animator, rows redrawn by updateSummary change without change animations.
        recyclerView.setItemAnimator(null);
        presenter = createPresenter();
        // The dialog stays up until onSummaryLoaded sees a null, successful or failed result;
        // results in any other state leave it showing.
        dialogManager.show(this, getString(R.string.progress_loading));
        presenter.getSummaryData().observe(this, this::onSummaryLoaded);
        presenter.refresh();

        // The event is logged only when the intent extras match the big camp URL check.
        if (CampSummaryUtils.isBigCampUrl(getIntent().getExtras())) {
            EventTracker.logEvent(50011127L, new Object[0]);
        }
    }

    private void onSummaryLoaded(ApiResult result) {
        if (result == null
                || result.isSuccess() || result.isFailure()) {
            dialogManager.dismiss();
        }

        showSummary(result);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step_id", currentStepId);
    }

    protected CampReportViewModel createPresenter() {
        // The DialogParams handler gives the view model a dialog with the occupied message: retry
        // reruns refresh and exit finishes this screen.
        return CampSummaryUtils.createSegment(tiCourse, productId, stageId)
                .setStepHandler(createDialogHelper());
    }
    @Override
    public void onPause() {
        // Both the header video and the step video are paused before the activity pauses.
        CampSummaryAdapter adapter = (CampSummaryAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.pauseHeadVideo();
            adapter.pauseVideoStep();
        }
        super.onPause();
    }

    public DialogParams createDialogHelper() {
        return new DialogParams(this, this, getDialogManager(),
                getString(R.string.kaoyan_default_multi_occupied_dialog_message),
                this::onRetryClicked, this::onExitClicked);
    }

    private void onExitClicked(Void unused) {
        finish();
    }

    private void onRetryClicked(Void unused) {
        presenter.refresh();
    }

    @Override
    public void onBackPressed() {
        FbVideoPlayerView view = FbVideoPlayerView.PlayerManager.getInstance().getCurrent();
        // While a player is full screen, back only leaves full screen; a second press performs the
        // normal back action.
        if(view != null && view.isFullScreen()) {
            view.exitFullScreen();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        CampSummaryAdapter adapter = (CampSummaryAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // Adapter videos are released before the shared player manager is cleared.
            adapter.releaseVideos();
        }
        FbVideoPlayerView.PlayerManager.getInstance().clear();
        super.onDestroy();
    }

    private void showSummary(ApiResult result) {
        // A null or failed result shows a network toast and closes the screen. A result that is
        // neither success nor failure is ignored, so the list keeps its current rows.
        if (result == null || result.isFailure()) {
            ToastUtils.showShort(R.string.network_error);
            finish();
            return;
        }

        if (!result.isSuccess()) {
            return;
        }

        CampSummary summary = result.getData();
        if (summary == null) {
            return;
        }
        summary.setUserName(TextUtils.isEmpty(userName) ? CampSummaryUtils.getApiHost() : userName);
        summary.setHeadUrl(headUrl);
        summary.setTiCourse(tiCourse);

        titleBar.setTitle(summary.getName());
        CampSummaryAdapter adapter = (CampSummaryAdapter) recyclerView.getAdapter();
        // The adapter is created on the first successful result and reused afterwards, so later
        // refreshes update it in place.
        if (adapter == null) {
            adapter = new CampSummaryAdapter(productId);
            recyclerView.setAdapter(adapter);
        }

        // Step clicks are consumed by returning true, and the exit callback closes the screen
        // whatever its outcome.
        adapter.updateSummary(summary, stepData -> onStepClicked(summary, stepData),
                null,
                this::onExitResult);

        // 滚动到待解锁
        scrollToPendingStep(recyclerView, summary);
    }

    private Boolean onStepClicked(CampSummary summary, CampReportStep step) {
        openStep(presenter, summary, step);
        return true;
    }

    private void onExitResult(Boolean isSucceed) {
        finish();
    }

    private void scrollToPendingStep(RecyclerView recyclerView, CampSummary summary) {
        // Index 0 and out-of-range indexes cause no scroll. With 5 steps, a pending index of 3
        // scrolls, but 0 or 5 do not.
        if (CollectionUtils2.isNotEmpty(summary.getSteps())
                && summary.getStepPendingToOpen() > 0
                && summary.getStepPendingToOpen() < summary.getSteps().size()) {
            CampReportStep step = summary.getSteps().get(summary.getStepPendingToOpen());
            if (step == null || recyclerView.getLayoutManager() == null) {
                return;
            }
            RecyclerView.SmoothScroller scroller =
                    new LinearSmoothScroller(this){
                        @Override
                        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Milliseconds per pixel fall as density rises. At 480 dpi this gives
                            // about 0.21 ms per pixel, so 1000 px take roughly 208 ms.
                            return 100f / displayMetrics.densityDpi;
                        }
                    };
            // 跳过head
            scroller.setTargetPosition(step.getStepIndex() + 1);
            recyclerView.getLayoutManager().startSmoothScroll(scroller);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1990 is returned by the word question screen and 1997 by the exercise screen, and both
        // act only on RESULT_OK. 1991 marks type 3 pending for any result code.
        switch (requestCode) {
            case 1990: {
                if (presenter != null && resultCode == Activity.RESULT_OK) {
                    presenter.setPendingByStepId(currentStepId);
                }
              break;
            }
            case 1991: {
                if (presenter != null) {
                    presenter.setPendingByType(3);
                }
                break;
            }
            case 1997: {
                if (presenter != null && resultCode == Activity.RESULT_OK) {
                    presenter.setPendingByTaskId(currentStepId);
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void openStep(CampReportViewModel presenter, CampSummary summary, CampReportStep step) {
        // The task id is recorded before routing so onActivityResult can match the returning
        // screen to this step.
        currentStepId = step.getTaskId();
        switch (step.getType()) {
            // These four types open no screen and only mark the step pending.
            case CampReportStep.TYPE_VIDEO:
            case CampReportStep.TYPE_TEACHER_REVIEW:
            case CampReportStep.TYPE_TEMPLATE:
            case CampReportStep.TYPE_MATERIAL: {
                presenter.setPendingByStepId(step.getTaskId());
                break;
            }
            default: {
                // A STATUS_OPEN_PASSED step is dispatched from the list data. Other steps are fetched first
                // through startTask behind a loading dialog.
                if (step.getStatus() == CampReportStep.STATUS_OPEN_PASSED) {
                    dispatchStep(step);
                    return;
                }

                // The dialog is closed in onStepFetched. A null fetched step only closes it and
                // opens nothing.
                getDialogManager().show(this, null);
                presenter.startTask(step.getTaskId(), data -> onStepFetched(data));
                break;
            }
        }
    }

    private void onStepFetched(CampReportStep step) {
        getDialogManager().dismiss();
        if (step != null) {
            dispatchStep(step);
        }
    }

    private void dispatchStep(CampReportStep step) {
        // Video and teacher steps open nothing here, and other step classes are ignored. Exercise
        // and word steps with status 2 open their report; any other status opens the exercise.
        if (step instanceof CampReportStep.VideoStep) {
            // no-op
        } else if (step instanceof CampReportStep.CommonExerciseStep) {
            CampReportStep.CommonExerciseStep exerciseStep = (CampReportStep.CommonExerciseStep) step;
            if (exerciseStep.getStatus() != 2) {
                startExerciseActivity(exerciseStep.getExerciseId(), exerciseStep.getTaskId());
            } else {
                startReportActivity(exerciseStep.getExerciseId());
            }
        } else if (step instanceof CampReportStep.TeacherStep) {
            // no-op
        } else if (step instanceof CampReportStep.WordExerciseStep) {
            CampReportStep.WordExerciseStep wordStep = (CampReportStep.WordExerciseStep) step;
            if (wordStep.getStatus() != 2) {
                startWordExercise(wordStep);
            } else {
                startWordReport(wordStep);
            }
        }
    }

    protected void startExerciseActivity(int exerciseId, int taskId) {
        // The exercise screen is opened with request code 1997, so its result reaches
        // onActivityResult.
        CampRouter.openExercise(this, tiCourse, exerciseId, 1997);
    }

    protected void startReportActivity(int exerciseId) {
        // The report opens without a request code, so its result is never handled here.
        CampRouter.openReport(this, tiCourse, courseId, exerciseId);
        EventTracker.logEvent(50010503L, new Object[]{"course", tiCourse});
    }

    protected void startWordExercise(CampReportStep.WordExerciseStep step) {
        CampRouter.openWordQuestion(this, tiCourse, step, 1990);
    }

    protected void startWordReport(CampReportStep.WordExerciseStep step) {
        CampRouter.openWordReport(this, tiCourse, step);
        EventTracker.logEvent(50010504L, new Object[0]);
    }

    @Override
    public void finish() {
        // RESULT_OK is set only when the last loaded result holds a CampSummary with steps and the
        // current index is at or past the last step. With 4 steps, index 3 sets it and index 2
        // leaves the result unchanged.
        if (presenter != null
                && presenter.getSummaryData().getValue() != null
                && presenter.getSummaryData().getValue().getData() instanceof CampSummary) {
            CampSummary summary = (CampSummary) presenter.getSummaryData().getValue().getData();
            if (CollectionUtils2.isNotEmpty(summary.getSteps())) {
                if (presenter.getCurrentStepIndex() >= summary.getSteps().size() - 1) {
                    setResult(Activity.RESULT_OK);
                }
            }
        }
        super.finish();
    }
}
