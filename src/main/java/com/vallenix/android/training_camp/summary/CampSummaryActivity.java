/*
 * Shows a training camp's summary as a list of steps, loaded by a presenter chosen from the router
 * URL and watched through LiveData. Each result goes through onSummaryResult, which hides the
 * progress dialog on a final state, and then through showSummary, which fills the title bar and a
 * reused adapter and scrolls to a pending step. Tapping a step routes by its type string to a
 * video, feed, report or exercise. Unfinished exercises are started for a result, and
 * onActivityResult maps each request code back to a presenter call. On finish the activity returns
 * RESULT_OK with the exercise id once the last step has been opened.
 */
package com.vallenix.android.training_camp.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.training_camp.summary.note.CampNote;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import unnamed.CampRouter;
import unnamed.CampSummaryPresenter;
import unnamed.CollectionUtils2;
import unnamed.EventLogger;
import unnamed.R;
import unnamed.ApiResult;
import unnamed.ToastUtils;

/**
 * The three paths differ only by "/hell" and "/sub", which CampSummaryUtils.getCampType reads from
 * the router URL to pick both the background and the presenter's APIs.
 */
@Route({"/{coursePrefix}/trainingCamp/summary/{productId}/{exerciseId}",
        "/{coursePrefix}/trainingCamp/hell/summary/{productId}/{exerciseId}",
        "/{coursePrefix}/trainingCamp/sub/summary/{productId}/{exerciseId}"})
public class CampSummaryActivity extends BaseActivity {

    // The value "shenlun" switches both exercise and report opening to separate routes keyed by
    // productId.
    @PathVariable
    private String coursePrefix;
    @RequestParam
    private int courseId;
    @PathVariable
    private int productId;
    @PathVariable
    private long exerciseId;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    private CampSummaryPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The camp type that picks the presenter's APIs also picks this background; a null extras
        // bundle falls back to type 0. The views and route fields are read right after
        // super.onCreate, so they must be filled by then.
        findViewById(R.id.container).setBackgroundResource(CampSummaryUtils.getCampType(getIntent().getExtras()).getBackgroundRes());

        // With no item animator, the rebinding done by setData on each new result updates rows
        // without change animations.
        recyclerView.setItemAnimator(null);
        Bundle extRa = getIntent().getExtras();
        presenter = CampSummaryUtils.createPresenter(extRa, coursePrefix, courseId, productId, exerciseId);
        // The dialog stays up until onSummaryResult sees a null, success or failure result.
        dialogManager.showProgress(this, getString(R.string.progress_loading));
        presenter.getSummaryLiveData().observe(this, this::onSummaryResult);
        // load is called only after observing, so its result reaches onSummaryResult.
        presenter.load();
    }

    // A result that is neither success nor failure, such as an in-progress state, leaves the
    // dialog up, and showSummary then ignores it.
    private void onSummaryResult(ApiResult solutionUpdateEvent) {
        if (solutionUpdateEvent == null
                || solutionUpdateEvent.isSuccess() || solutionUpdateEvent.isFailure()) {
            dialogManager.dismissProgress();
        }

        showSummary(solutionUpdateEvent);
    }

    @Override
    public void onPause() {
        // Playback is paused and then stopped, so nothing keeps playing while the screen is not in
        // front.
        CampSummaryAdapter adapter = (CampSummaryAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.pause();
            adapter.stop();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A full-screen player takes the first back press to leave full screen; only the next
        // press leaves the activity.
        FbVideoPlayerView currView = FbVideoPlayerView.Manager.getInstance().getCurrentPlayer();
        if (currView != null && currView.isFullScreen()) {
            currView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        CampSummaryAdapter adapter = (CampSummaryAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.release();
        }

        // The shared player manager is released after the adapter's own players.
        FbVideoPlayerView.Manager.getInstance().release();
        super.onDestroy();
    }

    private void showSummary(ApiResult event) {
        // A null or failed result ends the screen with a network error toast.
        if (event == null || event.isFailure()) {
            ToastUtils.show(R.string.network_error);
            finish();
            return;
        }

        if (!event.isSuccess()) {
            return;
        }

        // A success that carries no summary leaves the screen unchanged, with progress already
        // dismissed.
        final CampSummary summary = (CampSummary) event.getData();
        if (summary == null) {
            return;
        }

        titleBar.setTitle(summary.getName());
        // The right title-bar button shares the summary captured from this result.
        titleBar.setClickListener(new TitleBar.ClickListener() {
            @Override
            public void onRightClick() {
                CampSummaryActivity.this.share(summary);
            }
        });

        // The adapter is created for the first summary and reused afterwards, so a reload only
        // replaces its data.
        CampSummaryAdapter adapter = (CampSummaryAdapter) (recyclerView.getAdapter());
        if (adapter == null) {
            adapter = new CampSummaryAdapter(productId);
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(summary, step -> onStepClicked(summary, step), this::share);

        scrollToPendingStep(recyclerView, summary);
    }

    // Always returns true, which reports the click as handled to the adapter's callback.
    private Boolean onStepClicked(CampSummary summary, CampReportStep step) {
        openStep(presenter, summary, step);
        return true;
    }

    private void scrollToPendingStep(RecyclerView recyclerView, CampSummary summary) {
        if (CollectionUtils2.isNotEmpty(summary.getSteps())) {
            // Index 0 and out-of-range values never scroll. For example, pending 3 with 5 steps
            // scrolls, but pending 5 does not.
            if (summary.getStepPendingToOpen() > 0 && summary.getStepPendingToOpen() < summary.getSteps().size()) {
                // smoothly scroll to the step pending to open
                CampReportStep stepPendingToOpen = summary.getSteps().get(summary.getStepPendingToOpen());
                if (stepPendingToOpen == null || recyclerView.getLayoutManager() == null) {
                    return;
                }

                RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(this) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // This is 100/densityDpi ms per pixel, four times slower than the
                        // LinearSmoothScroller default of 25/densityDpi; at 400 dpi it is 0.25 ms
                        // per pixel.
                        return 100f / displayMetrics.densityDpi;
                    }
                };

                // The target is one past the step's index. setupCourse sets stepIndex to the list
                // position, so the step at index 2 targets adapter position 3.
                linearSmoothScroller.setTargetPosition(stepPendingToOpen.getStepIndex() + 1);
                recyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
            }
        }
    }

    // Each child activity started for a result gets a distinct code, which lets onActivityResult
    // send its outcome to the matching presenter call.
    private static final int REQUEST_EXERCISE_WARM_UP = 1994;
    private static final int REQUEST_EXERCISE_EXTEND = 1995;
    private static final int REQUEST_NOTES = 1993;
    private static final int REQUEST_CHANGE_SUB_COURSE = 1992;
    private static final int REQUEST_REPORT = 1997;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_NOTES:
                if (presenter != null && resultCode == Activity.RESULT_OK) {
                    CampNote serializableExtra = (CampNote) data.getSerializableExtra(CampNote.class.getName());
                    // A returned note is applied directly; without one the whole summary is loaded
                    // again.
                    if (serializableExtra == null) {
                        presenter.load();
                    } else {
                        presenter.updateNote(serializableExtra);
                    }
                }
                break;
            case REQUEST_EXERCISE_WARM_UP:
                if (presenter != null && resultCode == Activity.RESULT_OK) {
                    presenter.onWarmUpExerciseFinished();
                }
                break;
            case REQUEST_EXERCISE_EXTEND:
                if (presenter != null && resultCode == Activity.RESULT_OK) {
                    presenter.onExtendExerciseFinished();
                }
                break;

            case REQUEST_REPORT:
                if (presenter != null && resultCode == Activity.RESULT_OK) {
                    presenter.onReportFinished();
                }
                break;

            case REQUEST_CHANGE_SUB_COURSE:
                // Unlike the other cases, this reloads whatever the result code is, including a
                // cancel.
                if (presenter != null) {
                    presenter.reload();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * react to events.
     */
    private void openStep(CampSummaryPresenter presenter, CampSummary summary, CampReportStep step) {
        // The step's type string selects the target. Unknown types open nothing but are still
        // reported to the presenter below.
        switch (step.getType()) {
            case "report":
                // A finished exercise opens its report. An unfinished one is started for a result
                // under REQUEST_REPORT, so its completion comes back through onActivityResult.
                if (summary.isExerciseFinished()) {
                    openExercise(summary.getExerciseId());
                } else {
                    openExerciseForResult(summary.getExerciseId(), REQUEST_REPORT, summary);
                }
                break;
            case "video":
                CampReportStep.VideoStepItem videoStep = (CampReportStep.VideoStepItem) step.getItem();
                // Only media type 0 opens a video; other media types open nothing, yet the step is
                // still reported as opened.
                if (videoStep.getMediaType() == 0) {
                    CampRouter.openVideo(this, videoStep.getPrefix(),
                            videoStep.getEpisodeId());
                }
                break;
            case "warm":
                CampReportStep.WarmUpExerciseStepItem warmStep = (CampReportStep.WarmUpExerciseStepItem) step.getItem();
                if (warmStep.isExerciseFinished()) {
                    openExercise(warmStep.getExerciseId());
                } else {
                    openExerciseForResult(warmStep.getExerciseId(), REQUEST_EXERCISE_WARM_UP, summary);
                }
                break;
            case "extend":
                CampReportStep.ExtendExerciseStepItem extendStep = (CampReportStep.ExtendExerciseStepItem) step.getItem();
                if (extendStep.isExerciseFinished()) {
                    openExercise(extendStep.getExerciseId());
                } else {
                    openExerciseForResult(extendStep.getExerciseId(), REQUEST_EXERCISE_EXTEND, summary);
                }
                break;
            case "news":
                CampReportStep.FeedStepItem feedStepItem = (CampReportStep.FeedStepItem) step.getItem();
                CampRouter.openFeed(this, feedStepItem.getFeedSummary());
                break;
            default:
        }

        // Only news steps are left out of onStepOpened.
        if (!TextUtils.equals(step.getType(), "news")) {
            presenter.onStepOpened(summary, step);
        }
    }

    private void openExercise(long exerciseId) {
        // The shenlun course uses its own report route keyed by productId; every other prefix goes
        // by course prefix and course id.
        if (TextUtils.equals(coursePrefix, "shenlun")) {
            CampRouter.openShenlunReport(this, productId, exerciseId, dialogManager);
        } else {
            CampRouter.openReport(this, coursePrefix, courseId, exerciseId);
        }
    }

    private void openExerciseForResult(long exerciseId, int requestCode, CampSummary summary) {
        if (TextUtils.equals(coursePrefix, "shenlun")) {
            CampRouter.openShenlunExercise(this, productId, exerciseId, dialogManager, requestCode);
        } else {
            // Other prefixes also pass the exercise type from the summary's spec, along with the
            // request code used to route the result.
            CampRouter.openExercise(this, coursePrefix, exerciseId, requestCode, summary.getCampSummarySpec().getExerciseType());
        }
    }

    // Shares through a ShareFragment, using the summary's share URL as the image and its name as
    // both title and description, then logs the event. It returns true so it can serve as a
    // handled-click callback.
    private boolean share(CampSummary summary) {
        String url = summary.getShareUrl();

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setFrom(408);
        shareInfo.setImageUrl(url);
        shareInfo.setTitle(summary.getName());
        shareInfo.setDescription(summary.getName());

        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareInfo.class.getName(), shareInfo);

        lifecycleDelegate.showFragment(ShareFragment.class, bundle);

        EventLogger.log(10013207);
        return true;
    }

    @Override
    public void finish() {
        // check whether should send back the result.
        if (presenter != null && presenter.getSummaryLiveData().getValue() != null && presenter.getSummaryLiveData().getValue().getData() instanceof CampSummary) {
            CampSummary summary = (CampSummary) presenter.getSummaryLiveData().getValue().getData();
            // The result is sent only once the last step has been opened; with 5 steps, the
            // highest opened index must reach 4.
            if (CollectionUtils2.isNotEmpty(summary.getSteps()) && presenter.getMaxOpenedStepIndex() >= summary.getSteps().size() - 1) {
                Intent intent = new Intent();
                intent.putExtra("exercise_id", exerciseId);
                setResult(Activity.RESULT_OK, intent);
            }
        }

        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.camp_exercise_summary_activity;
    }
}
