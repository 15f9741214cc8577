/*
 * Runs one exercise session: it loads or creates an exercise, shows its questions, chapter pages
 * and answer card in a ViewPager, records each answer with the time spent on it, and sends changes
 * to the server. The `exercise` field holds the session state. Answers changed since the last
 * upload collect in `dirtyAnswers`. Incremental updates drain that set when the throttle interval
 * allows, on pause and on finish, and cancelled or failed updates put their answers back. The
 * loader fetches the exercise, merges newer local answers and loads question types before onLoaded
 * builds the pager and picks the start page. Fragments reach the activity through delegate fields,
 * and dialogs answer through local broadcasts handled in onBroadcast.
 */
package com.vallenix.android.kyzz.activity.question;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import unnamed.DeviceInfo2;
import com.vallenix.android.common.FbRuntime;
import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.network.api.FbIncrSubmitExerciseApi;
import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.common.network.api.callback.WebRequestEmptyCallback;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.util.AnimUtils;
import unnamed.ArrayUtils;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.fragment.BaseCategoryListFragment;
import com.vallenix.android.kyzz.activity.scan.SubmitExerciseActivity;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.api.gaozhong.GetCategoryReportApi;
import com.vallenix.android.kyzz.api.GetHistoryApi;
import com.vallenix.android.kyzz.api.portal.GetHomeMenuApi;
import com.vallenix.android.kyzz.api.GetSimpleUserReportApi;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.GetExerciseApi;
import com.vallenix.android.kyzz.api.IncrSubmitExerciseApi;
import com.vallenix.android.kyzz.api.question.IncrUpdateExerciseApi;
import com.vallenix.android.kyzz.api.ListOutRangeQuestionApi;
import com.vallenix.android.common.broadcast.intent.GotQuestion;
import com.vallenix.android.common.broadcast.intent.UpdateOptionPanel;
import com.vallenix.android.kyzz.broadcast.intent.DecreaseWrongQuestionIntent;
import com.vallenix.android.kyzz.config.UniConfig;
import com.vallenix.android.kyzz.constant.CacheConst;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.kyzz.data.CourseWithConfig;
import com.vallenix.android.kyzz.data.Answer;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.kyzz.fragment.BaseAnswerCardFragment;
import com.vallenix.android.kyzz.fragment.PopupImageTipFragment;
import com.vallenix.android.kyzz.fragment.PopupTipFragment;
import com.vallenix.android.kyzz.fragment.QuestionAnswerCardFragment;
import com.vallenix.android.kyzz.fragment.UniQuestionFragment;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.kyzz.logic.ExerciseLogic;
import com.vallenix.android.kyzz.logic.ExerciseWrapper;
import com.vallenix.android.kyzz.logic.QuestionLogic;
import com.vallenix.android.kyzz.logic.SolutionPrefetcher;
import com.vallenix.android.kyzz.synchronize.QuestionCollectSyncer;
import com.vallenix.android.kyzz.ubb.UbbSelectorPairObserver;
import com.vallenix.android.kyzz.ui.bar.QuestionBar;
import com.vallenix.android.kyzz.ui.question.AnswerItem;
import com.vallenix.android.kyzz.ui.question.QuestionPagerAdapter;
import com.vallenix.android.kyzz.ui.question.QuestionPauseDialog;
import com.vallenix.android.kyzz.ui.question.scratch.ScratchFragment;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.ExerciseUtils;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.UniAnswerUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing BroadcastListener lets onBroadcast receive the actions registered in
 * createBroadcastRegistry.
 */
public class QuestionActivity extends BaseCourseActivity implements BroadcastRegistry.BroadcastListener {

    /**
     * Page indices are not array indices: the adapter mixes chapter and answer-card pages with
     * question pages, so code converts with pageToArrayIndex and arrayToPageIndex.
     */
    @ViewId(R.id.pager)
    private ViewPager viewPager;
    @ViewId(R.id.bar_question)
    private QuestionBar questionBar;

    /**
     * Stays null until onLoaded builds it for an unsubmitted exercise, and methods that touch
     * pages return early while it is null.
     */
    private QuestionPagerAdapter adapter;
    /**
     * Parsed from the "form" extra only when the intent has no "exerciseId"; a non-null form with
     * no exercise yet makes the loader create one.
     */
    private CreateExerciseApi.CreateExerciseForm createExerciseForm;
    /**
     * Comes from the intent, from the exercise created by the form, or from the restored exercise.
     */
    private int exerciseId;
    /**
     * Indexed by original question index, not array index; getQuestionType reads 0 while this is
     * null or empty.
     */
    private int[] questionTypes;
    /**
     * Set by updateAnswer. While true, finish shows QuestionExitTipDialog instead of closing;
     * cancelling that dialog resets it to `answered`, and confirming clears it and calls finish
     * again.
     */
    private boolean needShowExitWarning;
    /**
     * Gates incrUpdateAndClearIfNeed: no incremental upload starts until an answer or a scratch
     * time update has been recorded in this instance.
     */
    private boolean answered;

    /**
     * Built lazily by getAnswerData with one entry per array index; the marked flag and answer
     * status are rewritten on every read.
     */
    private AnswerItem.AnswerItemQuestionData[] answerItemDatas;

    /**
     * Hosts the overlay fragments (scratch paper and the answer card opened from the bar) that
     * dismissSingleFragment removes by tag.
     */
    @ViewId(R.id.container_single_fragment)
    private ViewGroup containerSingleFragment;
    /**
     * Hosts the one-time popup tips added by showScratch and showTipIfNeeded.
     */
    @ViewId(R.id.container_tip)
    private ViewGroup containerTip;

    private Exercise exercise;
    /**
     * The page shown before the current one. onPageSelected uses it to pause the question being
     * left and charge its time, and it survives recreation through the saved state.
     */
    private int lastPageIndex;

    /**
     * Zero until the first onPause, so onResume skips the stale-exercise check on the first start.
     */
    private long pausedTime = 0;
    /**
     * Built once, from the exercise present at the first getExerciseWrapper call, and reused after
     * that.
     */
    private ExerciseWrapper exerciseWrapper;

    /**
     * Maps a material's hash code to {height, scrollY}, so another question that shows the same
     * material can open at the same size and scroll position.
     */
    private SparseArray<int[]> materialUiMap;
    /**
     * Start time of the last incremental upload; checkIncrUpdate compares the current time with
     * it.
     */
    private long lastIncrUpdateTime;
    /**
     * Keyed by question index, so a later change to the same question replaces the earlier entry.
     * Code on the UI thread and on the single-thread pool reaches it, and most access synchronizes
     * on the map.
     */
    private final Map<Integer, UserAnswer> dirtyAnswers = new HashMap<Integer, UserAnswer>();

    /**
     * Null means not loaded. The ids are only loaded when needShowQuestionOutRangeTip holds at
     * load time, and isAllDataPrepared waits for them only in that case.
     */
    private List<Integer> outRangeQuestionIds;

    private QuestionCollectSyncer questionCollectSyncer = new QuestionCollectSyncer();

    /**
     * True unless the intent's "from" extra is 5 or the exercise is a template; it is passed to
     * SolutionPrefetcher.
     */
    private boolean exerciseIndependent;

    /**
     * Connects the scratch-paper overlay to the activity: ids of the current question, entry
     * animation, back handling and time accounting.
     */
    private ScratchFragment.ScratchFragmentDelegate scratchFragmentDelegate = new ScratchFragment.ScratchFragmentDelegate() {
        @Override
        public int getExerciseId() {
            return getExerciseWrapper().getExercise().getId();
        }

        @Override
        public int getQuestionId() {
            // Resolves the question shown now by going from pager page to array index to question
            // id.
            return QuestionActivity.this.getQuestionId(getCurrentArrayIndex());
        }

        @Override
        public void onAttach() {
            AnimUtils.performViewInAnimation(containerSingleFragment, 1);
        }

        @Override
        public boolean onBackPressed() {
            // Consumes the back press by removing the overlay, so the activity does not finish.
            dismissSingleFragment(ScratchFragment.class);
            return true;
        }

        @Override
        public void updateAnswerTime() {
            // Skips when the pager is not built yet, or when the intent has no non-zero
            // "exerciseId" (the form-created case), so scratch time is only charged for exercises
            // opened by id.
            if (viewPager == null || adapter == null || getIntent().getIntExtra("exerciseId", 0) == 0) {
                return;
            }
            int pageIndex = viewPager.getCurrentItem();
            int arrayIndex = adapter.pageToArrayIndex(pageIndex);
            int questionIndex = getQuestionIndex(arrayIndex);
            // getOrCreateAnswer gives even an unanswered question a record that can hold the time
            // spent.
            UserAnswer answer = getOrCreateAnswer(questionIndex);
            QuestionActivity.this.updateAnswerTime(answer, exercise);
            // Marks the session as answered so the dirty time record can be uploaded.
            answered = true;
        }
    };

    /**
     * Serves the answer card shown as an overlay from the bar. It forwards data to
     * answerCardFragmentDelegate but shows a close bar and handles back by dismissing itself.
     */
    private QuestionAnswerCardFragment.QuestionAnswerCardFragmentDelegate singleAnswerCardDelegate = new QuestionAnswerCardFragment.QuestionAnswerCardFragmentDelegate() {

        @Override
        public void onQuestionClicked(int arrayIndex) {
            // Runs the activity's back handling first, then moves the pager to the tapped question
            // through the pager card's delegate.
            QuestionActivity.this.onBackPressed();
            answerCardFragmentDelegate.onQuestionClicked(arrayIndex);
        }

        @Override
        public void onCommitButtonClicked() {
            answerCardFragmentDelegate.onCommitButtonClicked();
        }

        @Override
        public AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex) {
            return answerCardFragmentDelegate.getAnswerItemData(arrayIndex);
        }

        @Override
        public void onAttach() {
            AnimUtils.performViewInAnimation(containerSingleFragment, 1);
        }

        @Override
        public Chapter[] getChapters() {
            return answerCardFragmentDelegate.getChapters();
        }

        @Override
        public Exercise getExercise() {
            return answerCardFragmentDelegate.getExercise();
        }

        @Override
        public boolean showCloseBar() {
            return true;
        }

        @Override
        public boolean onBackPressed() {
            // Logs the close and removes the overlay by its tag.
            getStatistics().logAnswerCardCloseClick();
            dismissSingleFragment(QuestionAnswerCardFragment.class);
            return true;
        }
    };


    /**
     * Serves the answer-card page that lives inside the pager; it shows no close bar and leaves
     * back presses to the activity.
     */
    private QuestionAnswerCardFragment.QuestionAnswerCardFragmentDelegate answerCardFragmentDelegate = new QuestionAnswerCardFragment.QuestionAnswerCardFragmentDelegate() {
        @Override
        public void onQuestionClicked(int arrayIndex) {
            // The card reports array indices, and the pager needs page indices, because chapter
            // pages shift positions.
            int pageIndex = adapter.arrayToPageIndex(arrayIndex);
            viewPager.setCurrentItem(pageIndex);
        }

        @Override
        public AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex) {
            return getAnswerData(arrayIndex);
        }

        @Override
        public void onCommitButtonClicked() {
            // When every question is done it submits at once. Otherwise it asks first, and the
            // confirm dialog's button broadcast reaches doSubmitExercise through onBroadcast.
            if (exercise.isAllQuestionsDone(getCourseId())) {
                doSubmitExercise();
            } else {
                mContextDelegate.showDialog(SubmitExerciseConfirmDialog.class);
            }
        }

        @Override
        public void onAttach() {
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
            return false;
        }

        @Override
        public boolean showCloseBar() {
            return false;
        }

    };

    /**
     * Serves each question page: it stores answers, supplies question data from the prefetcher,
     * and keeps layout state for shared materials.
     */
    private UniQuestionFragment.QuestionFragmentDelegate questionFragmentDelegate = new UniQuestionFragment.QuestionFragmentDelegate() {
        @Override
        public void onAnswerChanged(int arrayIndex, Answer answer) {
            // The fragment reports an array index, but answers are stored by original question
            // index. A finished answer may then move the pager forward through
            // checkAssistiveScroll.
            updateAnswer(getQuestionIndex(arrayIndex), answer);
            if (answer.isDone()) {
                checkAssistiveScroll(arrayIndex);
            }
        }

        @Override
        public int getCurrentArrayIndex() {
            return QuestionActivity.this.getCurrentArrayIndex();
        }

        @Override
        public QuestionWithSolution getQuestion(int arrayIndex) {
            // Returns null while the question has not been fetched yet; getQuestionAsync starts
            // the fetch.
            return questionPrefetcher.tryToGet(arrayIndex);
        }

        @Override
        public void getQuestionAsync(int arrayIndex) {
            questionPrefetcher.prefetch(arrayIndex);
        }

        @Override
        public ExerciseWrapper getExerciseWrapper() {
            return QuestionActivity.this.getExerciseWrapper();
        }

        @Override
        public boolean showShortSource() {
            return !ExerciseUtils.isPaperExercise(exercise);
        }

        @Override
        public boolean isOptional(int arrayIndex) {
            return getExerciseWrapper().isOptional(arrayIndex);
        }

        // Shared default meaning no stored height and no scroll position.
        private final int[] EMPTY_UI = new int[]{0, 0};

        @Override
        public int[] getPrevMaterialUi(int materialHashCode) {
            // A null map or an unknown hash code both yield EMPTY_UI.
            return materialUiMap == null ? EMPTY_UI : materialUiMap.get(materialHashCode, EMPTY_UI);
        }

        @Override
        public void onMaterialUiChanged(int materialHashCode, int height, int scrollY) {
            // The map is created on first write, so questions without materials cost nothing.
            if (materialUiMap == null) {
                materialUiMap = new SparseArray<int[]>();
            }
            // A fresh array is stored on each call, so earlier readers keep the values they were
            // given.
            materialUiMap.put(materialHashCode, new int[]{height, scrollY});
        }
    };

    /**
     * Hands the adapter the delegates its pages need, plus the shared wrapper for page layout.
     */
    private QuestionPagerAdapter.QuestionPagerAdapterDelegate adapterDelegate = new QuestionPagerAdapter.QuestionPagerAdapterDelegate() {

        @Override
        public UniQuestionFragment.QuestionFragmentDelegate getQuestionFragmentDelegate() {
            return questionFragmentDelegate;
        }

        @Override
        public BaseAnswerCardFragment.AnswerCardFragmentDelegate getAnswerCardFragmentDelegate() {
            return answerCardFragmentDelegate;
        }

        @Override
        public ExerciseWrapper getExerciseWrapper() {
            return QuestionActivity.this.getExerciseWrapper();
        }
    };

    /**
     * Handles the question bar's buttons; most of them first close any text-selection popup before
     * showing their own view.
     */
    private QuestionBar.QuestionBarDelegate questionBarDelegate = new QuestionBar.QuestionBarDelegate() {
        @Override
        public void onRemoveClick() {
        }

        @Override
        public void onAnswerCardClick() {
            // The answer card button pauses the current question so its answer is stored, clears
            // the selection popup and highlights, then shows the overlay card.
            getStatistics().logQuestionBarButtonClick("答题卡");
            checkCurrentAnswer();
            UbbSelectorPair.getInstance(getActivity()).reset();
            UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();
            showSingleAnswerCard();
        }

        @Override
        public void onTimeClick() {
            getStatistics().logQuestionBarButtonClick("答题时间");
            // The timer stays paused until the pause dialog is cancelled or its button is pressed;
            // both paths call resumeTimer in onBroadcast.
            timeHelper.pauseTimer();
            // Counts for the pause dialog. A question counts as finished when its answer is done.
            // An unanswerable question that is not done is dropped from the total. Example: 5
            // questions, 2 done, 1 unanswerable and open gives total 4 and finished 2.
            int questionCount = getQuestionIds().length;
            int total = questionCount;
            int finished = 0;
            for (int i = 0; i < questionCount; i++) {
                int questionIndex = getQuestionIndex(i);
                UserAnswer userAnswer = getUserAnswerFromExercise(questionIndex);
                if (userAnswer != null && userAnswer.isDone()) {
                    finished++;
                } else if (!QuestionUtils.isAnswerable(getQuestionType(questionIndex))) {
                    total--;
                }
            }
            // Hides the selection popup while the dialog covers the page.
            UbbSelectorPair.getInstance(getActivity()).setHidePopupView(true);
            mContextDelegate.showDialog(QuestionPauseDialog.class,
                                        QuestionPauseDialog.newBundle(total, finished));
        }

        @Override
        public void onBrowseProgressClick(int position) {

        }

        @Override
        public void onBackClick() {
            getStatistics().logQuestionBarButtonClick("返回");
            onBackPressed();
        }

        @Override
        public void onCollectClick(boolean isCollected) {
        }

        /**
         * 直接显示更多菜单，前提是加载完后数据，否则点击更多后应该无响应
         */
        @Override
        public void onMoreClick(int positionX) {
            getStatistics().logQuestionBarButtonClick("更多设置");
            checkCurrentAnswer();
            // checkCurrentAnswer has already run, so the answer is paused even when the pager is
            // not ready and no menu opens.
            if (adapter == null || viewPager == null) {
                return;
            }

            int pageIndex = viewPager.getCurrentItem();
            boolean isQuestionPage = adapter.isQuestionType(pageIndex);
            // Non-question pages (chapter or answer card) pass -1, and the menu is told through
            // isQuestionPage.
            int questionId = isQuestionPage ? getQuestionId(getCurrentArrayIndex()) : -1;

            UbbSelectorPair.getInstance(getActivity()).setHidePopupView(true);
            Bundle args = QuestionMoreDialogFragment.newQuestionBundle(getCourseId(), questionId, positionX, isQuestionPage);
            mContextDelegate.showDialog(QuestionMoreDialogFragment.class, args);
        }

        @Override
        public void onScratchClick() {
            getStatistics().logQuestionBarButtonClick("草稿纸");
            UbbSelectorPair.getInstance(getActivity()).reset();
            UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();
            QuestionActivity.this.showScratch();
        }

        // Calls onAnswerPause on the page on screen, but only when that page is a question
        // fragment.
        private void checkCurrentAnswer() {
            if (adapter != null && viewPager != null) {
                Fragment fragment = adapter.getPage(viewPager, viewPager.getCurrentItem());
                if (fragment instanceof UniQuestionFragment) {
                    ((UniQuestionFragment) fragment).onAnswerPause();
                }
            }
        }
    };

    /**
     * Drives the popup tips: they animate in on attach and fade out when back is pressed.
     */
    private PopupTipFragment.TipFragmentDelegate tipFragmentDelegate = new PopupTipFragment.TipFragmentDelegate() {
        @Override
        public void onAttach() {
            AnimUtils.performViewInAnimation(containerTip, 3);
        }

        @Override
        public void onDetach() {
        }

        @Override
        public boolean onBackPressed() {
            // Back only removes the tip and is consumed, so the activity stays open.
            UIUtils.removeFragmentWithAnimation(PopupTipFragment.class.getSimpleName(), R.anim.view_out_alpha);
            return true;
        }
    };

    /**
     * Created in onCreate before prepareData, because restoring state calls
     * timeHelper.restoreFrom.
     */
    private QuestionTimeHelper timeHelper;

    /**
     * The timer reports elapsed seconds through this delegate, which draws them in the question
     * bar.
     */
    private QuestionTimeHelper.QuestionTimeDelegate timeDelegate = new QuestionTimeHelper.QuestionTimeDelegate() {
        @Override
        public void renderTime(int time) {
            questionBar.renderTime(time);
        }
    };

    /**
     * Created in prepareData when state is restored, otherwise by the loader. Its size is the
     * question count, which guards array indices before time is charged.
     */
    private SolutionPrefetcher questionPrefetcher;

    /**
     * The order matters. The timer must exist before prepareData restores it, the bar delegate
     * binds before anything renders, and the loader starts last because it reads the ids and form
     * set by prepareData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeHelper = new QuestionTimeHelper(questionBar);
        timeDelegate.delegate(timeHelper);
        prepareData(savedInstanceState);
        initView();
        initLoader(savedInstanceState);
    }

    private void prepareData(Bundle savedInstanceState) {
        exerciseIndependent = true;
        if (getIntent().hasExtra("from")) {
            // Opening with "from" equal to 5 marks the exercise as not independent; a restored or
            // loaded exercise recomputes this from its template status.
            exerciseIndependent = getIntent().getIntExtra("from", -1) != 5;
        }
        // Two ways to start: an existing exercise by id, or a JSON form from which the loader
        // creates one.
        if (getIntent().hasExtra("exerciseId")) {
            exerciseId = getIntent().getIntExtra("exerciseId", 0);
        } else {
            createExerciseForm = CreateExerciseApi.CreateExerciseForm.fromJson(getIntent().getStringExtra("form"));
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("exercise")) {
                try {
                    // The restored exercise overrides intent values, so exerciseId and
                    // independence follow the saved session.
                    exercise = JsonMapper.parseJsonObject(savedInstanceState.getString("exercise"), Exercise.class);
                    exerciseIndependent = !ExerciseUtils.isTemplateExercise(exercise);
                    exerciseId = exercise.getId();
                } catch (RuntimeException e) {
                    L.e(this, e);
                    justFinish();
                    return;
                }

                // The prefetcher is rebuilt with an empty slot array and then refilled from the
                // bundle. getExerciseWrapper builds the wrapper here from the exercise restored
                // just above.
                questionPrefetcher = new SolutionPrefetcher(
                        this,
                        getUserLogic().getUserQuizId(),
                        getCourseId(),
                        exerciseId,
                        exerciseIndependent,
                        getExerciseWrapper().getQuestionIds(),
                        new QuestionWithSolution[getExerciseWrapper().getQuestionIds().length]);
                questionPrefetcher.onRestoreInstance(savedInstanceState, QuestionWithSolution[].class);
            }
            // Question types, out-of-range ids, page index and timer are restored separately. Any
            // one missing from the bundle keeps its default, and isAllDataPrepared then lets the
            // loader fill the gaps.
            if (savedInstanceState.containsKey("exerciseQuestionType")) {
                questionTypes = JsonMapper.readValue(savedInstanceState
                                                             .getString("exerciseQuestionType"), int[].class);
            }
            if (savedInstanceState.containsKey("out_of_range_question_ids")) {
                outRangeQuestionIds = JsonMapper.jsonToList(savedInstanceState.getString("out_of_range_question_ids"),
                                                            new TypeToken<List<Integer>>() {
                                                            });
            }
            if (savedInstanceState.containsKey("last_page_index")) {
                lastPageIndex = savedInstanceState.getInt("last_page_index");
            }
            if (savedInstanceState.containsKey("question_timer")) {
                timeHelper.restoreFrom(savedInstanceState.getString("question_timer"));
            }
        }
    }

    /**
     * After recreation the system rebuilds fragments, but the delegates belong to the new
     * activity, so each fragment is bound to its delegate again here.
     */
    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        if (fragment instanceof UniQuestionFragment) {
            questionFragmentDelegate.delegate((UniQuestionFragment) fragment);
        } else if (fragment instanceof QuestionAnswerCardFragment) {
            // The overlay card subclass is checked first, so it gets the close-bar delegate rather
            // than the pager card's.
            if (fragment instanceof SingleQuestionAnswerCardFragment) {
                singleAnswerCardDelegate.delegate((QuestionAnswerCardFragment) fragment);
                // Replays onAttach for restored overlays so their container runs its entry
                // animation again.
                singleAnswerCardDelegate.onAttach();
            } else {
                answerCardFragmentDelegate.delegate((QuestionAnswerCardFragment) fragment);
            }
        } else if (fragment instanceof ScratchFragment) {
            scratchFragmentDelegate.delegate((ScratchFragment) fragment);
            scratchFragmentDelegate.onAttach();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        // After more than 30 minutes in the background (30 × 60000 = 1,800,000 ms) the exercise is
        // re-read from the server on the single-thread pool; pausedTime 0 means it was never
        // paused.
        if (pausedTime != 0 && now - pausedTime > 30 * 60000 && exercise != null) {
            mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        Exercise server = getQuestionLogic()
                                .getExerciseFromServer(getCourseId(), exerciseId);
                        // Submitted elsewhere: the server copy replaces the local one and the
                        // conflict alert is shown.
                        if (server.isSubmitted()) {
                            exercise = server;
                            onSubmitConflicted(true);
                        } else if (server.getVersion() > exercise.getVersion()) {
                            exercise.setVersion(server.getVersion());
                            for (UserAnswer st : server.getUserAnswers().values()) {
                                exercise.getUserAnswers().put(st.getQuestionIndex(), st);
                            }
                            exercise.setUpdatedTime(System.currentTimeMillis());
                            // Tells the option panels to redraw from the merged answers.
                            mContextDelegate.sendLocalBroadcast(new UpdateOptionPanel());
                        }
                    } catch (Throwable e) {
                        L.e(this, e);
                    }
                }
            });
        }
        // Re-checks collected marks for the exercise's questions when resuming.
        if (!CollectionUtils.isEmpty(getQuestionIds())) {
            questionCollectSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
        }
        UIUtils.setScreenOnFlag(this);
        timeHelper.startTimer(exercise, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The exercise and the prefetcher are saved together because prepareData restores the
        // prefetcher only when the "exercise" key is present.
        if (exercise != null) {
            outState.putString("exercise", exercise.writeJson());
            questionPrefetcher.onSaveInstance(outState);
        }
        if (!CollectionUtils.isEmpty(questionTypes)) {
            outState.putString("exerciseQuestionType", JsonMapper.writeValue(questionTypes));
        }
        if (!CollectionUtils.isEmpty(outRangeQuestionIds)) {
            outState.putString("out_of_range_question_ids",
                               JsonMapper.listToJson(outRangeQuestionIds, new TypeToken<List<Integer>>() {
                               }));
        }
        // The page index and timer are always saved, even before the exercise loads.
        outState.putInt("last_page_index", lastPageIndex);
        outState.putString("question_timer", timeHelper.saveTo());
    }

    /**
     * Order matters. It clears the selection, stops the timer and stamps pausedTime. It cancels a
     * running update and folds its answers back into the dirty set. It charges the current page's
     * unrecorded time, and only then uploads.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UbbSelectorPair.getInstance(getActivity()).reset();
        UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();
        timeHelper.stopTimer();
        pausedTime = System.currentTimeMillis();
        resetRunningIncrUpdate();
        if (exercise != null) {
            if (adapter != null) {
                // adjustAnswerTimeBeforeLeave reads pages through the adapter, so it runs only
                // once the pager exists.
                adjustAnswerTimeBeforeLeave();
            }
            if (!exercise.isSubmitted()) {
                // A threshold of 0 lets any number of dirty answers qualify, but the upload still
                // needs `answered`.
                incrUpdateAndClearIfNeed(0);
            }
        }
        UIUtils.clearScreenOnFlag(this);
    }

    /**
     * Intercepts every normal close so answers are flushed first; paths that must close at once
     * use justFinish.
     */
    @Override
    public void finish() {
        if (needShowExitWarning) {
            mContextDelegate.showDialog(QuestionExitTipDialog.class);
        } else {
            boolean doUpdate = false;
            // Same flush as onPause: fold in the cancelled update, charge current time, upload
            // what is dirty.
            resetRunningIncrUpdate();
            if (exercise != null) {
                if (adapter != null) {
                    adjustAnswerTimeBeforeLeave();
                }
                if (!exercise.isSubmitted()) {
                    doUpdate = incrUpdateAndClearIfNeed(0);
                }
                // Clearing the field makes late callbacks of the running upload (onSuccess,
                // markAnswersDirty, the background save) skip their work.
                exercise = null;
            }
            // When an upload started, the activity stays open behind UpdatingAnswerDialog. The
            // upload's onFinish dismisses it and calls justFinish, and cancelling the dialog
            // closes at once.
            if (doUpdate) {
                mContextDelegate.showDialog(UpdatingAnswerDialog.class);
            } else {
                super.finish();
            }
        }
    }

    /**
     * Bypasses the finish override, so there is no exit warning, no flush and no waiting dialog.
     */
    private void justFinish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A successful result for request code 14 carries "life_time", which is added to the
            // running timer.
            if (requestCode == 14) {
                long time = data.getLongExtra("life_time", 0);
                timeHelper.addTime(time);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // "update.answer" has no branch in onBroadcast here, so it goes on to super.onBroadcast.
        return super
                .createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", this)
                .addReceiver("DIALOG_BUTTON_CLICKED", this)
                .addReceiver("got.question", this)
                .addReceiver("update.answer", this)
                .addReceiver("do_collection", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            if (broadcast.match(this, SubmitExerciseActivity.CommitExerciseDialog.class)) {
                // Cancelling the commit progress dialog cancels the activity's requests, including
                // the submission.
                cancelRequests();
            } else if (broadcast.match(this, LoadingQuestionDialog.class)
                    || broadcast.match(this, CreatingIntelligenceExerciseDialog.class)
                    || broadcast.match(this, UpdatingAnswerDialog.class)) {
                // Cancelling a loading, creating or saving dialog closes the activity directly,
                // skipping the flush in finish.
                justFinish();
            } else if (broadcast.match(this, BaseCategoryListFragment.ExerciseExpiredWarningDialog.class)) {
                // The expiry warning closes the activity only when no exercise was loaded, since
                // otherwise there would be nothing to show.
                if (exercise == null) {
                    justFinish();
                }
            } else if (broadcast.match(this, QuestionExitTipDialog.class)) {
                // Cancelling the exit tip re-arms the warning only if something was answered in
                // this instance.
                needShowExitWarning = answered;
            } else if (broadcast.match(this, QuestionPauseDialog.class)) {
                timeHelper.resumeTimer();
            }
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent broadcast = new DialogButtonClickIntent(intent);
            if (broadcast.match(this, SubmitExerciseConfirmDialog.class)) {
                doSubmitExercise();
            } else if (broadcast.match(this, SubmitExerciseActivity.SubmitConflictedAlertDialog.class)) {
                toReportActivity();
            } else if (broadcast.match(this, BaseCategoryListFragment.ExerciseExpiredWarningDialog.class)) {
                ActivityUtils.toProduct(getActivity());
            } else if (broadcast.match(this, QuestionExitTipDialog.class)) {
                // Confirming exit clears the flag first, so the finish call goes on to the
                // flush-and-close path instead of showing the dialog again.
                needShowExitWarning = false;
                finish();
            } else if (broadcast.match(this, QuestionPauseDialog.class)) {
                timeHelper.resumeTimer();
            }
        } else if (intent.getAction().equals("got.question")) {
            GotQuestion broadcast = new GotQuestion(intent);
            // A question fetched in the background is selected only when it is the one on screen;
            // onPageSelected skips questions not fetched yet and relies on this broadcast.
            if (broadcast.getArrayIndex() == getCurrentArrayIndex()) {
                onQuestionSelected(broadcast.getArrayIndex());
            }
        } else if (intent.getAction().equals("do_collection")) {
            // The collect action is ignored unless it carries the "collected" extra.
            if (intent.hasExtra("collected")) {
                final boolean isCollected = intent.getBooleanExtra("collected", false);
                collectOrUnCollectQuestion(isCollected);
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every back press also clears the text-selection popup.
        UbbSelectorPair.getInstance(getActivity()).reset();
    }

    private void initView() {
        questionBarDelegate.delegate(questionBar);
    }

    private void initLoader(Bundle savedInstanceState) {
        // Loader id 0 with the saved state as arguments; the callback loads the exercise behind a
        // progress dialog.
        getSupportLoaderManager().initLoader(0, savedInstanceState, new FbLoaderCallback<Exercise>() {

            @Override
            public FbContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getDialogClass() {
                // The dialog text follows the path: creating a new exercise or loading an existing
                // one.
                return needCreateExercise() ? CreatingIntelligenceExerciseDialog.class : LoadingQuestionDialog.class;
            }

            // Steps run in order: get the exercise (created or fetched), merge newer local
            // answers, maybe upload, build the prefetcher, fetch the next question to answer, then
            // load question types and out-of-range ids.
            @Override
            public Exercise innerLoadData() throws Exception {
                Exercise exercise;
                if (needCreateExercise()) {
                    exercise = new CreateExerciseApi(getCourseId(), createExerciseForm) {
                        @Override
                        protected boolean onHttpStatusException(HttpStatusException e) {
                            boolean handled;

                            UniConfig config = AppConfig.getInstance().getConfig();
                            // HTTP 412 while creating, under the isSikao config, is handled with a
                            // toast; any other status falls to the default handling.
                            if (e.getStatusCode() == 412 && config.isSikao()) {
                                UIUtils.toast(getActivity(), "所选出题年份过少，无法完成组卷");
                                handled = true;
                            } else {
                                handled = super.onHttpStatusException(e);
                            }

                            return handled;
                        }

                        @Override
                        protected void onAccountExpired() {
                            // An expired account shows the expiry warning. Its button opens the
                            // product page, and cancelling closes the activity if no exercise
                            // exists.
                            mContextDelegate.showDialog(BaseCategoryListFragment.ExerciseExpiredWarningDialog.class);
                        }

                    }.syncCall(getActivity());

                    if (exercise == null) {
                        // Creation failed: the field is cleared and null returned, so onLoaded
                        // does nothing.
                        return QuestionActivity.this.exercise = null;
                    } else {
                        exerciseId = exercise.getId();
                        // The new exercise is saved locally, so the local lookup below finds it.
                        getQuestionLogic().saveExercise(getCourseId(), exercise, true);
                    }
                } else {
                    exercise = getQuestionLogic().getExerciseFromServer(getCourseId(), exerciseId);
                }

                Exercise localExercise = getQuestionLogic().getExerciseFromLocal(getCourseId(), exerciseId);
                QuestionActivity.this.exercise = exercise;
                exerciseIndependent = !ExerciseUtils.isTemplateExercise(exercise);
                // Local answers win when the local copy was updated at the same time as the server
                // or later. Example: local updated time 1000 and server 900 copies every local
                // answer over. Each copied answer is also marked dirty so it gets re-uploaded.
                if (localExercise != null && localExercise.getUpdatedTime() >= exercise.getUpdatedTime()) {
                    for (UserAnswer st : localExercise.getUserAnswers().values()) {
                        QuestionActivity.this.exercise.getUserAnswers().put(st.getQuestionIndex(), st);
                        dirtyAnswers.put(st.getQuestionIndex(), st);
                    }
                }

                // Runs the throttled upload check. It still needs `answered` and at least three
                // dirty answers to send anything.
                checkIncrUpdate();

                int[] questionIds = getQuestionIds();
                QuestionWithSolution[] questions = new QuestionWithSolution[questionIds.length];
                // A prefetcher restored in prepareData is kept, so its cached questions are
                // reused.
                if (questionPrefetcher == null) {
                    questionPrefetcher = new SolutionPrefetcher(
                            QuestionActivity.this,
                            getUserLogic().getUserQuizId(),
                            getCourseId(),
                            exerciseId,
                            exerciseIndependent,
                            questionIds,
                            questions);
                }
                // Fetches, before the pager appears, the question that the start page in onLoaded
                // shows when that page is a question.
                questionPrefetcher.get(getNextToAnswerArrayIndex());
                questionTypes = getQuestionLogic().getExerciseQuestionType(getCourseId(), exerciseId);
                if (needShowQuestionOutRangeTip()) {
                    outRangeQuestionIds = loadOutRangeQuestionIds(getCourseId(), questionIds);
                }

                return QuestionActivity.this.exercise;
            }

            @Override
            public Exercise getData() {
                // Returns the cached exercise only when types and any needed out-of-range ids are
                // present too; otherwise null.
                return isAllDataPrepared() ? exercise : null;
            }

            @Override
            public void saveData(Exercise exercise) {
                QuestionActivity.this.exercise = exercise;
            }

            @Override
            public void onLoaded() {
                if (exercise != null) {

                    // An exercise already submitted is not shown; the conflict alert leads to its
                    // report.
                    if (exercise.isSubmitted()) {
                        onSubmitConflicted(true);
                    } else {
                        adapter = new QuestionPagerAdapter(
                                getSupportFragmentManager(),
                                exerciseId,
                                adapterDelegate);
                        viewPager.setAdapter(adapter);
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageSelected(int pageIndex) {
                                // Leaving a page drops any text selection and tells the rich-text
                                // views to redraw their highlights.
                                UbbSelectorPair.getInstance(getActivity()).reset();
                                UbbSelectorPairObserver.getInstanse().setUniUbbView(null);
                                BroadcastIntent intent = new BroadcastIntent("highlight.ubbview");
                                mContextDelegate.sendLocalBroadcast(intent);

                                // Leaving a question page pauses its fragment and charges its time
                                // to that question.
                                if (pageIndex != lastPageIndex && adapter.isQuestionType(lastPageIndex)) {
                                    onLastQuestionRollOver(lastPageIndex);
                                }
                                if (adapter.isQuestionType(pageIndex)) {
                                    int arrayIndex = adapter.pageToArrayIndex(pageIndex);
                                    // A question not fetched yet is selected later, when its
                                    // got.question broadcast arrives.
                                    QuestionWithSolution question = questionPrefetcher.tryToGet(arrayIndex);
                                    if (question != null) {
                                        onQuestionSelected(arrayIndex);
                                    }
                                } else if (adapter.isChapterType(pageIndex)) {
                                    renderQuestionBar();
                                } else {
                                    // Chapter and card pages disable the answer buttons through
                                    // renderQuestionBar.
                                    renderQuestionBar();
                                    // The card page, made earlier as a neighbour, draws its cells again;
                                    // one not made yet draws them when it resumes.
                                    Fragment card = adapter.getPage(viewPager, pageIndex);
                                    if (card != null) {
                                        ((BaseAnswerCardFragment) card).render();
                                    }
                                }
                                // Updated last, so the rollover check above compares with the page
                                // being left.
                                lastPageIndex = pageIndex;
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }
                        });
                        viewPager.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Hides the selection popup while dragging and shows it again on
                                // release; returning false leaves touch handling to the pager.
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_UP:
                                        UbbSelectorPair.getInstance(getActivity()).setHidePopupView(false);
                                        UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        UbbSelectorPair.getInstance(getActivity()).setHidePopupView(true);
                                        break;
                                }
                                return false;
                            }
                        });

                        final int pageIndex;
                        int lastAnsweredArrayIndex = getLastAnsweredArrayIndex();
                        // Starts on the page after the last answered question. Example: last
                        // answered array index 2 on page 3 gives page 4, which may be a question,
                        // chapter or card page; with none answered, page 0.
                        if (lastAnsweredArrayIndex == -1) {
                            pageIndex = 0; // 若是无题目已答，进入首题
                        } else {
                            pageIndex = adapter.arrayToPageIndex(lastAnsweredArrayIndex) + 1;
                        }
                        viewPager.setCurrentItem(pageIndex);
                        // The pager already sits on page 0, so setCurrentItem(0) reports no
                        // selection and the first page is set up by hand.
                        if (pageIndex == 0) {
                            if (adapter.isQuestionType(0)) {
                                onQuestionSelected(0);
                            } else {
                                renderQuestionBar();
                            }
                        }
                        if (!CollectionUtils.isEmpty(getQuestionIds())) {
                            questionCollectSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
                        }
                        // The second argument is true here and false in onResume.
                        timeHelper.startTimer(exercise, true);
                    }
                }
            }
        });
    }

    private boolean isAllDataPrepared() {
        // Ready means exercise and question types are loaded, and the out-of-range ids too when
        // the tip may be shown.
        return exercise != null && questionTypes != null
                && (!needShowQuestionOutRangeTip() || outRangeQuestionIds != null);
    }

    /**
     * The fragment is paused on the calling thread; the time update runs on the single-thread
     * pool, which the answer-map locks guard.
     */
    private void onLastQuestionRollOver(final int lastPageIndex) {
        final UniQuestionFragment f = (UniQuestionFragment) adapter.getPage(viewPager, lastPageIndex);
        f.onAnswerPause();

        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                int lastAnsweredArrayIndex = adapter.pageToArrayIndex(lastPageIndex);
                // Skips time charging for array indices outside the question range.
                if (lastAnsweredArrayIndex < questionPrefetcher.size()) {
                    int lastAnsweredQuestionIndex = getQuestionIndex(lastAnsweredArrayIndex);
                    UserAnswer userAnswer = getOrCreateAnswer(lastAnsweredQuestionIndex);
                    updateAnswerTime(userAnswer, exercise);
                }
            }
        });
    }

    /**
     * Called once the question at arrayIndex is fetched: shows the multi-choice tip, hooks
     * highlight saving, refreshes the bar, prefetches and may show the out-of-range tip.
     */
    private void onQuestionSelected(final int arrayIndex) {
        showTipIfNeeded(arrayIndex);
        getUbbSelectPair().setPopupViewClickListener(new UbbSelectorPair.PopupViewClickListener() {

            @Override
            public void onRightClick(String selectString, HighlightAreas highlightAreas) {
                // Both popup actions save the highlight areas and then broadcast so the views
                // redraw them.
                QuestionLogic.getInstance().saveHighLightAreas(highlightAreas);
                BroadcastIntent intent = new BroadcastIntent("highlight.ubbview");
                mContextDelegate.sendLocalBroadcast(intent);
            }

            @Override
            public void onColorChanged(HighlightAreas highlightAreas) {
                QuestionLogic.getInstance().saveHighLightAreas(highlightAreas);
                BroadcastIntent intent = new BroadcastIntent("highlight.ubbview");
                mContextDelegate.sendLocalBroadcast(intent);
            }
        });
        // Posted to the pager's queue so the bar renders after the page change settles; prefetch
        // errors are logged and do not close the activity.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                renderQuestionBar();
                try {
                    questionPrefetcher.prefetch(arrayIndex);
                } catch (Throwable e) {
                    L.e(this, e);
                }
            }
        });
        showQuestionOutRangeTipIfNeeded(arrayIndex);
    }

    private UbbSelectorPair getUbbSelectPair() {
        return UbbSelectorPair.getInstance(getActivity());
    }

    /**
     * Does nothing until the question is fetched and the out-of-range ids are loaded.
     */
    private void showQuestionOutRangeTipIfNeeded(int arrayIndex) {
        QuestionWithSolution question = questionPrefetcher.tryToGet(arrayIndex);
        if (question == null || outRangeQuestionIds == null) {
            return;
        }
        int questionId = getQuestionId(arrayIndex);
        if (isQuestionOutRange(questionId) && needShowQuestionOutRangeTip()) {
            mContextDelegate.showDialog(QuestionOutRangeTipDialog.class);
            // Recording the tip as shown makes needShowQuestionOutRangeTip false from then on, so
            // the dialog appears at most once.
            getCommonLogic().setQuestionOutRangeTipShowed();
        }
    }

    private boolean needShowQuestionOutRangeTip() {
        // Only under the isGaokao config, only until the tip has been shown once, and never for
        // paper exercises.
        return AppConfig.getInstance().isGaokao() && !getCommonLogic().isQuestionOutRangeTipShowed()
                && !ExerciseUtils.isPaperExercise(exercise);
    }

    private boolean isQuestionOutRange(int questionId) {
        return outRangeQuestionIds != null && outRangeQuestionIds.contains(questionId);
    }

    private List<Integer> loadOutRangeQuestionIds(int courseId, int[] questionIds) throws RequestAbortedException,
            ApiException {
        return new ListOutRangeQuestionApi(courseId, questionIds).syncCall(getActivity());
    }

    private int getCurrentArrayIndex() {
        // Returns 0 before the pager is ready, so callers read the first question.
        if (adapter == null || viewPager == null) {
            return 0;
        }
        int pageIndex = viewPager.getCurrentItem();
        return adapter.pageToArrayIndex(pageIndex);
    }

    private int getQuestionIndex(int arrayIndex) {
        // Array order, as shown in the pager, can differ from the sheet's original order; the
        // wrapper maps one to the other.
        return getExerciseWrapper().getOriginalQuestionIndex(arrayIndex);
    }

    private int getQuestionId(int arrayIndex) {
        return getQuestionIds()[arrayIndex];
    }

    private int getQuestionType(int questionIndex) {
        // Returns 0 while types are not loaded.
        return ArrayUtils.isEmpty(questionTypes) ? 0 : questionTypes[questionIndex];
    }

    private int[] getQuestionIds() {
        ExerciseWrapper wrapper = getExerciseWrapper();
        // Returns null before an exercise exists.
        return wrapper == null ? null : wrapper.getQuestionIds();
    }

    private ExerciseWrapper getExerciseWrapper() {
        // Built lazily, and only when an exercise exists.
        if (exerciseWrapper == null) {
            if (exercise == null) {
                return null;
            }
            exerciseWrapper = new ExerciseWrapper(exercise);
            exerciseWrapper.init();
        }
        return exerciseWrapper;
    }

    private UserAnswer getUserAnswerFromExercise(int questionIndex) {
        // Answers are keyed by original question index; null when none exists yet.
        return exercise.getUserAnswers().get(questionIndex);
    }

    /**
     * Example with 10 questions: last answered 4 gives 5, last answered 9 stays 9, and none
     * answered (-1) gives 0.
     */
    private int getNextToAnswerArrayIndex() {
        int arrayIndex = getLastAnsweredArrayIndex();
        if (arrayIndex < getQuestionIds().length - 1) {
            return ++arrayIndex;
        } else {
            return arrayIndex;
        }
    }

    /**
     * Returns the highest array index whose answer is done, not a count, so gaps are allowed: done
     * at 0 and 3 gives 3.
     */
    private int getLastAnsweredArrayIndex() {
        int answered = -1;
        for (int i = 0; i < getQuestionIds().length; i++) {
            int questionIndex = getQuestionIndex(i);
            UserAnswer answer = getUserAnswerFromExercise(questionIndex);
            if (answer != null && answer.isDone()) {
                answered = i;
            }
        }
        return answered;
    }

    /**
     * After a submission, refreshes home data in the background without a dialog. Which API set
     * runs depends on the app config, and the keypoint tree is cached after decoding.
     */
    private void loadHomeMenuReportAndKeypoints() {
        final int quizId = getUserLogic().getUserQuizId();
        CourseWithConfig courseConfig = getCourseLogic().getQuizCourse(quizId, getCourseId());
        if (courseConfig == null) {
            // Without a course config for this quiz there is nothing to refresh.
            return;
        }
        final int courseId = getCourseId();
        final boolean smart = CourseConfig.buildConfig(courseConfig).hasSmart();
        int userId;
        try {
            userId = getUserLogic().getUserId();
        } catch (NotLoginException e) {
            L.e(this, e);
            return;
        }
        WebRequest request = new WebRequest(new WebRequestEmptyCallback()) {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return null;
            }
        };
        if (AppConfig.getInstance().isGaozhong() || AppConfig.getInstance().isChuzhong()) {
            // The category id stored for the course in preferences narrows the report and the
            // category list.
            int categoryId = getDataSource().getPrefStore().getCourseCategoryId(courseId);
            request.addApi(new GetHistoryApi(courseId) {
            })
                   .addApi(new GetCategoryReportApi(courseId, userId, categoryId) {
                   })
                   .addApi(
                           new ListCategoriesApi(courseId, categoryId, null) {
                               @Override
                               protected void afterDecode(List<Keypoint> data) {
                                   super.afterDecode(data);
                                   getKeypointLogic().saveKeypointTree(getUrl(), courseId,
                                                                       CacheConst.KEY_KEYPOINT_TREE,
                                                                       data);
                               }
                           }
                   )
                   .call(null);
        } else {
            request
                    .addApi(new GetHomeMenuApi(courseId) {
                    })
                    .addApi(new GetSimpleUserReportApi(courseId, userId) {
                    })
                    .addApi(
                            new ListCategoriesApi(courseId, smart ? ListCategoriesApi.Filter.SMART : null) {
                                @Override
                                protected void afterDecode(List<Keypoint> data) {
                                    super.afterDecode(data);
                                    getKeypointLogic().saveKeypointTree(getUrl(), courseId,
                                                                        CacheConst.KEY_KEYPOINT_TREE,
                                                                        data);
                                }
                            }
                    )
                    .call(null);
        }
    }

    private void toReportActivity() {
        // Other screens are told that the exercise changed before the report opens, and this
        // activity closes without the exit flush.
        mContextDelegate.sendLocalBroadcast("update.exercise");
        ActivityUtils.toReport(this, getCourseId(), exerciseId, getIntent()
                .getIntExtra("from", -1), true);
        justFinish();
    }

    private void renderQuestionBar() {
        // Renders only when the bar is visible and the pager exists. Answer buttons are enabled
        // only on question pages whose type is answerable, and the second flag is false on
        // answer-card pages.
        if (questionBar.getVisibility() == View.VISIBLE && viewPager != null && adapter != null) {
            final int pageIndex = viewPager.getCurrentItem();
            final boolean isQuestionPage = adapter.isQuestionType(pageIndex);
            if (isQuestionPage) {
                int arrayIndex = adapter.pageToArrayIndex(pageIndex);
                int questionIndex = getQuestionIndex(arrayIndex);
                boolean isEnable = QuestionUtils.isAnswerable(getQuestionType(questionIndex));
                questionBar.renderEnable(isEnable, adapter.isAnswercardType(pageIndex) ? false : true);

            } else {
                questionBar.renderEnable(false, adapter.isAnswercardType(pageIndex) ? false : true);
            }
        }
    }

    private boolean isQuestionCollected(int arrayIndex) {
        int questionId = getQuestionId(arrayIndex);
        return getQuestionLogic().tryToGetCollect(getCourseId(), questionId);
    }

    private void updateAnswerTime(UserAnswer userAnswer, Exercise exercise) {
        // Lock order is the answer map, then dirtyAnswers. The time not yet recorded is added, the
        // update stamp includes the server time delta, and the answer is marked dirty.
        synchronized (exercise.getUserAnswers()) {
            userAnswer.setTime(userAnswer.getTime() + timeHelper.getTimeNotRecord());
            long now = System.currentTimeMillis() + getCommonLogic().getTimeDelta();
            exercise.setUpdatedTime(now);
            synchronized (dirtyAnswers) {
                dirtyAnswers.put(userAnswer.getQuestionIndex(), userAnswer);
            }

            // Each recorded change may start a throttled upload.
            checkIncrUpdate();
        }
    }

    private void checkIncrUpdate() {
        long now = System.currentTimeMillis();
        // Uploads at most every 10 s on Wi-Fi and every 60 s otherwise.
        long delta = DeviceInfo2.getInstance().isWifi() ? 10 * 1000 : 60 * 1000;
        if (now - lastIncrUpdateTime > delta) {
            incrUpdateAndClearIfNeed(3);
        }
    }

    /**
     * Starts an upload when `answered` holds and at least countHold answers are dirty. With 0 any
     * size passes, including an empty set. Returns true when incrUpdate was called and the set
     * cleared.
     */
    private boolean incrUpdateAndClearIfNeed(int countHold) {
        synchronized (dirtyAnswers) {
            boolean cleared = false;
            if (answered && dirtyAnswers.size() >= countHold) {
                incrUpdate();
                // Clearing right after the request is built is fine, since the request keeps its
                // answers. Cancellation and failure put them back through resetRunningIncrUpdate
                // or markAnswersDirty.
                dirtyAnswers.clear();
                cleared = true;
            }
            return cleared;
        }
    }

    private void incrUpdate() {
        lastIncrUpdateTime = System.currentTimeMillis();
        // Cancels an earlier upload still running and folds its answers back before the snapshot
        // below, so the new request carries them too.
        resetRunningIncrUpdate();
        if (!exercise.isSubmitted()) {
            new IncrUpdateExerciseApi(
                    getCourseId(),
                    exercise,
                    exerciseId,
                    dirtyAnswers.values().toArray(new UserAnswer[0]),
                    exercise.getVersion() + 1) {

                @Override
                protected void onSuccess(IncrUpdateExerciseApi.IncrUpdateResult result) {
                    // The activity already finished, so the result is dropped.
                    if (QuestionActivity.this.exercise == null) {
                        return;
                    }
                    // On a version conflict, server answers are taken only for questions with no
                    // local answer; local answers are kept and all marked dirty to be sent again.
                    if (result.isConflicted()) {
                        Map<Integer, UserAnswer> map = result.getAnswers();
                        for (UserAnswer st : map.values()) {
                            int questionIndex = st.getQuestionIndex();
                            if (!QuestionActivity.this.exercise.getUserAnswers().containsKey(questionIndex)) {
                                QuestionActivity.this.exercise.getUserAnswers().put(questionIndex, st);
                            }
                        }
                        markAnswersDirty();
                        mContextDelegate.sendLocalBroadcast(new UpdateOptionPanel());
                    }
                    // The server's version is adopted whether or not there was a conflict.
                    QuestionActivity.this.exercise.setVersion(result.getVersion());
                }

                @Override
                protected void onSubmitted() {
                    mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                QuestionActivity.this.exercise = getQuestionLogic()
                                        .getExerciseFromServer(getCourseId(), QuestionActivity.this.exerciseId);
                            } catch (RequestAbortedException e) {
                                L.e(this, e);
                            } catch (ApiException e) {
                                L.e(this, e);
                            }
                        }
                    });
                    onSubmitConflicted(true);
                }

                @Override
                protected void onFailed(ApiException e) {
                    L.e(this, e);
                    // Failed and aborted uploads re-mark their answers, so the next upload sends
                    // them again.
                    markAnswersDirty();
                }

                @Override
                protected void onAborted(RequestAbortedException e) {
                    super.onAborted(e);
                    L.d(this, "aborted!");
                    markAnswersDirty();
                }

                private void markAnswersDirty() {
                    // Only acts while this activity is in front and still has an exercise. It
                    // stores the current local record for each question through getOrCreateAnswer,
                    // so edits made during the request are kept.
                    if (FbRuntime.getInstance().getCurrentActivity() == QuestionActivity.this
                            && QuestionActivity.this.exercise != null) {
                        synchronized (dirtyAnswers) {
                            UserAnswer[] dAnswers = getAnswers();
                            for (UserAnswer st : dAnswers) {
                                QuestionActivity.this.dirtyAnswers.put(st.getQuestionIndex(),
                                        getOrCreateAnswer(st.getQuestionIndex()));
                            }
                        }
                    }
                }

                @Override
                protected void onFinish() {
                    // Tells other screens, saves the exercise locally on the pool, and closes the
                    // activity if finish was waiting behind UpdatingAnswerDialog.
                    mContextDelegate.sendLocalBroadcast("update.exercise");
                    mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            if (QuestionActivity.this.exercise != null) {
                                getQuestionLogic().saveExercise(getCourseId(), QuestionActivity.this.exercise, false);
                            }
                        }
                    });
                    if (mContextDelegate.isDialogShowing(UpdatingAnswerDialog.class)) {
                        mContextDelegate.dismissDialog(UpdatingAnswerDialog.class);
                        justFinish();
                    }
                }

            }.call(this);
        }
    }

    private void updateAnswer(int questionIndex, Answer newAnswer) {
        synchronized (exercise.getUserAnswers()) {
            UserAnswer userAnswer = getOrCreateAnswer(questionIndex);
            // The new answer must match the stored answer's type; a mismatch throws.
            if (newAnswer.getType() != userAnswer.getAnswer().getType()) {
                throw new RuntimeException();
            }

            userAnswer.setAnswer(newAnswer);
            // An answer given after the exercise's total time exceeds the sheet's time limit is
            // flagged overtime.
            if (exercise.getTotalTime() > exercise.getSheet().getTime()) {
                userAnswer.setOverTime(true);
            }
            updateAnswerTime(userAnswer, exercise);
            // Sent synchronously so receivers see the new answer before this method continues.
            mContextDelegate.sendLocalBroadcastSync("update.answer");

            // The local save runs on the pool and skips if the exercise has been cleared by finish
            // meanwhile.
            mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (exercise != null) {
                        getQuestionLogic().saveExercise(getCourseId(), exercise, false);
                    }
                }
            });
            answered = true;
            // Both flags are set: uploads are allowed and leaving now asks for confirmation.
            needShowExitWarning = true;
        }
    }

    private UserAnswer getOrCreateAnswer(int questionIndex) {
        synchronized (exercise.getUserAnswers()) {
            UserAnswer userAnswer = getUserAnswerFromExercise(questionIndex);
            // Creates a fresh answer when none is usable. Its type comes from the question type,
            // and its id from the sheet at the original question index, not the array index.
            if (!QuestionUtils.isUserAnswerAvailable(userAnswer)) {
                int answerType = UniAnswerUtils.getAnswerTypeByQuestionType(getQuestionType(questionIndex));
                int questionId = exercise.getSheet().getQuestionIds()[questionIndex];
                userAnswer = new UserAnswer(answerType, questionId, questionIndex);
                exercise.getUserAnswers().put(questionIndex, userAnswer);
                // 新建的作答从零开始计时
                userAnswer.setTime(0);
            }

            return userAnswer;
        }
    }

    /**
     * Cancels running incremental uploads and returns their answers to the dirty set, except where
     * a newer dirty entry for that question already exists.
     */
    private void resetRunningIncrUpdate() {
        synchronized (dirtyAnswers) {
            List<IncrUpdateExerciseApi> list = getRequestManager().cancel(IncrUpdateExerciseApi.class);
            for (IncrUpdateExerciseApi api : list) {
                for (UserAnswer st : api.getAnswers()) {
                    if (!dirtyAnswers.containsKey(st.getQuestionIndex())) {
                        dirtyAnswers.put(st.getQuestionIndex(), st);
                    }
                }
            }
        }
    }

    private void adjustAnswerTimeBeforeLeave() {
        // A chapter page charges time to the next page and an answer-card page to the previous
        // one. Example: chapter on page 3 charges page 4.
        int pageIndex = viewPager.getCurrentItem();

        // 确保答题时间不会算到章节页和答题卡页
        if (adapter.isChapterType(pageIndex)) {
            pageIndex++;
        } else if (adapter.isAnswercardType(pageIndex)) {
            pageIndex--;
        }

        int arrayIndex = adapter.pageToArrayIndex(pageIndex);
        // Skips when the mapped array index is outside the question range.
        if (arrayIndex < questionPrefetcher.size()) {
            UserAnswer userAnswer = getOrCreateAnswer(getQuestionIndex(arrayIndex));
            userAnswer.setTime(userAnswer.getTime() + timeHelper.getTimeNotRecord());
            dirtyAnswers.put(userAnswer.getQuestionIndex(), userAnswer);
        }
    }

    /**
     * The timer stops and the running update is folded in before time is charged, so the
     * submission carries every dirty answer with its final time.
     */
    private void doSubmitExercise() {
        timeHelper.stopTimer();
        getKeypointLogic().deleteTreePositionCache("home_keypoint_tree_position");
        resetRunningIncrUpdate();
        adjustAnswerTimeBeforeLeave();
        // Kept so a failed submission can restore the status.
        final int originStatus = exercise.getStatus();
        if (ExerciseUtils.isErrorExercise(exercise)) {
            // For an error exercise, screens showing wrong-question counts are told about its
            // keypoint.
            mContextDelegate.sendLocalBroadcast(new DecreaseWrongQuestionIntent(exercise.getSheet().getKeypointId()));
        }
        // Status 1 when every question is done, 3 otherwise.
        if (exercise.isAllQuestionsDone(getCourseId())) {
            exercise.setStatus(1);
        } else {
            exercise.setStatus(3);
        }
        final int courseId = getCourseId();

        FbIncrSubmitExerciseApi.FbIncrSubmitExerciseApiCallback<ExerciseReport> callback = new FbIncrSubmitExerciseApi.FbIncrSubmitExerciseApiCallback<ExerciseReport>() {

            @Override
            public void onSuccess(ExerciseReport report) {
                // The server has the answers now, so the dirty set is dropped before local data
                // and highlights are deleted.
                dirtyAnswers.clear();
                UIUtils.toast(getActivity(), R.string.tip_submit_exercise_success);
                getQuestionLogic().saveExerciseReport(getCourseId(), report);

                ExerciseLogic.getInstance().deleteLocalData(exerciseId);
                clearHighLightAreaData(exerciseId);
                loadHomeMenuReportAndKeypoints();

                toReportActivity();
            }

            @Override
            public void onFailed(ApiException ex) {
                L.e(this, ex);
                // Restores the earlier status and saves locally, keeping the dirty answers for
                // another try.
                exercise.setStatus(originStatus);
                UIUtils.toast(getActivity(), R.string.tip_submit_exercise_failed);
                getQuestionLogic().saveExercise(getCourseId(), exercise, false);
            }

            @Override
            protected void onSubmitConflicted() {
                // A conflict goes straight to the report with no alert.
                QuestionActivity.this.onSubmitConflicted(false);
            }
        };

        WebRequest request = new WebRequest() {
            @Override
            protected void doInBackground() {
                try {
                    getQuestionLogic().getExerciseQuestionType(courseId, exerciseId);
                } catch (RequestAbortedException e) {
                    L.e(this, e);
                } catch (ApiException e) {
                    L.e(this, e);
                }
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return SubmitExerciseActivity.CommitExerciseDialog.class;
            }
        };
        // Submits the remaining dirty answers with version plus one and the new status, then
        // re-reads the exercise and saves the server copy locally.
        request.addApi(
                new IncrSubmitExerciseApi(courseId,
                        exerciseId,
                        dirtyAnswers.values().toArray(new UserAnswer[0]),
                        exercise.getVersion() + 1,
                        exercise.getStatus(),
                        callback) {
                    @Override
                    protected void onAccountExpired() {
                        mContextDelegate.showDialog(BaseCategoryListFragment.ExerciseExpiredWarningDialog.class);
                    }
                })
                .addApi(
                        new GetExerciseApi(courseId, exerciseId) {
                            @Override
                            protected void onSuccess(Exercise data) {
                                super.onSuccess(data);
                                getQuestionLogic().saveExercise(getCourseId(),
                                        data,
                                        false);
                            }
                        }
                )
                .call(getActivity());
    }

    private void clearHighLightAreaData(int exerciseId) {
        QuestionLogic.getInstance().deleteHighLightAreas(exerciseId);
    }

    private void showScratch() {

        // Adds the scratch overlay only when no fragment with its tag exists, so repeated taps do
        // not stack it.
        if (getSupportFragmentManager().findFragmentByTag(ScratchFragment.class.getSimpleName()) == null) {
            ScratchFragment fragment = new ScratchFragment();
            scratchFragmentDelegate.delegate(fragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container_single_fragment, fragment, ScratchFragment.class.getSimpleName());
            ft.commit();
        }

        // The scratch tip shows once; the flag is set right after the tip is committed.
        if (!getCommonLogic().isScratchQuestionTipShowed()) {
            PopupTipFragment tipFragment = PopupImageTipFragment
                    .newInstance(R.drawable.tip_scratch_question);
            tipFragmentDelegate.delegate(tipFragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(containerTip.getId(), tipFragment, PopupTipFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
            getCommonLogic().setScratchQuestionTipShowed();
        }
    }


    private void showSingleAnswerCard() {
        // Tagged with the base class's simple name so the overlay delegate's
        // dismissSingleFragment(QuestionAnswerCardFragment.class) finds it.
        if (getSupportFragmentManager().findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName()) == null) {
            SingleQuestionAnswerCardFragment fragment = new SingleQuestionAnswerCardFragment();
            singleAnswerCardDelegate.delegate(fragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container_single_fragment, fragment, QuestionAnswerCardFragment.class.getSimpleName());
            ft.commit();
        }
    }

    /**
     * Finds the fragment by the class's simple name, the same tag used when it was added, and
     * removes it with a top-down exit animation.
     */
    private void dismissSingleFragment(Class clazz) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.view_out_top_down, 0, 0);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
        ft.remove(fragment);
        ft.commit();
    }

    private void onSubmitConflicted(boolean alert) {
        // The exercise is final on the server, so local answers and highlights for it are deleted.
        ExerciseLogic.getInstance().deleteLocalData(exerciseId);
        clearHighLightAreaData(exerciseId);
        if (alert) {
            mContextDelegate.showDialog(SubmitExerciseActivity.SubmitConflictedAlertDialog.class);
        } else {
            toReportActivity();
        }
    }

    /**
     * Single-choice and true/false answers move on by themselves once done. The move is posted so
     * the selection is drawn first, and it only happens when a next page exists.
     */
    private void checkAssistiveScroll(final int arrayIndex) {
        int questionIndex = getQuestionIndex(arrayIndex);
        int type = getQuestionType(questionIndex);
        if (QuestionUtils.isSingleChoiceType(type) || QuestionUtils.isTrueOrFalseType(type)) {
            final int pageIndex = viewPager.getCurrentItem() + 1;
            if (pageIndex < adapter.getCount()) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(pageIndex, true);
                    }
                });
            }
        }
    }

    private AnswerItem.AnswerItemQuestionData getAnswerData(int arrayIndex) {
        if (answerItemDatas == null) {
            buildAnswerItemDatas();
        }
        // The marked flag follows the collect state of the question.
        boolean isCollected = isQuestionCollected(arrayIndex);
        answerItemDatas[arrayIndex].setIsMarked(isCollected);

        int questionIndex = getQuestionIndex(arrayIndex);
        UserAnswer userAnswer = getUserAnswerFromExercise(questionIndex);
        int answerStatus;
        // Status 1 for done, -1 for unanswerable and open, 0 for answerable but open.
        if (userAnswer != null && userAnswer.isDone()) {
            answerStatus = 1;
        } else if (!QuestionUtils.isAnswerable(getQuestionType(questionIndex))) {
            answerStatus = -1;
        } else {
            answerStatus = 0;
        }
        answerItemDatas[arrayIndex].setAnswerStatus(answerStatus);
        return answerItemDatas[arrayIndex];
    }

    private void buildAnswerItemDatas() {
        // One entry per array index, each holding its original question index.
        int count = getQuestionIds().length;
        answerItemDatas = new AnswerItem.AnswerItemQuestionData[count];
        for (int i = 0; i < count; i++) {
            answerItemDatas[i] = new AnswerItem.AnswerItemQuestionData(getQuestionIndex(i));
        }
    }

    private void showTipIfNeeded(int arrayIndex) {
        QuestionWithSolution question = questionPrefetcher.tryToGet(arrayIndex);
        // The multi-choice tip shows once, on the first multi-choice question selected.
        if (QuestionUtils.isMultiChoiceType(question.getType()) && !getCommonLogic().isQuestionTipShowed()) {
            PopupTipFragment tipFragment = PopupImageTipFragment
                    .newInstance(R.drawable.tip_multi_choice_question);
            tipFragmentDelegate.delegate(tipFragment);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(containerTip.getId(), tipFragment, PopupTipFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
            getCommonLogic().setQuestionTipShowed();
        }
    }


    protected void collectOrUnCollectQuestion(boolean isCollected) {
        // Acts on the question currently on screen.
        int currentQuestionId = getQuestionId(getCurrentArrayIndex());
        if (isCollected) {
            getQuestionLogic().collectQuestion(this, getCourseId(), currentQuestionId);
        } else {
            getQuestionLogic().unCollectQuestion(this, getCourseId(), currentQuestionId);
        }
    }

    private boolean needCreateExercise() {
        // True only for the form path before an exercise exists, so a restored exercise is never
        // created again.
        return createExerciseForm != null && exercise == null;
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyBackgroundColor(viewPager, R.color.bg_window);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    /**
     * Its button broadcast clears the warning and finishes; cancelling re-arms the warning.
     */
    public static class QuestionExitTipDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.tip_question_exit_warning);
        }
    }

    public static class QuestionOutRangeTipDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return "因为所考查知识点一致，其他省份的真题和优质模拟题也会出现在一些练习中，你可以进入个人中心设置出题范围";
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }

    }

    /**
     * Shown by finish while the last incremental upload runs; the upload's onFinish dismisses it
     * and closes the activity.
     */
    public static class UpdatingAnswerDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "正在保存答案";
        }

    }

    /**
     * Its button broadcast leads to doSubmitExercise when some questions are still open.
     */
    public static class SubmitExerciseConfirmDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.alert_submit_exercise_message);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.do_submit_exercise);
        }
    }

    public static class CreatingIntelligenceExerciseDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.creating_intelligence_exercise);
        }
    }

    public static class LoadingQuestionDialog extends ProgressDialogFragment {
    }

    /**
     * A separate subclass lets onRestoreFragmentState tell the overlay card from the pager's card
     * page.
     */
    public static class SingleQuestionAnswerCardFragment extends QuestionAnswerCardFragment {

    }

}
