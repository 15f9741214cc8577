/*
 * Runs a recite exercise as a ViewPager of QuestionFragment pages that all share one
 * SolutionListLoader controller. initContent either uses an exercise that is already loaded or
 * loads one by id or by creation form. After a successful load it chooses a count-down or count-up
 * timer, then builds the pager. setupPager wires the bar buttons, the timer, the submit-result
 * observer, the start page, answer syncing and the question card loader. Pages read their data
 * through getExerciseData, and the answer card navigates through getCount and setCount. The timer
 * reaching zero and the pause dialog both lead to a submit, and onSubmitResult then opens the
 * report and finishes.
 */
package com.vallenix.android.gwy.question.exercise.recite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;
import com.vallenix.android.gwy.question.exercise.question.QuestionActivity;
import com.vallenix.android.question.common.activity.NormalQuestionActivity;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.vallenix.android.question.common.logic.IExerciseTimer;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AppRuntime;
import unnamed.PagerPageChangeListener;
import unnamed.ExerciseRoutes;
import unnamed.ExerciseViewModel;
import unnamed.SolutionListLoader;
import unnamed.ReciteFragmentAdapter;
import unnamed.RemoteLogger;
import unnamed.ParamForm;
import unnamed.ExerciseAnswerSheetHost;
import unnamed.QuestionCardLoader;
import unnamed.CardBinder;
import unnamed.CountDownExerciseTimer;
import unnamed.CountUpExerciseTimer;
import unnamed.SubjectFilter2;
import unnamed.PdfDownloader;
import unnamed.AnswerSheet;
import unnamed.QuestionAnalytics;
import unnamed.ExerciseTypeUtils;
import unnamed.QuestionDialogs;
import unnamed.ThemedPopupBase;
import unnamed.ExerciseDataSource2;
import unnamed.NoteViewModel;
import unnamed.ApiResult;
import unnamed.PageTracker;
import unnamed.FragmentNavigator;
import unnamed.WindowUtils;
import unnamed.TimeFormatter5;
import unnamed.DensityUtils2;

public class ReciteExerciseActivity extends NormalQuestionActivity implements ExerciseAnswerSheetHost {
    /**
     * The bar views and pager are assigned by ReciteExerciseActivity_ViewBinding from the ids in
     * these annotations.
     */
    @BindView(R.id.question_bar_answercard)
    View barAnswerCard;
    @BindView(R.id.question_bar_download)
    View barDownload;
    @BindView(R.id.question_bar_more)
    View barMore;
    @BindView(R.id.question_bar_scratch)
    View barScratch;
    /**
     * Taken from the route. It is overridden by saved state and then by the id of the loaded
     * exercise. A value of 0 or less means a new exercise is created from createForm.
     */
    @PathVariable
    long exerciseId;
    /**
     * Both card fields stay null until bindCardViewModel runs at the end of setupPager, and
     * loadCardForPage checks for this.
     */
    protected CardBinder cardHelper;
    private QuestionCardLoader cardViewModel;
    /**
     * Set only in setupPager. updateBarsForPage uses its count to find the last page.
     */
    ReciteFragmentAdapter pagerAdapter;
    @BindView(R.id.question_bar)
    ExerciseBar questionBar;
    @BindView(R.id.question_index)
    QuestionIndexView questionIndex;
    @PathVariable
    String tiCourse;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @RequestParam
    ParamForm createForm = QuestionActivity.defaultCreateForm;
    /**
     * -1 means no page was requested. Any value of 0 or more wins over the last-answered position
     * when choosing the start page.
     */
    @RequestParam
    int index = -1;
    /**
     * 1 forces a count-down timer and -1 forces count-up. Any other value leaves the choice to the
     * sheet type.
     */
    @RequestParam
    int forceCountDown;
    /**
     * Set only in onExerciseLoaded. When the exercise was already loaded at initContent, it stays
     * false and the timer is started as count-up.
     */
    boolean countDown = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.questionBar.setItemVisible(R.id.question_bar_mark, false);
    }

    @Override
    public void initContent(Bundle bundle) {
        super.initContent(bundle);
        // The saved id and page are restored before the controller is created, so a recreated
        // activity reloads the same exercise and page.
        if (bundle != null && bundle.containsKey("key.exercise.id")) {
            this.exerciseId = bundle.getLong("key.exercise.id", 0L);
        }
        if (bundle != null && bundle.containsKey("index")) {
            this.index = bundle.getInt("index");
        }
        // An exercise that is already present skips the loading dialog and the network load.
        this.controller = createExerciseService(this.tiCourse, this.exerciseId, this.createForm);
        if (this.controller.getExercise2() != null) {
            setupPager();
            return;
        }
        this.dialogManager.showLoading(this, "");
        // onExerciseLoaded hides the loading dialog whatever the result.
        this.controller.getStateHolder().observe(this, apiResult -> onExerciseLoaded(apiResult));
        // A positive id loads an existing exercise. Otherwise a new one is built from the creation
        // form.
        if (this.exerciseId > 0) {
            ((ExerciseViewModel) this.controller).loadExerciseInfo(this.exerciseId);
        } else {
            ((ExerciseViewModel) this.controller).loadExercise(this.createForm);
        }
    }

    private void onExerciseLoaded(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            this.exerciseId = this.controller.getExercise2().getId();
            // Example: forceCountDown 0 on a sheet whose type is a count-down type gives countDown
            // true, while forceCountDown -1 gives false for any sheet.
            int i = this.forceCountDown;
            if (1 == i) {
                this.countDown = true;
            } else if (-1 == i) {
                this.countDown = false;
            } else {
                this.countDown = ExerciseTypeUtils.isCountDownType(this.controller.getExercise2().sheet.type);
            }
            this.controller.setTimer(this.countDown ? new CountDownExerciseTimer() : new CountUpExerciseTimer());
            setupPager();
            // The question ids are joined with commas, so ids 11 and 12 give "11,12", and this is
            // attached to the page-visible tracking event.
            String join = TextUtils.join(",", this.controller.getQuestionIds());
            HashMap extras = new HashMap();
            extras.put("ids", join);
            PageTracker.addPageExtras(this, extras);
            PageTracker.getInstance().onPageVisible(this);
        }
        this.dialogManager.hideLoading();
    }

    protected ExerciseBar syncAnswerTime() {
        return this.questionBar;
    }

    /**
     * The controller is created lazily, so a fragment restored before initContent still gets a
     * loader. The cast holds because createExerciseService always returns a SolutionListLoader.
     */
    SolutionListLoader getExerciseData() {
        if (this.controller == null) {
            this.controller = createExerciseService(this.tiCourse, this.exerciseId, this.createForm);
        }
        return (SolutionListLoader) this.controller;
    }

    protected ExerciseViewModel createExerciseService(String course, long id, ParamForm paramForm) {
        // Only the course is used. The id and form are applied later by loadExerciseInfo or
        // loadExercise.
        return new SolutionListLoader(course);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same keys that initContent reads back.
        bundle.putLong("key.exercise.id", this.exerciseId);
        bundle.putInt("index", this.viewPager.getCurrentItem());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupPager() {
        // A submitted exercise shows a dialog and no pager. Positive opens the report, while
        // negative finishes with RESULT_OK.
        if (this.controller.getExercise2().isSubmitted()) {
            new AlertDialog.Builder(getSelf()).dialogManager(getDialogManager()).message("试卷已提交，查看报告").listener(new AlertDialog.ButtonListener() {
                @Override
                public void onPositive() {
                    ReciteExerciseActivity reciteExerciseActivity = ReciteExerciseActivity.this;
                    reciteExerciseActivity.openResult(reciteExerciseActivity.tiCourse, ReciteExerciseActivity.this.controller.getExercise2());
                }

                @Override
                public void onNegative() {
                    ReciteExerciseActivity.this.setResult(Activity.RESULT_OK);
                    ReciteExerciseActivity.this.finish();
                }
            }).build().show();
            return;
        }
        // The adapter gets the same controller that the fragments reach through getExerciseData.
        this.pagerAdapter = new ReciteFragmentAdapter(getSupportFragmentManager(), this.controller, this.tiCourse);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new PagerPageChangeListener(this.viewPager));
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ReciteExerciseActivity.this.updateBarsForPage(position);
                ReciteExerciseActivity.this.loadCardForPage(position);
                QuestionDialogs.showQuestionIndex(ReciteExerciseActivity.this.questionIndex, ReciteExerciseActivity.this.controller, position);
            }
        });
        // The download button is shown only for subject and sheet types that SubjectFilter2
        // allows.
        this.barDownload.setVisibility(SubjectFilter2.isAllowedForSubjectType(this.tiCourse, this.controller.getExercise2().sheet.type) ? View.VISIBLE : View.GONE);
        this.barDownload.setOnClickListener(view -> onDownloadClick(view));
        this.barScratch.setOnClickListener(view -> onScratchClick(view));
        this.barAnswerCard.setOnClickListener(view -> onAnswerCardClick(view));
        // Tapping the timer opens the pause dialog for this exercise.
        this.questionBar.setTimerEnabled(true).setTimerClickListener((View.OnClickListener) view -> onReportClick(view));
        this.barMore.setOnClickListener(view -> onMoreMenuClick(view));
        // Bars for page 0 are set up front, because ViewPager does not call onPageSelected when
        // the current item stays 0. bindCardViewModel loads the card of the page opened.
        updateBarsForPage(0);
        // Submit progress and results come through this observer, whether the submit started from
        // the countdown or from a dialog.
        this.controller.getAnswerStatesLive().observe(this, apiResult -> onSubmitResult(apiResult));
        this.questionBar.setTimerEnabled(true);
        final IExerciseTimer timer = this.controller.getTimer();
        // Every tick updates the bar text. In countdown mode a second observer also watches for
        // zero.
        timer.getTickObservable().observe(this, num -> updateTimer(num));
        if (this.countDown) {
            // The countdown starts from the sheet time minus the time already used. For example,
            // 3600 total and 600 used start it at 3000. A total of zero or less is only logged.
            int i = this.controller.getExercise2().sheet.time;
            if (this.countDown && i <= 0) {
                RemoteLogger.getInstance().log("warning", null, "QuestionActivity countdown totalTime:" + i);
            }
            timer.getTickObservable().observe(this, num -> onCountdownTick(timer, num));
            timer.startFrom(i - getElapsedSeconds(this.controller));
        } else {
            // Count-up resumes from the time already spent, so reopening an exercise does not
            // restart the clock.
            timer.startFrom(getElapsedSeconds(this.controller));
        }
        // The start page is the saved index if any, otherwise the page after the last answered
        // question, otherwise 0.
        int state = ExerciseViewModel.getLastAnsweredIndex(this.controller);
        int savedIndex = this.index;
        int currentIndex = 0;
        if (savedIndex >= 0) {
            currentIndex = savedIndex;
        } else if (state >= 0) {
            // Example: if the last answered question sits at sheet index 4 of 5, the result 5 is
            // clamped to 4 so it stays on the last page.
            currentIndex = this.controller.getAnswerSheet().getIndex(this.controller.getQuestionAt(state).id) + 1;
            if (currentIndex >= this.controller.getAnswerSheet().getCount()) {
                currentIndex = this.controller.getAnswerSheet().getCount() - 1;
            }
        }
        this.viewPager.setCurrentItem(currentIndex);
        QuestionDialogs.showQuestionIndex(this.questionIndex, this.controller, currentIndex);
        // Answer syncing starts only once the pager is in place.
        this.controller.getAnswerSync().start();
        QuestionAnalytics.startExerciseTracking(this, this.viewPager, this.controller, currentIndex);
        // The card loader is bound last so that it sees the final current item.
        bindCardViewModel();
    }

    private void onDownloadClick(View view) {
        Exercise exercise = this.controller.getExercise2();
        // Only sheets with a positive paper id have a PDF to download. The click is tracked either
        // way.
        if (exercise.sheet.getPaperId() > 0) {
            PdfDownloader.download(this, PdfInfo.PaperPdfInfo.createPaperQuestionInfo(this.tiCourse, exercise.sheet.getPaperId(), exercise.sheet.name));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onScratchClick(View view) {
        // The scratch pad is keyed by exercise and question id, and onSubmitResult clears the same
        // keys.
        ScratchFragment.show(getSupportFragmentManager(), buildCacheKey(this.exerciseId, getCurrentQuestionId()), android.R.id.content);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAnswerCardClick(View view) {
        FragmentNavigator.showFragment(getSupportFragmentManager(), AnswerCardFragment.newInstance(false), android.R.id.content, 0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onReportClick(View view) {
        QuestionDialogs.showPauseDialog(getSelf(), getDialogManager(), this.controller);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMoreMenuClick(View view) {
        PopupWindow themedPopupBase;
        // getCount is the current page. An answered page gets the question menu for its question
        // id, and any other page gets the solution menu.
        if (isAnsweredAt(getCount())) {
            themedPopupBase = new ThemedPopupBase.QuestionMoreMenu().showMenu(getSelf(), this.tiCourse, getCurrentQuestionId());
        } else {
            themedPopupBase = new ThemedPopupBase.SolutionMoreMenu().showMenu(getSelf());
        }
        themedPopupBase.showAsDropDown(this.barMore, 0, DensityUtils2.dp(6.0f));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSubmitResult(ApiResult apiResult) {
        // State 0 is treated as a submit in progress. Any other state hides the loading dialog and
        // is then handled as success or failure.
        if (apiResult.getState() == 0) {
            this.dialogManager.showLoading(getSelf(), "");
            return;
        }
        this.dialogManager.hideLoading();
        if (apiResult.isSuccess()) {
            // Drop the scratch drafts of the submitted questions
            for (Long l : this.controller.getQuestionIds()) {
                ScratchFragment.Store.getInstance().clear(buildCacheKey(this.exerciseId, l.longValue()));
            }
            // On success the action is broadcast, the report is opened and the activity finishes
            // with RESULT_OK.
            AppRuntime.getInstance().sendAction("question.submit.succ");
            openResult(this.tiCourse, this.controller.getExercise2());
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        // On failure only a toast is shown, and the user stays on the exercise.
        ToastUtils.showShort("提交失败，请检查网络");
    }

    private void updateTimer(Integer num) {
        // Negative tick values are shown as 0 so the countdown text never goes below zero.
        if (num.intValue() <= 0) {
            num = 0;
        }
        this.questionBar.setTimerText(TimeFormatter5.format(num.intValue()));
    }

    private void onCountdownTick(IExerciseTimer iExerciseTimer, Integer num) {
        // At zero or below, the timer is paused before submit2 so the countdown stops ticking.
        if (num.intValue() <= 0) {
            if (this.controller.getExercise2().isSubmitted()) {
                RemoteLogger.getInstance().log("warning", null, "QuestionActivity countdown submit repeat");
            }
            iExerciseTimer.pause();
            this.controller.submit2();
        }
    }

    private int getElapsedSeconds(ExerciseDataSource2 exerciseDataSource2) {
        // The larger of the summed per-answer times and the exercise's recorded elapsed time. For
        // example, 120 and 150 give 150.
        return Math.max(Exercise.calculateAnswerTotalTime(exerciseDataSource2.getUserAnswers().getAnswerMap().values()), exerciseDataSource2.getExercise2().getElapsedTime());
    }

    private void updateBarsForPage(int page) {
        // Example: with 10 pages, page 9 is the last, and both the scratch and answer-card buttons
        // are hidden there.
        boolean isLastPage = page == this.pagerAdapter.getCount() - 1;
        AnswerSheet answerSheet = this.controller.getAnswerSheet();
        // The chapter check is skipped on the last page. Chapter pages hide only the scratch
        // button.
        boolean isSolvable = isLastPage ? false : answerSheet.isChapter(page);
        this.barScratch.setVisibility((isLastPage || isSolvable) ? View.GONE : View.VISIBLE);
        this.barAnswerCard.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
    }

    protected void openResult(String course, Exercise exercise) {
        ExerciseRoutes.openExerciseReport(getSelf(), course, exercise.getId(), exercise.getSheet());
    }

    /**
     * The card loader is scoped to the activity. The current page is loaded here because its
     * page-select event may have come before the loader existed.
     */
    private void bindCardViewModel() {
        this.cardViewModel = ViewModelProviders.of(this).get(QuestionCardLoader.class);
        // Solutions and answers for the card loader are looked up through getExerciseData, so they
        // come from the same controller as the pages.
        this.cardViewModel.setParams(this.tiCourse, 1, Collections.singletonList(2), getAnswerSheet().getExercise2(), getQuestionIdList(),
                id -> findSolution(id), id -> findUserAnswer(id));
        // The card binder is attached to the activity's content root.
        this.cardHelper = new CardBinder(this, findViewById(android.R.id.content), this.tiCourse, this.exerciseId, 3);
        loadCardForPage(this.viewPager.getCurrentItem());
    }

    private Solution findSolution(Long questionId) {
        Question questionById = getExerciseData().getQuestionById(questionId.longValue());
        // Questions that are not Solution instances give null, so the card loader gets no solution
        // for them.
        if (questionById instanceof Solution) {
            return (Solution) questionById;
        }
        return null;
    }

    private UserAnswer findUserAnswer(Long questionId) {
        return getExerciseData().getUserAnswers().getUserAnswer(questionId.longValue());
    }

    private void loadCardForPage(int page) {
        // Cards are shown only for answered pages. Unanswered pages return without loading
        // anything.
        if (!isAnsweredAt(page)) {
            return;
        }
        final long questionId = getQuestionIdList().get(page).longValue();
        QuestionCardLoader questionCardLoader = this.cardViewModel;
        if (questionCardLoader != null && this.cardHelper != null) {
            // A card already cached in the loader is applied at once. Otherwise the page observes
            // the card's live data and asks for a prefetch.
            if (questionCardLoader.getValue(Long.valueOf(questionId)) != null) {
                this.cardHelper.updateEntry(questionId, this.cardViewModel.getValue(Long.valueOf(questionId)));
                return;
            }
            this.cardViewModel.getLiveData(Long.valueOf(questionId)).observe(this, card -> showCard(questionId, card));
            this.cardViewModel.prefetch(Long.valueOf(questionId));
        }
    }

    private boolean isAnsweredAt(int page) {
        Long questionId = this.controller.getAnswerSheet().getQuestionId(page);
        // A page with no question id, or a question with no stored answer, counts as not answered.
        Answer answer = questionId == null ? null : this.controller.getUserAnswers().getAnswerOf(questionId);
        return answer != null && answer.isAnswered();
    }

    private void showCard(long questionId, QuestionCard questionCard) {
        this.cardHelper.updateEntry(questionId, questionCard);
    }

    @Override
    public String getTag() {
        return this.tiCourse;
    }

    @Override
    public List<Long> getQuestionIdList() {
        return this.controller.getQuestionIds();
    }

    /**
     * setCount and getCount map the answer-sheet host's position onto the pager's current item.
     */
    @Override
    public void setCount(int i) {
        this.viewPager.setCurrentItem(i);
    }

    @Override
    public int getCount() {
        return this.viewPager.getCurrentItem();
    }

    public long getCurrentQuestionId() {
        // The question id at the current pager position, taken from the answer sheet.
        return this.controller.getAnswerSheet().getQuestionId(getCount());
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.clearFullScreen(getWindow());
    }

    private static String buildCacheKey(long exerciseId, long questionId) {
        // Example: exercise 7 and question 42 give "exercise_normal_7_42". Scratch drafts are
        // stored and cleared under this key.
        return String.format("exercise_normal_%s_%s", Long.valueOf(exerciseId), Long.valueOf(questionId));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.question_activity;
    }

    @Override
    public ExerciseDataSource2 getAnswerSheet() {
        // The controller serves as the answer-sheet data source for the host interface.
        return this.controller;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 2000 is handled here only when it returns RESULT_OK. Every other request code
        // goes to the superclass.
        if (2000 == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Reload the note of the returned question
            long questionId = intent.getIntExtra("key.question.id", 0);
            if (questionId > 0) {
                // The note model is keyed by tiCourse, so the request goes to the instance shared
                // for this course.
                ViewModelProviders.of(this).get(this.tiCourse, NoteViewModel.class).requestOne(questionId);
                return;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public String getPageId() {
        return "practice";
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
