/*
 * Runs an exercise session: it loads an exercise by id, or creates one from a parameter form,
 * through a shared view model. It then builds a pager of suite pages, a bottom bar and a timer
 * around that exercise. initContent starts the load. syncAnswerTime needs the loaded exercise and
 * wires the timer, pager, bar and answer sync, then restores or picks the starting page. The
 * activity and its fragments share one ExerciseQuestionViewModel, whose current-index LiveData
 * drives the bar state. Submit results lead to a report, a retry dialog or a toast, and finish
 * passes the outcome back to the caller.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.exercise.base.BaseQuestionSuiteFragment;
import com.vallenix.android.question.common.activity.NormalQuestionActivity;
import com.vallenix.android.question.common.logic.IExerciseTimer;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

import unnamed.AppRuntime;
import unnamed.BaseDialog;
import unnamed.CountDownExerciseTimer;
import unnamed.CountUpExerciseTimer;
import unnamed.DensityUtils2;
import unnamed.ExerciseDataSource2;
import unnamed.ExerciseLauncher;
import unnamed.ExercisePagerAdapter;
import unnamed.ExerciseQuestionViewModel;
import unnamed.ExerciseRoutes;
import unnamed.ExerciseSuiteList;
import unnamed.ExerciseTypeUtils;
import unnamed.ExerciseUtils;
import unnamed.ExerciseViewModel;
import unnamed.ApiResult;
import unnamed.FragmentNavigator;
import unnamed.JsonUtils3;
import unnamed.ModuleDescViewModel;
import unnamed.PageTracker;
import unnamed.PagerPageChangeListener;
import unnamed.ParamForm;
import unnamed.QuestionDialogs;
import unnamed.RemoteLogger;
import unnamed.SubjectFilter2;
import unnamed.SuiteHolder;
import unnamed.SuiteProvider;
import unnamed.ThemedPopupBase;
import unnamed.TimeFormatter5;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;
import unnamed.WindowUtils;
import unnamed.WordLookup;

public class EnglishQuestionActivity extends NormalQuestionActivity
        implements SuiteHolder {

    @RequestParam
    protected boolean supportAnn;
    @RequestParam
    protected boolean downloadEnable;
    /**
     * Used only when no exercise id is available to create a new exercise. It is also sent back to
     * the caller as JSON from finish.
     */
    @RequestParam
    protected ParamForm createForm;
    /**
     * A value of 1 forces a countdown and -1 forces counting up. Any other value lets the sheet
     * type decide, as seen in initTimer.
     */
    @RequestParam
    protected int forceCountDown;
    /**
     * When set, leaving an unsubmitted exercise asks for confirmation and submits instead of
     * closing.
     */
    @RequestParam
    protected boolean forbiddenQuit;

    @PathVariable
    protected long exerciseId;
    @PathVariable
    protected String tiCourse;

    /**
     * The id passed at launch, kept before saved state or loading can replace exerciseId. finish
     * uses it to tell whether the session started without an existing exercise.
     */
    protected long initialExerciseId;
    @BindView(R.id.question_bar_download)
    View barDownload;
    @BindView(R.id.question_bar)
    ExerciseBar questionBar;
    @BindView(R.id.question_bar_scratch)
    View barScratch;
    @BindView(R.id.question_bar_answercard)
    View barAnswerCard;
    @BindView(R.id.question_bar_more)
    View barMore;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Non-null while a conflict dialog is open, which stops a second one from stacking on top.
     * onRetryResult clears it.
     */
    private BaseDialog errorDialog;
    @RequestParam
    boolean enablePause = true;
    boolean countDownEnabled = false;
    private ExercisePagerAdapter pagerAdapter;

    /**
     * Filled once in the static block with keypointId 0 and type 3. It is used when neither an id
     * nor a form was supplied.
     */
    public static ParamForm defaultCreateForm = new ParamForm();

    static {
        defaultCreateForm.addParam("keypointId", 0);
        defaultCreateForm.addParam("type", 3);
    }


    @Override
    public ExerciseDataSource2 getAnswerSheet() {
        // Both interfaces return the same view model instance as getViewModel.
        return getViewModel();
    }

    @Override
    public SuiteProvider suiteProvider() {
        return getViewModel();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_english_exercise_question_activity;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // Captured before the saved-state restore below, so it keeps the launch value.
        initialExerciseId = exerciseId;
        // A saved id lets a new instance reload the exercise by id instead of creating another one
        // from createForm.
        if (savedInstanceState != null && savedInstanceState.containsKey("key.exercise.id")) {
            exerciseId = savedInstanceState.getLong("key.exercise.id", 0);
        }
        if (exerciseId == 0 && createForm == null) {
            createForm = defaultCreateForm;
        }
        controller = getViewModel();
        // If the view model already holds the exercise, for example after a configuration change,
        // loading is skipped and setup runs at once.
        if (controller.getExercise2() != null) {
            syncAnswerTime();
        } else {
            dialogManager.showProgress(this, "");
            // The progress dialog stays until onExerciseLoaded. A positive id loads that exercise,
            // and anything else creates one from the form.
            controller.getStateHolder().observe(this, this::onExerciseLoaded);
            if (exerciseId > 0) {
                ((ExerciseViewModel) controller).loadExerciseInfo(exerciseId);
            } else {
                ((ExerciseViewModel) controller).loadExercise(createForm);
            }
        }
        ViewModelProviders.of(this).get(ModuleDescViewModel.class).loadModuleDescs(tiCourse);
        WordLookup.bindWordClickToContent(this, tiCourse, null);
    }

    private void onExerciseLoaded(ApiResult result) {
        if (result.isSuccess()) {
            // On success, exerciseId takes the loaded or created exercise's id so the saved state
            // and the result extras carry it. On failure, only the progress dialog is dismissed.
            exerciseId = controller.getExercise2().getId();
            syncAnswerTime();
            Map<String, Object> extras = new HashMap<>();
            extras.put("course", tiCourse);
            extras.put("exercise_id", exerciseId);
            PageTracker.addPageExtras(this, extras);
            PageTracker.getInstance().onPageVisible(this);
        }
        dialogManager.dismissProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that initContent reads back.
        outState.putLong("key.exercise.id", exerciseId);
    }

    @Override
    public void finish() {
        if (forbiddenQuit
                && controller != null
                && controller.getExercise2() != null
                && !controller.getExercise2().isSubmitted()) {
            // The activity does not finish here. The positive button submits, and the activity
            // closes later when handleSubmitResult sees success and calls finishDelayed. The
            // negative button keeps the session open.
            new AlertDialog.Builder(this)
                    .dialogManager(dialogManager)
                    .message("只有一次挑战机会，退出则自动交卷")
                    .positiveText("确认退出")
                    .negativeText("继续做题")
                    .listener(
                            new AlertDialog.ButtonListener() {
                                @Override
                                public void onPositive() {
                                    controller.submit2();
                                }
                            }
                    )
                    .build()
                    .show();
        } else {
            // RESULT_OK is set once the exercise is submitted. Code 202 is set only when the
            // exercise is unsubmitted and no positive id was given at launch. A resumed,
            // unsubmitted exercise sets no result.
            if (controller != null && controller.getExercise2() != null) {
                Exercise exercise = controller.getExercise2();
                Intent result = new Intent();
                result.putExtra("key.exercise.id", exerciseId);
                if (createForm != null) {
                    result.putExtra("key.exercise.create.form", JsonUtils3.toJson(createForm));
                }
                if (exercise.isSubmitted()) {
                    setResult(RESULT_OK, result);
                } else if (initialExerciseId <= 0) {
                    setResult(202, result);
                }
            }

            super.finish();
        }
    }

    protected void syncAnswerTime() {
        // When the launcher takes over this exercise, forbiddenQuit is cleared first so that
        // finish closes without the confirmation dialog.
        if (ExerciseLauncher.launchExercise(this, tiCourse, controller.getExercise2(), forceCountDown, supportAnn, downloadEnable, forbiddenQuit)) {
            forbiddenQuit = false;
            finish();
            return;
        }
        // An already submitted exercise only shows the report prompt. No timer, pager or sync is
        // set up.
        if (isSubmitted()) {
            showReportDialog();
            return;
        }
        controller.getAnswerSync().getSyncState().observe(this, this::handleLoadError);
        controller.getAnswerStatesLive().observe(this, this::handleSubmitResult);

        // The timer is started before the pager and bar are built.
        initTimer();

        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBarsForPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupBottomBar();
        // Clears earlier current-index observers so a repeated call to this method does not
        // register a second one.
        getViewModel().getCurrentIndex().removeObservers(this);
        getViewModel().getCurrentIndex().observe(this, this::onCurrentIndexChanged);
        updateBarsForPage(0);

        int currentSuiteIndex;
        // A stored index, for example after recreation, is restored once the pager has laid out.
        // Otherwise the start is taken from the last answered question.
        if (getViewModel().getCurrentIndex().getValue() != null) {
            viewPager.post(this::scrollToSavedPage);
        } else {
            currentSuiteIndex = ExerciseViewModel.getLastAnsweredIndex(controller); // 下一个做题位置
            if (currentSuiteIndex < 0) { // 初始
                viewPager.setCurrentItem(0);
            } else {
                // Moves one past the last answered question. For example, a question at sheet
                // index 4 gives position 5, and setCount(5) then goes to that question, or
                // advances one page if the sheet has no question 5.
                final int position = controller.getIndexInSheet(controller.getQuestionAt(currentSuiteIndex).id) + 1;
                viewPager.post(() -> scrollToPageAfterLayout(position));
            }
        }
        // Sync starts last, after the observers of its state and results are registered above.
        controller.getAnswerSync().startSync();
    }

    private void handleLoadError(ApiResult result) {
        // Only HTTP failures are handled. Code 423 shows the retry dialog, 409 shows the report
        // prompt, and other codes are ignored.
        if (result.isFailure() && result.getData() instanceof HttpException) {
            HttpException he = (HttpException) result.getData();
            switch (he.code()) {
                case 423: // 状态拒绝，弹窗
                    showRetryDialog(he);
                    break;
                case 409: // 冲突，重新获取报告
                    showReportDialog();
                    break;
                default:
                    break;
            }
        }
    }

    private void handleSubmitResult(ApiResult result) {
        // A state of 0 shows the progress dialog and waits for a later emission. Any other state
        // dismisses it first.
        if (result.getState() == 0) {
            dialogManager.showProgress(getSelf(), "");
            return;
        }
        dialogManager.dismissProgress();
        if (result.isSuccess()) {
            // Clears the scratch notes of every question. The keys must match the ones barScratch
            // builds through buildCacheKey.
            for (long id : controller.getQuestionIds()) {
                ScratchFragment.Store.getInstance().remove(buildCacheKey(exerciseId, id));
            }
            AppRuntime.getInstance().sendAction("question.submit.succ");
            openAnswerReport(tiCourse, controller.getExercise2());
            // The report is opened first, and this activity finishes 300 ms later.
            AppRuntime.getInstance().postDelayedToActivity(
                    this::finishDelayed,
                    300
            );
        } else {
            boolean unknownError = false;
            // Failures that are not HTTP exceptions leave unknownError false, so no toast is shown
            // for them.
            if (result.getData() instanceof HttpException) {
                HttpException exception = (HttpException)result.getData();
                switch (exception.code()) {
                    case 409:
                        showReportDialog();
                        break;
                    case 412:
                        ToastUtils.showShort("请先在首页添加对应目标考试");
                        break;
                    case 423:
                        showRetryDialog((Throwable) result.getData());
                        break;
                    default:
                        unknownError = true;
                        break;
                }
            }

            if (unknownError) {
                ToastUtils.showShort("提交失败，请检查网络");
            }
        }
    }

    private void finishDelayed() {
        finish();
    }

    private void onCurrentIndexChanged(Integer index) {
        // The emitted index is ignored. The bars are refreshed for whichever pager page is
        // showing.
        updateBarsForPage(viewPager.getCurrentItem());
    }

    private void scrollToSavedPage() {
        goToPairPosition(getViewModel().getCurrentIndex().getValue());
    }

    private void scrollToPageAfterLayout(final int page) {
        setCount(page);
    }

    private void setupBottomBar() {
        final int exerciseType = controller.getExercise2().sheet.type;
        int downloadVisibility = View.GONE;
        // The download button is shown when the caller enabled it or when the course and sheet
        // type pass SubjectFilter2.
        if (downloadEnable || SubjectFilter2.isAllowedForSubjectType(tiCourse, exerciseType)) {
            downloadVisibility = View.VISIBLE;
        }
        ViewUtils.setVisible(barDownload, downloadVisibility == View.VISIBLE);
        barDownload.setOnClickListener(v -> {
            // download
            ExerciseUtils.openExercisePdf(this, tiCourse, exerciseId, controller);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        barScratch.setOnClickListener(v -> {
            ScratchFragment.show(getSupportFragmentManager(),
                    buildCacheKey(exerciseId, getCurrentQuestionId()),
                    android.R.id.content);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        barAnswerCard.setOnClickListener(v -> {
            FragmentNavigator.showFragment(getSupportFragmentManager(), createAnswerCardFragment(), android.R.id.content, R.anim.pop_in_bottom_up, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The timer button is enabled only while the exercise is unsubmitted, and pausing also
        // requires enablePause.
        questionBar.timerItem().enable(!controller.getExercise2().isSubmitted()).onClick((View.OnClickListener) v -> {
            if (!enablePause) {
                ToastUtils.showShort("当前练习不能暂停");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            QuestionDialogs.showPauseDialog(this, dialogManager, controller);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The question menu needs an allowed course, a type that is not blocked and a sheet
        // question at getCount(). Otherwise the solution menu opens, dropped 6 dp below the
        // button.
        barMore.setOnClickListener(v -> {
            (SubjectFilter2.isAllowed(tiCourse) && SubjectFilter2.isNotBlockedType(exerciseType)
                    && getViewModel().getAnswerSheet().hasQuestion(getCount())
                    ? new ThemedPopupBase.QuestionMoreMenu().showMenu(
                            getSelf(),
                            tiCourse,
                            getCurrentQuestionId()
                    )
                    : new ThemedPopupBase.SolutionMoreMenu().showMenu(getSelf()))
                    .showAsDropDown(barMore, 0, DensityUtils2.dp2px(
                    6f));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    protected boolean isSubmitted() {
        return controller.getExercise2().isSubmitted();
    }

    protected void initTimer() {
        // The explicit values 1 and -1 override the sheet type. Any other value asks
        // ExerciseTypeUtils.
        if (1 == forceCountDown) {
            countDownEnabled = true;
        } else if (-1 == forceCountDown) {
            countDownEnabled = false;
        } else {
            countDownEnabled = ExerciseTypeUtils.isCountDownType(controller.getExercise2().sheet.type);
        }
        controller.setTimer(countDownEnabled ? new CountDownExerciseTimer() : new CountUpExerciseTimer());
        IExerciseTimer timer = controller.getTimer();
        timer.getTickObservable().observe(this, this::updateTimerText);

        if (countDownEnabled) {
            int totalTime = controller.getExercise2().sheet.time;
            // A non-positive total is logged remotely, and the timer still starts from total minus
            // elapsed.
            if (countDownEnabled && totalTime <= 0) {
                RemoteLogger.getInstance().log("warning", null, "QuestionActivity countdown totalTime:" + totalTime);
            }
            // A second tick observer exists only in countdown mode. It submits when time runs out,
            // while updateTimerText keeps drawing the text.
            timer.getTickObservable().observe(this, seconds -> onTimerTick(timer, seconds));
            // The countdown resumes from the remaining time. For example, 3600 total and 600
            // already used start at 3000.
            timer.startFrom(totalTime - getElapsedSeconds(controller));
        } else {
            timer.startFrom(getElapsedSeconds(controller));
        }
    }

    private void updateTimerText(Integer timerText) {
        Integer t = timerText;
        // Negative values are shown as 0.
        if (t <= 0) {
            t = 0;
        }
        questionBar.setTime(TimeFormatter5.format(t));
    }

    private void onTimerTick(IExerciseTimer timer, Integer seconds) {
        // At zero or below the timer is paused and the exercise submitted. If it was already
        // submitted, this case is logged remotely.
        if (seconds <= 0) { // 交卷
            if (controller.getExercise2().isSubmitted()) {
                RemoteLogger.getInstance().log("warning", null, "QuestionActivity countdown submit repeat");
            }
            timer.pause();
            controller.submit2();
        }
    }

    protected void showReportDialog() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("试卷已提交，查看报告")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        openAnswerReport(
                                tiCourse,
                                controller.getExercise2()
                        );
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .build()
                .show();
    }

    private int getElapsedSeconds(ExerciseDataSource2 c) {
        // Takes the larger of the summed answer times and the stored elapsed time. For example,
        // 420 and 400 give 420.
        return Math.max(
                Exercise.calculateAnswerTotalTime(c.getAnswerStore().getAnswers().values()),
                c.getExercise2().getElapsedTime()
        );
    }

    private void updateBarsForPage(int currentPage) {
        // The final pager page counts as the end page. With 6 pages, page 5 is last, and it
        // disables the scratch, answer-card, mark and more items.
        boolean lastPage = currentPage == pagerAdapter.getCount() - 1;
        boolean suiteTitle = !lastPage
                && getViewModel().getSuiteAdapter().isChapterAt(currentPage);
        // Chapter title pages, like the end page, cannot take scratch notes or marks.
        boolean canScratch = !lastPage && !suiteTitle;
        barScratch.setEnabled(!lastPage && !suiteTitle);
        barAnswerCard.setEnabled(!lastPage);
        questionBar
                .setItemEnabled(R.id.question_bar_scratch, canScratch)
                .setItemEnabled(R.id.question_bar_answercard, !lastPage)
                .setItemEnabled(R.id.question_bar_mark, canScratch)
                .setItemEnabled(R.id.question_bar_more, !lastPage);

        View v = questionBar.findViewById(R.id.question_bar_mark);
        if (canScratch) {
            // The mark targets the question at the current index, or 0 if none is set. The
            // listener is rebound on each update so it follows the current question.
            int quesitonSuiteIndex =
                    getViewModel().getCurrentIndex().getValue() != null ?
                            getViewModel().getCurrentIndex().getValue() : 0;
            final long questionId =
                    getViewModel().getQuestionAt(quesitonSuiteIndex).getId();
            v.setSelected(controller.isCollected(questionId));
            questionBar.setItemClickListener(R.id.question_bar_mark, view -> {
                onMarkClick(questionId, v, view);
            });
        }
    }

    private void onMarkClick(long questionId, View markView, View view) {
        // Toggles the collection state and mirrors it on the mark view at once.
        boolean collected = controller.isCollected(questionId);
        controller.setCollected(questionId, !collected);
        markView.setSelected(!collected);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void openAnswerReport(String tiCourse, Exercise exercise) {
        ExerciseRoutes.openExerciseReport(getSelf(), tiCourse, exercise.getId(), exercise.getSheet());
    }

    protected ExercisePagerAdapter createPagerAdapter() {
        return new ExercisePagerAdapter(getSupportFragmentManager(), tiCourse, (ExerciseQuestionViewModel) controller);
    }

    public ExerciseQuestionViewModel getViewModel() {
        // ViewModelProviders returns the same instance for this activity on every call, so this
        // equals controller. The factory is used only to create the first instance.
        ExerciseQuestionViewModel viewModel = ViewModelProviders.of(
                this,
                new ExerciseQuestionViewModel.ExerciseViewModelFactory(tiCourse)
        ).get(ExerciseQuestionViewModel.class);
        return viewModel;
    }

    protected AnswerCardFragment createAnswerCardFragment() {
        return EnglishAnswerCardFragment.newInstance(tiCourse, false);
    }

    /**
     * 当前的question key index
     */
    @Override
    public int getCount() {
        // The end page maps to the question count, one past the last index. A chapter page maps to
        // its question offset, and a question page maps the current index, or 0, through the suite
        // list.
        int questionIndex = -1;
        ExerciseSuiteList dataAdapter = getViewModel().getSuiteAdapter();
        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) { // end
            questionIndex = dataAdapter.getCount();
        } else if (dataAdapter.isChapterAt(viewPager.getCurrentItem())) {  // suiteTitle
            questionIndex = dataAdapter.getQuestionOffset(viewPager.getCurrentItem());
        } else { // question
            int cIndex = getViewModel().getCurrentIndex().getValue() == null ? 0 : getViewModel().getCurrentIndex().getValue();
            questionIndex = dataAdapter.getQuestionIndex(cIndex);
        }
        return questionIndex;
    }

    public long getCurrentQuestionId() {
        return controller.getAnswerSheet().getQuestionId(getCount());
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    @Override
    public List<Long> getQuestionIdList() {
        return controller.getQuestionIds();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.kaoyan_wordbase_panel_bg));
        WindowUtils.setStatusBarLight(getWindow());
    }

    @Override
    public void setCount(int count) {
        // When the sheet has no question at this index, the pager just moves one page forward.
        if (!getViewModel().getAnswerSheet().hasQuestion(count)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            return;
        }
        int idx = getViewModel().getAnswerSheet().getQuestionIndex(count);
        goToPairPosition(idx);
    }

    private void goToPairPosition(int pairIndex) {
        // The pair holds the pager page and the item inside that page's suite fragment.
        Pair<Integer, Integer> questionOffset = getViewModel().getSuiteAdapter()
                .findQuestionPosition(pairIndex);
        viewPager.setCurrentItem(questionOffset.first);
        // Asks the adapter for the fragment at that page. Only a suite fragment receives the inner
        // position.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, questionOffset.first);
        if (fragment instanceof BaseQuestionSuiteFragment) {
            BaseQuestionSuiteFragment suiteFragment = (BaseQuestionSuiteFragment) fragment;
            suiteFragment.setCurrentItem(questionOffset.second);
        }
    }

    private void showRetryDialog(Throwable exception) {
        if (errorDialog != null) {
            return;
        }
        errorDialog = ExerciseUtils.showConflictDialog(
                this,
                tiCourse,
                exerciseId,
                exception,
                controller,
                this::onRetryConfirmed,
                this::onRetryResult
        );
    }

    private void onRetryConfirmed(Void v) {
        showReportDialog();
    }

    private void onRetryResult(Boolean success) {
        errorDialog = null;
        if (success) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private static String buildCacheKey(long exerciseId, long questionId) {
        // For example, exercise 12 and question 345 give "exercise_normal_12_345". The scratch
        // button and the cleanup after submit both build keys this way.
        return String.format("exercise_normal_%s_%s", exerciseId, questionId);
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }
}
