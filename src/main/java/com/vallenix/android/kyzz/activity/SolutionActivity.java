/*
 * Shows the solutions of a submitted exercise, one question per page, on top of the
 * BaseSolutionActivity hooks. prepareData reads the intent extras and restores the exercise,
 * report, question types and remaining-questions flag from saved state; loadData fetches whatever
 * is still missing. loadData then returns the question ids from a lazily built ExerciseWrapper,
 * which maps pager positions to original question indices. Once loading finishes, the pager jumps
 * to the starting index, and the last page can enable a right-hand sliding menu that starts a new
 * practice exercise and closes the report screen and this one. The solution bar, sliding view and
 * answer-card fragment report user actions through delegate objects held as fields.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.ViewGroup;

import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.broadcast.intent.KillActivityIntent;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.util.AnimUtils;
import unnamed.ArrayUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.AnswerReport;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.data.Sheet;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.fragment.SolutionAnswerCardFragment;
import com.vallenix.android.kyzz.fragment.dialog.DisplaySettingDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.logic.ExerciseWrapper;
import com.vallenix.android.kyzz.logic.KeypointLogic;
import com.vallenix.android.kyzz.logic.WrongOnlyExerciseWrapper;
import com.vallenix.android.kyzz.ui.bar.SolutionBar;
import com.vallenix.android.kyzz.ui.question.AnswerItem;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;
import com.vallenix.android.kyzz.ui.question.SolutionSlidingView;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.ExerciseUtils;
import com.vallenix.android.kyzz.util.KeypointUtils;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.UniAnswerUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;
import com.vallenix.android.kyzz.activity.question.ReportActivity;

public class SolutionActivity extends BaseSolutionActivity implements BroadcastRegistry.BroadcastListener {
    /**
     * Values for the "mode" intent extra; MODE_WRONG_QUESTION_ONLY makes getExerciseWrapper build
     * a WrongOnlyExerciseWrapper from both the exercise and the report.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_WRONG_QUESTION_ONLY = 1;

    /**
     * volatile makes writes from one thread visible to others, such as the assignments in
     * loadData; each stays null until it is loaded or restored.
     */
    private volatile Exercise exercise;
    private volatile ExerciseReport report;
    private volatile ExerciseWrapper exerciseWrapper;

    /**
     * Pager position to show first, from the "questionIndex" extra (default 0); used in onLoaded
     * and compared with the last page.
     */
    private int initArrayIndex;
    /**
     * Filled once by buildAnswerItemDatas, one entry per wrapper question id, indexed by array
     * index; it is never rebuilt afterwards.
     */
    private AnswerItem.AnswerItemSolutionData[] answerItemDatas;

    private int mode;
    /**
     * Indexed by original question index (via getQuestionIndex), not by pager position.
     */
    private int[] questionTypes;

    /**
     * The menu stays closed to swipes except on the last page, and only when
     * checkShowSlidingMenuForLastPage allows practising again.
     */
    private SlidingMenu slidingMenu;
    private SolutionSlidingView slidingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        solutionBarDelegate.delegate(solutionBar());
        initSlidingMenu();
    }

    private void initSlidingMenu() {
        slidingView = new SolutionSlidingView(this);
        slidingMenu = new SlidingMenu(this);
        // Opens from the right; TOUCHMODE_NONE means it cannot be swiped open until full-screen
        // touch is turned on for the last page.
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.6f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(slidingView);
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle bundle) {
        // A card fragment recreated after restore has no delegate, so it is wired again here;
        // every other fragment goes to the base class.
        if (fragment instanceof SolutionAnswerCardFragment) {
            answerCardDelegate.delegate((SolutionAnswerCardFragment) fragment);
        } else {
            super.onRestoreFragmentState(fragment, bundle);
        }
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // Posting defers the jump until after the current onLoaded work has finished on the view's
        // message queue.
        viewPager().post(new Runnable() {
            @Override
            public void run() {
                viewPager().setCurrentItem(initArrayIndex);
            }
        });
        // Starting on the last page is checked here as well, so the practise-again menu can be
        // enabled without a page change.
        prepareSlidingMenuForLastPageAtStart();
    }

    @Override
    protected void onViewPageSelected(int position) {
        super.onViewPageSelected(position);

        int count = viewPager().getAdapter().getCount();
        // With 10 pages, only position 9 can enable the menu; any other page turns swiping off
        // again, so leaving the last page closes that gesture.
        if (position == count - 1) {
            // 显示再做一次滑动窗口
            checkShowSlidingMenuForLastPage();
        } else {
            // 不显示再做一次滑动窗口
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    @Override
    protected int getInitArrayIndex() {
        return initArrayIndex;
    }

    @Override
    protected boolean isDataAllPrepared() {
        // hasRemainedQuestions is a Boolean, so null here means it is neither loaded nor restored
        // yet.
        return super.isDataAllPrepared()
                && exercise != null
                && report != null
                && questionTypes != null
                && hasRemainedQuestions != null;
    }

    @Override
    protected int getQuestionIndex(int arrayIndex) {
        // The wrapper can show a subset of questions, so the original index can differ from the
        // pager position.
        return getExerciseWrapper().getOriginalQuestionIndex(arrayIndex);
    }

    @Override
    protected boolean isOptional(int arrayIndex) {
        return getExerciseWrapper().isOptional(arrayIndex);
    }

    @Override
    public boolean showQuestionSource() {
        // The source is shown only for exercises that are not paper, secret paper or hot-question
        // exercises.
        return !ExerciseUtils.isPaperExercise(exercise)
                && !ExerciseUtils.isSecretPaperExercise(exercise)
                && !ExerciseUtils.isHotQuestionExercise(exercise);
    }

    private void prepareSlidingMenuForLastPageAtStart() {
        if (initArrayIndex == viewPager().getAdapter().getCount() - 1) {
            checkShowSlidingMenuForLastPage();
        }
    }

    private void checkShowSlidingMenuForLastPage() {
        final int type = exercise.getSheet().getType();
        // All three checks must pass: the app config allows doing an exercise again, the sheet
        // type allows practising again, and the exercise belongs to the user's current quiz.
        boolean needShowQuestionMore = AppConfig.getInstance().getConfig()
                .getExerciseConfig()
                .canDoItAgain()
                && KeypointUtils.canPracticeAgain(type)
                && inQuiz();
        if (needShowQuestionMore) {
            renderSlidingMenu();
        } else {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    private void renderSlidingMenu() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        moreQuestionSlidingViewDelegate.delegate(slidingView);
        // When no wrong questions remain, the view shows a tip in NONE mode instead of the
        // practice button titled with the sheet name.
        if (!hasRemainedQuestions) {
            slidingView.render(getString(R.string.tip_no_more_wrong_questions), SolutionSlidingView.Mode.NONE);
        } else {
            slidingView.render(getQuestionTitle(), SolutionSlidingView.Mode.PRACTICE);
        }
    }

    private SolutionSlidingView.SolutionSlidingViewDelegate moreQuestionSlidingViewDelegate = new SolutionSlidingView.SolutionSlidingViewDelegate() {
        @Override
        public void onButtonClick() {
            getStatistics().logErrorSolutionBarButtonClick("继续练习");

            Sheet sheet = exercise.getSheet();
            final int keypointId = sheet.getKeypointId();
            // Only sheet types 3 and 4 are handled: 3 builds a CreateExerciseApiKeypoint form and
            // 4 a CreateExerciseApiWrong form, both from the sheet's keypoint id and request
            // count; any other type is only logged.
            if (sheet.getType() == 3
                    || sheet.getType() == 4) {
                CreateExerciseApi.CreateExerciseForm form = sheet.getType() == 3 ?
                        CreateExerciseApi.CreateExerciseApiKeypoint.newForm(keypointId, sheet.getRequestNum()) :
                        CreateExerciseApi.CreateExerciseApiWrong.newForm(keypointId, sheet.getRequestNum());
                ActivityUtils.toQuestion(getActivity(), getCourseId(), form);
                // After opening the new exercise, a local kill broadcast aimed at ReportActivity
                // closes that screen too, and then this activity finishes.
                KillActivityIntent intent = new KillActivityIntent(ReportActivity.class);
                mContextDelegate.sendLocalBroadcast(intent);
                finish();
            } else {
                L.e(this, "error sheet type = " + sheet.getType());
            }
        }
    };

    private SolutionBar.SolutionBarDelegate solutionBarDelegate = new SolutionBar.SolutionBarDelegate() {
        @Override
        public void onBackClick() {
            getStatistics().logSolutionBarButtonClick("返回");

            onBackPressed();
        }

        @Override
        public void onAnswerCardClick() {
            getStatistics().logSolutionBarButtonClick("答题卡");

            showSingleAnswerCard();
        }

        @Override
        public void onDisplaySettingClick(int positionX) {
            getStatistics().logSolutionBarButtonClick("浏览设置");

            Bundle args = DisplaySettingDialogFragment.newBundle(positionX);
            mContextDelegate.showDialog(DisplaySettingDialogFragment.class, args);
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            getStatistics().logSolutionBarButtonClick("收藏");

            // The bar is re-rendered with the toggled state before collectOrUnCollectQuestion is
            // called with the same value.
            solutionBar().render(!isCollected);
            collectOrUnCollectQuestion(!isCollected);
        }
    };

    /**
     * Null until known; always true for non-error exercises; for error exercises, true only when
     * the sheet's keypoint is in the error keypoint tree with a count above zero.
     */
    private Boolean hasRemainedQuestions;

    private boolean inQuiz() {
        // Compares the user's current quiz id with the exercise's quiz id.
        return getUserLogic().getUserQuizId() == exercise.getQuizId();
    }

    /**
     * Non-error exercises return true without a request; error exercises fetch the error-filtered
     * keypoint tree, which can throw.
     */
    private boolean loadWhetherHasRemainedQuestions() throws RequestAbortedException, ApiException {
        if (!ExerciseUtils.isErrorExercise(exercise))
            return true;
        List<Keypoint> result = KeypointLogic.getInstance().getKeypointTree(getCourseId(),
                ListCategoriesApi.Filter.ERROR);
        return whetherHasRemainedQuestions(result);
    }

    /**
     * Same decision from locally stored keypoints only; it returns null (unknown) when the
     * exercise or the local tree is missing.
     */
    private Boolean getWhetherHasRemainedQuestionsFromLocal() {
        if (exercise == null)
            return null;
        if (!ExerciseUtils.isErrorExercise(exercise))
            return true;
        List<Keypoint> result = KeypointLogic.getInstance().getKeypointTreeFromLocal(getCourseId(),
                ListCategoriesApi.Filter.ERROR);
        if (result == null)
            return null;
        return whetherHasRemainedQuestions(result);
    }

    /**
     * Searches each root in turn and stops at the first match. For example, keypoint 7 found with
     * count 3 gives true; with count 0, not found, or a null list, it gives false.
     */
    private boolean whetherHasRemainedQuestions(List<Keypoint> result) {
        if (result == null)
            return false;
        int keypointId = exercise.getSheet().getKeypointId();
        Keypoint serverKeypoint = null;
        for (Keypoint keypoint : result) {
            serverKeypoint = searchKeypoint(keypoint, keypointId);
            if (serverKeypoint != null)
                break;
        }
        return serverKeypoint != null && serverKeypoint.getCount() > 0;
    }

    /**
     * Depth-first, parent before children; a node with null children is treated as a leaf.
     */
    private Keypoint searchKeypoint(Keypoint keypoint, int id) {
        if (keypoint.getId() == id)
            return keypoint;
        if (keypoint.getChildren() == null)
            return null;
        for (Keypoint child : keypoint.getChildren()) {
            Keypoint result = searchKeypoint(child, id);
            if (result != null)
                return result;
        }
        return null;
    }

    private SolutionAnswerCardFragment.SolutionAnswerCardFragmentDelegate answerCardDelegate = new SolutionAnswerCardFragment.SolutionAnswerCardFragmentDelegate() {
        @Override
        public void onQuestionClicked(int index) {
            // Goes back first, which closes the card through onBackPressed, then moves the pager
            // to the clicked index.
            SolutionActivity.this.onBackPressed();
            L.d(SolutionActivity.this, " press index " + index);
            viewPager().setCurrentItem(index);
        }

        @Override
        public void onDettach() {
        }

        @Override
        public void onAttach() {
            // Animates the card container in when the fragment attaches.
            AnimUtils.performViewInAnimation(containerSingleAnswerCard(), 1);
        }

        @Override
        public Chapter[] getChapters() {
            return getExerciseWrapper().getChapters();
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public boolean onBackPressed() {
            // Removes the card found by its class-name tag, playing view_out_top_down as the exit
            // animation; returning true reports the back press as handled.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(0, R.anim.view_out_top_down, 0, 0);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    SolutionAnswerCardFragment.class.getSimpleName());
            ft.remove(fragment);
            ft.commit();
            return true;
        }

        @Override
        public boolean showCloseBar() {
            return true;
        }

        @Override
        public AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex) {
            // Goes through the shared cache, so the card sees the same objects, with a fresh
            // marked flag.
            return getAnswerData(arrayIndex);
        }
    };

    public static class LoadingSolutionDialog extends ProgressDialogFragment {
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds DIALOG_CANCELED to the base class's receivers, with this activity as its listener.
        return super.createBroadcastRegistry().addReceiver(
                "DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent broadcast) {
        if (broadcast.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent intent = new DialogCancelIntent(broadcast);
            // Only a cancel of this activity's LoadingSolutionDialog aborts pending requests and
            // closes the screen; other cancels are ignored.
            if (intent.match(this, LoadingSolutionDialog.class)) {
                cancelRequests();
                finish();
            }
        } else {
            super.onBroadcast(broadcast);
        }
    }

    // -----------初始化加载----------------//
    @Override
    protected int getLayoutId() {
        return R.layout.activity_solution;
    }

    @Override
    protected int[] loadData() throws RequestAbortedException, ApiException {
        // The exercise must be loaded first: loadWhetherHasRemainedQuestions and
        // getExerciseWrapper both read it; each call may throw RequestAbortedException or
        // ApiException.
        exercise = getQuestionLogic().getSubmittedExercise(getCourseId(), exerciseId);
        report = getQuestionLogic().getExerciseReport(getCourseId(), exerciseId);
        questionTypes = getQuestionLogic().getExerciseQuestionType(getCourseId(), exerciseId);
        hasRemainedQuestions = loadWhetherHasRemainedQuestions();
        // In wrong-only mode these are only the ids the wrapper keeps.
        return getExerciseWrapper().getQuestionIds();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each value is saved only when non-null, so on restore the containsKey checks leave
        // missing ones null and isDataAllPrepared false.
        if (exercise != null) {
            outState.putString("exercise", exercise.writeJson());
        }
        if (report != null) {
            outState.putString("exerciseReport", report.writeJson());
        }
        if (hasRemainedQuestions != null) {
            outState.putBoolean("has_remained_questions", hasRemainedQuestions);
        }
        if (questionTypes != null) {
            // The int array is stored as a JSON string and read back with JsonMapper.readValue.
            outState.putString("exerciseQuestionType", JsonMapper.writeValue(questionTypes));
        }
    }

    @Override
    protected int[] prepareData(Bundle savedInstanceState) {
        // Intent extras are read on every creation, restore included; a missing exerciseId becomes
        // 0.
        exerciseId = getIntent().getIntExtra("exerciseId", 0);
        initArrayIndex = getIntent().getIntExtra("questionIndex", 0);
        mode = getIntent().getIntExtra("mode", MODE_DEFAULT);

        if (savedInstanceState != null) {
            try {
                if (savedInstanceState.containsKey("exercise")) {
                    exercise = JsonMapper.parseJsonObject(savedInstanceState.getString("exercise"),
                            Exercise.class);
                }
                if (savedInstanceState.containsKey("exerciseReport")) {
                    report = JsonMapper.parseJsonObject(
                            savedInstanceState.getString("exerciseReport"), ExerciseReport.class);
                }
                if (savedInstanceState.containsKey("has_remained_questions")) {
                    hasRemainedQuestions = savedInstanceState.getBoolean("has_remained_questions",
                            false);
                }
                if (savedInstanceState.containsKey("exerciseQuestionType")) {
                    questionTypes = JsonMapper.readValue(savedInstanceState.getString("exerciseQuestionType"), int[].class);
                }
            } catch (RuntimeException e) {
                L.e(this, e);
                finish();
            }
        }
        // Returns null here; question ids are only supplied by loadData.
        return null;
    }

    // ----------interface methods--------------------//
    @Override
    protected QuestionPanel.Mode getQuestionPanelMode(int arrayIndex) {
        QuestionWithSolution questionWithSolution = null;
        try {
            // tryToGet may throw or return null; both paths end by finishing the activity and
            // returning plain SOLUTION mode.
            questionWithSolution = solutionPrefetcher.tryToGet(arrayIndex);
        } catch (Exception e) {
            L.e(this, e);
        }
        if (questionWithSolution == null) {
            finish();
            return QuestionPanel.Mode.SOLUTION;
        } else {
            // Correct gives SOLUTION_RIGHT and wrong gives SOLUTION_WRONG; a question that is
            // neither, such as an unanswered one, gives SOLUTION.
            return questionWithSolution.isCorrect() ? QuestionPanel.Mode.SOLUTION_RIGHT
                    : questionWithSolution.isWrong() ? QuestionPanel.Mode.SOLUTION_WRONG : QuestionPanel.Mode.SOLUTION;
        }
    }

    @Override
    protected boolean isSolutionInitCollapse() {
        return false;
    }

    @Override
    protected boolean showUserAnswer() {
        return true;
    }

    @Override
    protected boolean showShortSource() {
        // Narrower than showQuestionSource: only paper exercises hide the short source.
        return !ExerciseUtils.isPaperExercise(exercise);
    }

    @Override
    protected UserAnswer getUserAnswer(int arrayIndex) {
        // Null while the exercise is not yet known, because the wrapper cannot be built.
        return exercise == null ? null : getExerciseWrapper().getUserAnswer(arrayIndex);
    }

    @Override
    protected boolean isSolutionIndependentWithExercise() {
        // Treated as independent when the exercise is unknown or is not a template exercise.
        return exercise == null || !ExerciseUtils.isTemplateExercise(exercise);
    }

    @Override
    protected boolean needShuffleOption() {
        // Both the global shuffle setting and the exercise itself must allow shuffling.
        return AppConfig.getInstance().isShuffleOption()
                && ExerciseUtils.needShuffleOption(exercise);
    }

    @Override
    protected void renderSolutionBar() {
        // Reflects whether the question on the current page is collected.
        boolean isMarked = isQuestionCollected(viewPager().getCurrentItem());
        solutionBar().render(isMarked);
    }

    @Override
    public String getQuestionTitle() {
        // Logs and returns an empty title rather than failing when the exercise is missing.
        if (exercise == null) {
            L.e(this, new Exception("exercise is null"));
            return "";
        } else {
            return exercise.getSheet().getName();
        }
    }

    @Override
    protected String getStatPage() {
        return "解析页";
    }

    @Override
    public int getTotalQuestionIndexCount() {
        return getExerciseWrapper().getOriginalQuestionCount();
    }

    // ----------inner methods------------------//
    private ExerciseWrapper getExerciseWrapper() {
        // Built once, on the first call after the exercise is set; a later change of mode or
        // report does not rebuild it. init() runs before the wrapper is returned.
        if (exerciseWrapper == null) {
            if (exercise == null)
                return null;
            if (mode == MODE_WRONG_QUESTION_ONLY) {
                exerciseWrapper = new WrongOnlyExerciseWrapper(exercise, report);
            } else {
                exerciseWrapper = new ExerciseWrapper(exercise);
            }
            exerciseWrapper.init();
        }
        return exerciseWrapper;
    }

    private SolutionBar solutionBar() {
        return (SolutionBar) findViewById(R.id.solution_bar);
    }

    private ViewGroup containerSingleAnswerCard() {
        return (ViewGroup) findViewById(R.id.container_single_answer_card);
    }

    private void showSingleAnswerCard() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                SolutionAnswerCardFragment.class.getSimpleName());
        // The card is added only when no fragment has its tag, so repeated taps do not stack
        // cards; the delegate is set before the commit.
        if (fragment == null) {
            fragment = new SolutionAnswerCardFragment();
            answerCardDelegate.delegate((SolutionAnswerCardFragment) fragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container_single_answer_card, fragment,
                    SolutionAnswerCardFragment.class.getSimpleName());
            ft.commit();
        }
    }

    private AnswerItem.AnswerItemSolutionData getAnswerData(int arrayIndex) {
        // The array is built on the first request, but the marked flag is refreshed on every call
        // because collecting can change it.
        if (answerItemDatas == null) {
            buildAnswerItemDatas();
        }

        boolean isMaked = isQuestionCollected(arrayIndex);
        answerItemDatas[arrayIndex].setIsMarked(isMaked);
        return answerItemDatas[arrayIndex];
    }

    private AnswerItem.AnswerItemSolutionData[] buildAnswerItemDatas() {
        AnswerItem.AnswerItemSolutionData[] answerItemDatas = new AnswerItem.AnswerItemSolutionData[getExerciseWrapper()
                .getQuestionIds().length];
        for (int i = 0; i < answerItemDatas.length; i++) {
            // This original index selects the report answer and labels the item, while i stays the
            // pager position.
            int index = getQuestionIndex(i);
            answerItemDatas[i] = new AnswerItem.AnswerItemSolutionData(index);
            // 11: not answerable, 10: not answered, 1: correct, -1: wrong
            int status = 11;
            if (QuestionUtils.isAnswerable(getQuestionType(i))) {
                // Report answers are indexed by original question index.
                AnswerReport answerReport = report.getAnswers()[index];
                if (answerReport == null
                        || UniAnswerUtils.isStatusNoAnswer(answerReport.getStatus())) {
                    // For an answerable question, a null report or a no-answer status gives 10;
                    // otherwise correct gives 1 and wrong gives -1.
                    status = 10;
                } else {
                    status = answerReport.isCorrect() ? 1 : -1;
                }
            }
            answerItemDatas[i].setStatus(status);
        }
        this.answerItemDatas = answerItemDatas;
        return this.answerItemDatas;
    }

    private int getQuestionType(int index) {
        // Gives type 0 when ArrayUtils.isEmpty reports no types; otherwise looks up by original
        // index, so pager position 2 mapped to question 5 reads questionTypes[5].
        return ArrayUtils.isEmpty(questionTypes) ? 0 : questionTypes[getQuestionIndex(index)];
    }
}
