/*
 * Runs a timed mock exam identified by the course and exam id taken from the route. It loads the
 * exam through the QuestionSuiteData view model and then builds the question pager, the bottom bar
 * actions and observers for timer ticks, answer sync state, submit results and exam status. The
 * exam status drives the screen: 13 runs a start countdown, 20 starts the exam timer, and 21 and
 * 22 show blocking dialogs that close the activity. On pause, the elapsed time is added to the
 * current answer and sent for sync. Lock conflicts (HTTP 423) open a dialog that can reclaim the
 * lock and reload the answers. The activity also acts as the answer-sheet host that child
 * fragments use to reach the view model.
 */
package com.vallenix.android.gwy.mkds.question;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.R;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.question.common.view.QuestionCountDownView;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.HttpException;

import unnamed.ExerciseAnswerSheetHost;
import unnamed.AnswerSyncer;
import unnamed.ExerciseDataManager;
import unnamed.TimeFormatter5;
import java.util.concurrent.TimeUnit;
import unnamed.AppRuntime;
import unnamed.ExerciseDataSource2;
import unnamed.BaseDialog;
import unnamed.CountDownExerciseTimer;
import unnamed.DateUtils;
import unnamed.DensityUtils2;
import unnamed.FragmentNavigator;
import unnamed.JsonUtils2;
import unnamed.ApiResult;
import unnamed.ThemedPopupBase;
import unnamed.PagerPageChangeListener;
import unnamed.PdfDownloader;
import unnamed.QuestionAnalytics;
import unnamed.QuestionDialogs;
import unnamed.QuestionPagerAdapter;
import unnamed.QuestionSuiteData;
import unnamed.Router;
import unnamed.SubjectFilter;
import unnamed.UserManager;
import unnamed.ViewUtils;
import unnamed.WindowUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.ViewModelProviders;

public class QuestionActivity extends BaseActivity implements ExerciseAnswerSheetHost {

    /**
     * Filled from the route. These two values key the view model factory, the scratch cache keys,
     * the API calls and the broadcasts.
     */
    @PathVariable
    protected String tiCourse;
    @PathVariable
    protected int mkdsId;

    @BindView(R.id.question_bar_download)
    protected View barDownload;
    @BindView(R.id.question_bar_scratch)
    protected View barScratch;
    @BindView(R.id.question_bar_answercard)
    protected View barAnswerCard;
    @BindView(R.id.question_bar)
    protected ExerciseBar exerciseBar;
    @BindView(R.id.question_bar_more)
    protected View barMore;
    @BindView(R.id.view_pager)
    protected ViewPager viewPager;
    @BindView(R.id.question_countdown)
    QuestionCountDownView previewCountDownView;
    @BindView(R.id.question_index)
    protected QuestionIndexView questionIndex;
    @BindView(R.id.question_bar_mark)
    protected View barMark;

    /**
     * Makes sure the exam duration toast is shown at most once for each activity instance.
     */
    protected boolean previewToastShown;

    /**
     * True after onCreate has started a status load, so the first onResume does not request a
     * second refresh.
     */
    private boolean loadingPending;
    private QuestionPagerAdapter pagerAdapter;
    private QuestionSuiteData viewModel;
    /**
     * Not null while a lock-conflict dialog is active. showLockConflictDialog uses it to avoid
     * stacking a second dialog.
     */
    private BaseDialog lockDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained view model may already hold the exercise, and then the pager is built right
        // away without loading again.
        viewModel = createViewModel();
        if (viewModel.getExercise2() != null) {
            setupPager();
            loadingPending = false;
        } else {
            viewModel.getStateHolder().observe(QuestionActivity.this, this::onLoadStateChanged);
            viewModel.loadStatus();
            loadingPending = true;
        }
    }

    /**
     * A failed load shows a toast and closes the screen, because there is nothing to page through.
     */
    private void onLoadStateChanged(ApiResult ls) {
        if (ls.isSuccess()) {
            setupPager();
        } else {
            ToastUtils.showShort(R.string.load_data_fail);
            finish();
        }
    }

    /**
     * Activity-scoped, so fragments that ask for the model through this activity get the same
     * instance.
     */
    protected QuestionSuiteData createViewModel() {
        return ViewModelProviders.of(this, new QuestionSuiteData.ExercisePresenterFactory(this.tiCourse, this.mkdsId)).get(QuestionSuiteData.class);
    }

    protected QuestionPagerAdapter createAdapter(QuestionSuiteData viewModel) {
        return new QuestionPagerAdapter(getSupportFragmentManager(), viewModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: onCreate starts a load and sets the flag to true, the first onResume skips
        // refreshStatus and clears the flag, and every later resume refreshes.
        if (!loadingPending) {
            viewModel.refreshStatus();
        }
        loadingPending = false;

        if (viewModel.getAnswerSync() != null)
            viewModel.getAnswerSync().start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "life_time" extra is in milliseconds and is converted to seconds for the timer, so
        // 90000 becomes a duration of 90.
        if (requestCode == 2003 && data != null) {
            int time = (int) (data.getLongExtra("life_time", 0L) / 1000L);
            if (viewModel.getTimer() != null) {
                viewModel.getTimer().setDuration(time);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The current answer is saved and the sync is flushed and restarted only when
        // isSubmitted() reports true.
        if (viewModel.isSubmitted()) {
            saveCurrentAnswer();
            viewModel.getAnswerSync().flush();
            viewModel.getAnswerSync().start();
        }
    }

    /**
     * Adds the timer's elapsed seconds to the answer for the current page and stores it and sends
     * it to sync; an answer time of 30 plus 12 elapsed seconds becomes 42. It returns early when
     * there is no sync, no exercise, an exercise already submitted, or zero elapsed seconds.
     */
    private void saveCurrentAnswer() {
        if (viewModel.getAnswerSync() == null) {
            return;
        }

        if (viewModel.getExercise2() == null || viewModel.getExercise2().isSubmitted()) {
            return;
        }

        int deltaTime = viewModel.getTimer().getElapsedSeconds();
        if (deltaTime == 0) {
            return;
        }

        long questionId = viewModel.getAnswerSheet().getQuestionIdAt(getCurrentIndex());
        UserAnswer answer = viewModel.getAnswerStore().get(questionId);
        if (answer == null) {
            // No stored answer exists yet for this question, so one is created to carry only the
            // spent time and the question index.
            answer = new UserAnswer();
            answer.questionId = questionId;
            answer.setQuestionIndex(viewModel.getQuestionIndex(questionId));
        }
        answer.time += deltaTime;

        viewModel.getAnswerStore().putAnswer(answer);
        viewModel.getAnswerSync().submitAnswer(answer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the exam timer so it stops when the activity goes away.
        if (viewModel != null) {
            viewModel.getTimer().pause();
        }
    }

    /**
     * The enter broadcast is sent before the submitted check, so it goes out even when the dialog
     * is shown instead of the pager.
     */
    protected void setupPager() {
        Intent intent = new Intent("mkds.question.enter");
        intent.putExtra("mkdsId", mkdsId);
        AppRuntime.getInstance().sendLocalBroadcast(intent);

        if (viewModel.getExercise2().isSubmitted()) {
            createSubmittedDialog().show();
            return;
        }

        pagerAdapter = createAdapter(viewModel);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bottom bar is refreshed using the current status, where 20 means the exam is
                // in progress.
                updateBottomBar(position, viewModel.statusLiveData.getValue() == 20);
                updateIndex(questionIndex, viewModel, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        barDownload.setOnClickListener(this::onDownloadClick);
        // The download button is shown only for courses that the subject filter allows.
        ViewUtils.setVisible(barDownload, SubjectFilter.isSubjectAllowed(tiCourse));

        barScratch.setOnClickListener(this::onScratchClick);
        barAnswerCard.setOnClickListener(this::onAnswerCardClick);

        barMore.setOnClickListener(this::onMoreClick);

        // The timer, the sync state, the submit results and the exam status each get an observer.
        // handleExamStatus is also called directly so the current status is applied at once.
        viewModel.getTimer().getTickObservable().observe(this, this::updateTimeBar);
        viewModel.getAnswerSync().getStateObservable().observe(this, this::handleLoadError);
        viewModel.getAnswerStatesLive().observe(QuestionActivity.this, this::onSubmitResult);
        viewModel.statusLiveData.observe(QuestionActivity.this, this::handleExamStatus);
        handleExamStatus(viewModel.statusLiveData.getValue());

        // Page 0 is applied here first; goToPage then selects the resume page, which makes the
        // pager listener refresh the bar for that page.
        updateBottomBar(0, viewModel.statusLiveData.getValue() == 20);

        // Resumes on the page after the last answered question, clamped to the last page. With 10
        // pages, an answer at sheet index 6 gives page 7 and one at index 9 gives 10, clamped to
        // 9. A negative index, meaning nothing answered, keeps page 0.
        int index = ExerciseDataManager.getLastAnsweredIndex(viewModel);
        int position = 0;
        if (index >= 0) {
            position = viewModel.getAnswerSheet().getIndex(viewModel.getQuestionAt(index).id) + 1;
            if (position >= viewModel.getAnswerSheet().getCount()) {
                position = viewModel.getAnswerSheet().getCount() - 1;
            }
        }
        goToPage(position);
        updateIndex(questionIndex, viewModel, position);
        viewModel.getAnswerSync().start();
        QuestionAnalytics.startExerciseTracking(this, viewPager, viewModel, position);
    }

    private void onDownloadClick(View v) {
        // The PDF is identified by course, exam, exercise id, data version and sheet name.
        PdfDownloader.download(this, PdfInfo.MkdsPdfInfo
                .createQuestionInfo(tiCourse, mkdsId, viewModel.getExercise2().getId(), viewModel.runningStatus.getDataVersion(), viewModel.getExercise2().sheet.name));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onScratchClick(View v) {
        // The scratch pad key includes the user, course, exam and question, so drafts never mix
        // between them.
        ScratchFragment.show(getSupportFragmentManager(),
                buildCacheKey(tiCourse, mkdsId, getCurrentQuestionId()),
                android.R.id.content);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAnswerCardClick(View v) {
        FragmentNavigator.showFragment(
                getSupportFragmentManager(),
                AnswerCardFragment.newInstance(false),
                android.R.id.content,
                0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Question pages get the question menu and all other pages get the solution menu. Both drop
     * down 6dp below the more button.
     */
    private void onMoreClick(View v) {
        (viewModel.getAnswerSheet().isQuestion(getCurrentIndex())
                ? new ThemedPopupBase.QuestionMoreMenu().showMenu(getSelf(), tiCourse, getCurrentQuestionId(), false)
                : new ThemedPopupBase.SolutionMoreMenu().showMenu(getSelf()))
                .showAsDropDown(barMore, 0, DensityUtils2.dpToPx(6.0F));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Negative ticks are shown as 0, and a tick of 0 submits the answers through setAnswerEnabled.
     */
    private void updateTimeBar(Integer time) {
        if (time <= 0) {
            time = 0;
        }

        exerciseBar.setTime(TimeFormatter5.formatTime(time));

        if (time == 0) {
            setAnswerEnabled();
        }
    }

    /**
     * Only sync failures that carry HTTP 423 are acted on here; other failures are ignored.
     */
    private void handleLoadError(ApiResult ls) {
        if (ls.isFailure()) {
            Object cause = ls.getData();
            if (cause instanceof HttpException) {
                int code = ((HttpException) cause).code();
                // 423: another device holds the exercise lock
                if (code == 423) {
                    showLockConflictDialog();
                }
            }
        }
    }

    private void onSubmitResult(ApiResult result) {
        // 0: started, 1: succeeded, 2: failed
        if (result.getState() == 0) {
            dialogManager.showProgress(getSelf(), "");
        } else if (1 == result.getState()) {
            dialogManager.dismissProgress();

            // On success, the scratch drafts of every question are cleared, the submit broadcast
            // and action are sent, and the history screen opens.
            for (long questionId : viewModel.getQuestionIds()) {
                ScratchFragment.Store.getInstance().clear(buildCacheKey(tiCourse, mkdsId, questionId));
            }

            Intent intent = new Intent("mkds.action.submit");
            intent.putExtra("mkdsId", mkdsId);
            AppRuntime.getInstance().sendLocalBroadcast(intent);
            AppRuntime.getInstance().sendAction("question.submit.succ");
            navigateToHistory();
        } else if (2 == result.getState()) {
            dialogManager.dismissProgress();
            boolean handled = false;
            Object cause = result.getData();
            if (cause != null && cause instanceof HttpException) {
                int code = ((HttpException) cause).code();
                // A 409 response opens the already-submitted dialog, a 423 opens the lock dialog,
                // and any other failure shows a network toast.
                if (code == 409) {
                    createSubmittedDialog().show();
                    handled = true;
                } else if(code == 423) {
                    showLockConflictDialog();
                    handled = true;
                }
            }
            if (!handled) {
                ToastUtils.showShort("提交失败，请检查网络");
            }
        }
    }

    protected void updateIndex(QuestionIndexView index, ExerciseDataSource2 ac, int position) {
        QuestionDialogs.showQuestionIndex(index, ac, position);
    }

    protected void goToPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Opens the history route built from the course, then closes this screen so the user cannot
     * return to the exam.
     */
    protected void navigateToHistory() {
        Router.getInstance().open(getSelf(), String.format("/%s/mkds/history", tiCourse));
        finish();
    }

    /**
     * pagerAdapter must already be set, which happens in setupPager. The last page disables
     * scratch and the answer card. Scratch is also disabled on chapter pages and whenever the exam
     * is not in progress.
     */
    protected void updateBottomBar(int position, boolean isInProgress) {
        boolean isLastPage = position == (pagerAdapter.getCount() - 1);
        boolean isOutOfOrder = !isLastPage && viewModel.getAnswerSheet().isChapter(position);

        barScratch.setEnabled(isInProgress && !isLastPage && !isOutOfOrder);
        barAnswerCard.setEnabled(!isLastPage);
        exerciseBar.setActionsEnabled(isInProgress);

        Long pageQuestionId = viewModel.getAnswerSheet().getQuestionId(position);
        // A missing id becomes 0, which hides the mark button like any non-positive id.
        long questionId = pageQuestionId == null ? 0 : pageQuestionId;
        if (questionId <= 0) {
            this.exerciseBar.setItemVisible(R.id.question_bar_mark, false);
        } else {
            this.barMark.setSelected(viewModel.isCollected(questionId));
            // The click lambda captures this page's question id, so the listener is rebound on
            // each page change.
            this.exerciseBar.setItemVisible(R.id.question_bar_mark, true)
                    .setItemClickListener(R.id.question_bar_mark, v -> onMarkClick(questionId, v));
        }
    }

    /**
     * Flips the collected flag and updates the button straight away.
     */
    private void onMarkClick(long questionId, View view) {
        boolean marked = viewModel.isCollected(questionId);
        viewModel.setCollected(questionId, !marked);
        barMark.setSelected(!marked);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Status 13 runs a countdown. When it finishes it sets the status to 20 with the full duration
     * as the remaining time, and the status observer then calls this method again with case 20.
     * Statuses 21 and 22 show dialogs that close the screen when dismissed. Any other status shows
     * a toast and finishes.
     */
    protected void handleExamStatus(int status) {
        switch (status) {
            // the exam has not started yet
            case 13:
                updateBottomBar(getCurrentIndex(), false);
                previewCountDownView.setWatcher(new QuestionCountDownView.CountDownListener() {
                    @Override
                    public void onFinish3() {
                        JamStatusInfo jamStatusInfo = viewModel.jamStatus;
                        jamStatusInfo.setStatus(20);
                        // The remaining time is set to the whole exam duration, so the timer
                        // started in case 20 counts down from the full time.
                        jamStatusInfo.setDeltaTime(viewModel.jam.duration);
                        viewModel.statusLiveData.setValue(20);
                    }

                    @Override
                    public void onTick3(long l) {

                    }
                });
                previewCountDownView.startCountDown(viewModel.jamStatus.getDeltaTime());
                previewCountDownView.setVisibility(View.VISIBLE);
                break;
            // the exam is in progress
            case 20:
                if (!previewToastShown) {
                    previewToastShown = true;
                    // Durations are in milliseconds, so 5400000 is shown as 90 minutes.
                    ToastUtils.showLong(String.format("本次考试时间共%s分钟，当前剩余%s分钟，请合理安排答题时间",
                            TimeUnit.MILLISECONDS.toMinutes(viewModel.jam.duration),
                            TimeUnit.MILLISECONDS.toMinutes(viewModel.jamStatus.getDeltaTime())));
                }
                previewCountDownView.setVisibility(View.GONE);
                updateBottomBar(getCurrentIndex(), true);
                final CountDownExerciseTimer timer = (CountDownExerciseTimer) viewModel.getTimer();
                // The remaining milliseconds are converted to seconds, so 3600000 starts the timer
                // at 3600.
                int time = (int) (viewModel.jamStatus.getDeltaTime() / 1000L);
                timer.startFrom(time);
                break;
            // already submitted
            case 22:
                createSubmittedDialog().show();
                break;
            // too late to join
            case 21:
                new AlertDialog.Builder(getSelf())
                        .dialogManager(getDialogManager())
                        .message("迟到了，记得下次准时来参加模考")
                        .negativeText("")
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        })
                        .cancelable(false)
                        .build()
                        .show();
                break;
            default:
                ToastUtils.showLong("illegal exam status");
                finish();
                break;
        }
    }

    private void setAnswerEnabled() {
        // Submits the answers with the flag false. It is reached when the countdown hits 0.
        viewModel.submitAnswers(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mkds_question_activity;
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    @Override
    public List<Long> getQuestionIdList() {
        return viewModel.getQuestionIds();
    }

    @Override
    public void setCount(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Returns the current pager position, not a page count.
     */
    @Override
    public int getCount() {
        return getCurrentIndex();
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    public long getCurrentQuestionId() {
        return viewModel.getAnswerSheet().getQuestionIdAt(getCurrentIndex());
    }

    public boolean needsCustomStatusBar() {
        return true;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.translucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.lightStatusBar(getWindow());
    }

    public boolean keepScreenOn() {
        return true;
    }

    protected String buildCacheKey(String tiCourse, int mkdsId, long questionId) {
        // For example, user 7, course "abc", exam 12 and question 345 give "mkds_7_abc_12_345".
        return String.format("mkds_%s_%s_%s_%s", UserManager.getInstance().getUserId(), tiCourse, mkdsId, questionId);
    }

    /**
     * Returned without being shown. It cannot be cancelled, and dismissing it closes the activity.
     */
    protected AlertDialog createSubmittedDialog() {
        return new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("已提交，请等待生成模考报告")
                .negativeText("")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                })
                .cancelable(false)
                .build();
    }

    @Override
    public ExerciseDataSource2 getAnswerSheet() {
        return viewModel;
    }

    /**
     * Choosing to continue sends every locally held answer as a JSON array to claim the lock, then
     * fetches the server answers, replaces the store and refreshes the pages. Choosing to give up
     * closes the activity.
     */
    private void showLockConflictDialog() {
        if (lockDialog != null)
            return;

        lockDialog = AlertDialog.DialogFactory.show(this, getDialogManager(),
                "当前有另外一台设备正在答题，如果选择继续答题，则保存当前作答和另一设备的其它作答内容；"
                        + "如果选择放弃作答，则退出当前答题，仅保存另一设备的作答进度",
                "", "继续作答", "放弃作答", false, new AlertDialog.ButtonListener() {
            @Override
            public void onPositive() {
                Map<Long, UserAnswer> map = ((AnswerSyncer) viewModel.getAnswerSync()).getUserAnswers();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JsonUtils2.toJson(map.values()));
                final Api api = Api.create(tiCourse);
                api.requireExerciseLock(mkdsId, body).flatMap(response -> {
                    // A non-200 status is rethrown as an HttpException so handleError can check
                    // for 423.
                    if (response.code() != 200)
                        throw new HttpException(response);
                    if (!response.body())
                        throw new ApiRspContentException(0, "require exercise lock fail");

                    return api.userAnswers(mkdsId);
                }).subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new ApiObserverNew<List<UserAnswer>>() {
                    @Override
                    public void onData(List<UserAnswer> data) {
                        Map<Long, UserAnswer> map = new HashMap<>();
                        for (UserAnswer ua : data) {
                            map.put(ua.questionId, ua);
                        }
                        viewModel.getAnswerStore().updateAnswers(map);
                        pagerAdapter.notifyDataSetChanged();
                        lockDialog = null;
                    }

                    @Override
                    public void handleError(Throwable error) {
                        // Cleared before any retry so the guard at the top does not block a new
                        // dialog after another 423.
                        lockDialog = null;
                        if (error instanceof HttpException && ((HttpException) error).code() == 423) {
                            showLockConflictDialog();
                        } else {
                            super.handleError(error);
                        }
                    }
                });
            }

            @Override
            public void onNegative() {
                finish();
            }
        });
        lockDialog.show();
    }
}
