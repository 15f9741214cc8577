/*
 * Runs the screen where a user works through an exercise: it loads an existing exercise or creates
 * one from a form, shows its questions in a ViewPager, and records answers and time spent per
 * question. onCreate reads intent extras and saved state, then starts a loader whose innerLoadData
 * fetches the exercise, merges newer locally cached answers, fetches the first question to show,
 * and loads question types and, when needed, out-of-range question ids. onLoaded builds the pager;
 * after that, answer changes flow from question fragments through updateAnswer into the shared
 * dirtyAnswers map, which is sent to the server in throttled increments and flushed on pause and
 * finish. doSubmitExercise sends the remaining dirty answers with a final status. Dialog results
 * return as local broadcasts that onBroadcast dispatches by dialog class.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.activity.scan.SubmitExerciseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import unnamed.DeviceInfo2;
import com.vallenix.android.common.FbRuntime;
import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.broadcast.intent.GotQuestion;
import com.vallenix.android.common.broadcast.intent.UpdateOptionPanel;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.network.api.FbIncrSubmitExerciseApi;
import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.common.util.AnimUtils;
import unnamed.ArrayUtils;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.common.util.UnitUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.GetExerciseApi;
import com.vallenix.android.kyzz.api.IncrSubmitExerciseApi;
import com.vallenix.android.kyzz.api.IncrUpdateExerciseApi;
import com.vallenix.android.kyzz.api.ListOutRangeQuestionApi;
import com.vallenix.android.kyzz.broadcast.intent.DecreaseWrongQuestionIntent;
import com.vallenix.android.kyzz.broadcast.intent.UpdateAnswerIntent;
import com.vallenix.android.kyzz.broadcast.intent.UpdateExerciseIntent;
import com.vallenix.android.kyzz.config.UniConfig;
import com.vallenix.android.kyzz.data.Answer;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.fragment.BaseAnswerCardFragment;
import com.vallenix.android.kyzz.fragment.BaseCategoryListFragment;
import com.vallenix.android.kyzz.fragment.PopupImageTipFragment;
import com.vallenix.android.kyzz.fragment.PopupTipFragment;
import com.vallenix.android.kyzz.fragment.QuestionAnswerCardFragment;
import com.vallenix.android.kyzz.fragment.UniQuestionFragment;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.DisplaySettingDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.logic.ExerciseWrapper;
import com.vallenix.android.kyzz.logic.QuestionPrefetcher;
import com.vallenix.android.kyzz.synchronize.QuestionCollectSyncer;
import com.vallenix.android.kyzz.ui.bar.QuestionBar;
import com.vallenix.android.kyzz.ui.question.AnswerItem;
import com.vallenix.android.kyzz.ui.question.QuestionPagerAdapter;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.ExerciseUtils;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.UniAnswerUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the hub for several delegates (pager adapter, question pages, answer cards, question
 * bar, tip popup) and as the listener for the broadcasts registered in createBroadcastRegistry.
 */
public class QuestionActivity extends BaseCourseActivity implements BroadcastRegistry.BroadcastListener {

    @ViewId(R.id.bar_question)
    private QuestionBar questionBar;
    @ViewId(R.id.pager)
    private ViewPager viewPager;
    @ViewId(R.id.container_tip)
    private ViewGroup containerTip;
    @ViewId(R.id.container_single_answer_card)
    private ViewGroup containerSingleAnswerCard;
    /**
     * 开启这个config，当用户做" 单选 ", " 判断 "题的时候会自动滚动到下一题。
     */
    private final boolean assistiveScroll = AppConfig.getInstance().getConfig().isAssistiveScroll();
    /**
     * 本地已修改但尚未同步到server的答案
     *
     * @see #incrUpdateAndClearIfNeed(int)
     */
    private final Map<Integer, UserAnswer> dirtyAnswers = new HashMap<Integer, UserAnswer>();
    /**
     * Null until the loader delivers it or saved state restores it; it can be replaced as a whole
     * by the server copy in onResume and in the incremental update's onSubmitted callback.
     */
    private Exercise exercise;
    /**
     * Taken from the "exerciseId" intent extra, or set from the server's id once an exercise is
     * created, or from the restored exercise.
     */
    private int exerciseId;
    /**
     * Built lazily from exercise by getExerciseWrapper on first access and then reused.
     */
    private ExerciseWrapper exerciseWrapper;
    /**
     * Indexed by original question index (see getQuestionType); when missing or empty, every type
     * reads as 0.
     */
    private int[] questionTypes;
    private QuestionCollectSyncer questionCollectSyncer = new QuestionCollectSyncer();
    /**
     * Created either while restoring saved state or in innerLoadData if still null; its size()
     * bounds the array indices that time can be recorded against.
     */
    private QuestionPrefetcher questionPrefetcher;
    /**
     * Start time of the last incremental update; checkIncrUpdate uses it to throttle sends to one
     * per 10 s on Wi-Fi and one per 60 s otherwise.
     */
    private long lastIncrUpdateTime;
    private TimeRefresher timeRefresher = new TimeRefresher();
    /**
     * Moment from which unrecorded answer time is measured by getTimeNotRecord; it stays 0 until
     * onLoaded sets it, which keeps onResume from starting the timer before the exercise is shown.
     */
    private long lastAnswerTime;
    /**
     * Set in onPause; 0 means the screen has never been paused, so onResume skips the staleness
     * check.
     */
    private long pausedTime = 0;
    /**
     * Null until onLoaded builds it, and it stays null when the loaded exercise is already
     * submitted; several methods check it before touching pages.
     */
    private QuestionPagerAdapter adapter;
    /**
     * Cache with one entry per array index, built on first use by getAnswerData and refreshed in
     * place on every call.
     */
    private AnswerItem.AnswerItemQuestionData[] answerItemDatas;
    /**
     * Becomes true on the first updateAnswer call; until then incrUpdateAndClearIfNeed sends
     * nothing, even if dirtyAnswers already holds answers merged from the local cache.
     */
    private boolean answered;
    /**
     * Set whenever an answer changes; while true, finish shows QuestionExitTipDialog instead of
     * leaving.
     */
    private boolean needShowExitWarning;
    /**
     * Remembers the last height and scroll position per material hash code, so material views can
     * be restored when pages are rebuilt; created on the first change.
     */
    private SparseArray<int[]> materialUiMap;
    /**
     * Present only when the intent has no "exerciseId" extra; together with a null exercise it
     * makes the loader create a new exercise.
     */
    private CreateExerciseApi.CreateExerciseForm createExerciseForm;
    /**
     * False when the intent's "from" extra is "template" or when the loaded exercise is a template
     * exercise; passed to QuestionPrefetcher.
     */
    private boolean exerciseIndependent;
    /**
     * Loaded only when needShowQuestionOutRangeTip holds; isAllDataPrepared waits for it in that
     * case.
     */
    private List<Integer> outRangeQuestionIds;
    /**
     * Delegate for the overlay answer card opened from the question bar; it forwards data queries
     * and commits to answerCardFragmentDelegate and adds close handling of its own.
     */
    private QuestionAnswerCardFragment.QuestionAnswerCardFragmentDelegate singleAnswerCardDelegate = new QuestionAnswerCardFragment.QuestionAnswerCardFragmentDelegate() {

        @Override
        public void onQuestionClicked(int arrayIndex) {
            // Back handling runs before the pager jump, so the overlay is dealt with first and the
            // selected question then becomes current.
            QuestionActivity.this.onBackPressed();
            answerCardFragmentDelegate.onQuestionClicked(arrayIndex);
        }

        @Override
        public void onAttach() {
            AnimUtils.performViewInAnimation(containerSingleAnswerCard, 1);
        }

        @Override
        public void onDettach() {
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
        public boolean onBackPressed() {
            // Removes the overlay card by the same tag showSingleAnswerCard adds it with,
            // animating it out; returning true tells the caller the back press was consumed.
            getStatistics().logAnswerCardCloseClick();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(0, R.anim.view_out_top_down, 0, 0);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
            ft.remove(fragment);
            ft.commit();
            return true;
        }

        @Override
        public boolean showCloseBar() {
            // The overlay shows a close bar; the in-pager card returns false here.
            return true;
        }

        @Override
        public void onCommitButtonClicked() {
            answerCardFragmentDelegate.onCommitButtonClicked();
        }

        @Override
        public AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex) {
            return answerCardFragmentDelegate.getAnswerItemData(arrayIndex);
        }
    };
    /**
     * Delegate for the answer card page inside the pager; it also backs the overlay card's data
     * and commit actions.
     */
    private QuestionAnswerCardFragment.QuestionAnswerCardFragmentDelegate answerCardFragmentDelegate = new QuestionAnswerCardFragment.QuestionAnswerCardFragmentDelegate() {
        @Override
        public void onQuestionClicked(int arrayIndex) {
            // Pager pages include chapter and answer-card pages, so an array index must be mapped
            // to its page index before jumping.
            int pageIndex = adapter.arrayToPageIndex(arrayIndex);
            viewPager.setCurrentItem(pageIndex);
        }

        @Override
        public Chapter[] getChapters() {
            return getExerciseWrapper().getChapters();
        }

        @Override
        public void onAttach() {

        }

        @Override
        public void onDettach() {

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

        @Override
        public void onCommitButtonClicked() {
            // When every question is done the submit starts at once; otherwise a confirm dialog is
            // shown and its positive button comes back as DIALOG_BUTTON_CLICKED, which calls
            // doSubmitExercise.
            if (exercise.isAllQuestionsDone(getCourseId())) {
                doSubmitExercise();
            } else {
                mContextDelegate.showDialog(SubmitExerciseConfirmDialog.class);
            }
        }

        @Override
        public AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex) {
            return QuestionActivity.this.getAnswerData(arrayIndex);
        }
    };
    /**
     * Delegate handed to each question page through adapterDelegate; fragments report array
     * indices and the activity converts them to question indices where answers are stored.
     */
    private UniQuestionFragment.QuestionFragmentDelegate questionFragmentDelegate = new UniQuestionFragment.QuestionFragmentDelegate() {
        // Default height and scroll position of 0 for materials never seen; the same array
        // instance is returned for every unseen material.
        private final int[] EMPTY_UI = new int[]{0, 0};

        @Override
        public void onAnswerChanged(int arrayIndex, Answer answer) {
            // Answers are stored by original question index, so the array index from the fragment
            // is converted first; auto-scroll is considered only once the answer counts as done.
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
        public Question getQuestion(int arrayIndex) {
            // Returns the cached question or null when it has not been fetched yet;
            // getQuestionAsync starts the fetch instead.
            return questionPrefetcher.tryToGet(arrayIndex);
        }

        @Override
        public void getQuestionAsync(int arrayIndex) {
            questionPrefetcher.prefetch(arrayIndex);
        }

        @Override
        public boolean needShuffleOption() {
            // Shuffling needs both the global setting and the exercise-specific check to agree.
            return AppConfig.getInstance().isShuffleOption() && ExerciseUtils.needShuffleOption(exercise);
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

        @Override
        public int[] getPrevMaterialUi(int materialHashCode) {
            return materialUiMap == null ? EMPTY_UI : materialUiMap.get(materialHashCode, EMPTY_UI);
        }

        @Override
        public void onMaterialUiChanged(int materialHashCode, int height, int scrollY) {
            if (materialUiMap == null) {
                materialUiMap = new SparseArray<int[]>();
            }
            // Each change stores a fresh two-element array of height then scroll position,
            // replacing any earlier entry for that material.
            materialUiMap.put(materialHashCode, new int[]{height, scrollY});
        }
    };
    /**
     * Each button handler logs the click with its label before acting.
     */
    private QuestionBar.QuestionBarDelegate questionBarDelegate = new QuestionBar.QuestionBarDelegate() {

        @Override
        public void onBackClick() {
            getStatistics().logQuestionBarButtonClick("返回");
            QuestionActivity.this.onBackPressed();
        }

        @Override
        public void onTimeClick() {
            getStatistics().logQuestionBarButtonClick("答题时间");
        }

        @Override
        public void onAnswerCardClick() {
            getStatistics().logQuestionBarButtonClick("答题卡");
            // Pausing the current page first lets it commit its pending answer before the card or
            // settings dialog appears.
            checkCurrentAnswer();
            showSingleAnswerCard();
        }

        @Override
        public void onDisplaySettingClick(int positionX) {
            getStatistics().logQuestionBarButtonClick("浏览设置");
            checkCurrentAnswer();
            Bundle args = DisplaySettingDialogFragment.newBundle(positionX);
            mContextDelegate.showDialog(DisplaySettingDialogFragment.class, args);
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            getStatistics().logQuestionBarButtonClick("收藏");
            // The bar is re-rendered with the new state immediately, then the change is passed to
            // the question logic.
            questionBar.renderCollect(!isCollected);
            collectOrUnCollectQuestion(!isCollected);
        }

        private void checkCurrentAnswer() {
            // Only question pages have onAnswerPause; chapter and answer-card pages are skipped by
            // the type check.
            Fragment f = adapter.getPage(viewPager, viewPager.getCurrentItem());
            if (f instanceof UniQuestionFragment) {
                ((UniQuestionFragment) f).onAnswerPause();
            }
        }
    };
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
     * Delegate for the multiple-choice tip popup; back presses remove it with a fade and report
     * the press as consumed.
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
            UIUtils.removeFragmentWithAnimation(PopupTipFragment.class.getSimpleName(), R.anim.view_out_alpha);
            return true;
        }
    };
    /**
     * Page selected before the current one, starting at 0; onPageSelected uses it to find the
     * question being left so its time can be recorded.
     */
    private int lastPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareData(savedInstanceState);
        initView();
        initLoader(savedInstanceState);
    }

    private void prepareData(Bundle savedInstanceState) {
        // Independent by default; an explicit "from" extra equal to "template" turns it off, and a
        // restored exercise recomputes it below.
        exerciseIndependent = true;
        if (getIntent().hasExtra("from")) {
            exerciseIndependent = !getIntent().getStringExtra("from").equals("template");
        }
        // Either an existing exercise id or a JSON form describing the exercise to create is
        // expected.
        if (getIntent().hasExtra("exerciseId")) {
            exerciseId = getIntent().getIntExtra("exerciseId", 0);
        } else {
            createExerciseForm = CreateExerciseApi.CreateExerciseForm.fromJson(getIntent().getStringExtra("form"));
        }
        // On restore, the exercise comes back from its saved JSON; if parsing fails the screen
        // closes through forceFinish, which skips finish's warning and flush logic.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("exercise")) {
                try {
                    exercise = JsonMapper.parseJsonObject(savedInstanceState.getString("exercise"), Exercise.class);
                    exerciseIndependent = !ExerciseUtils.isTemplateExercise(exercise);
                    exerciseId = exercise.getId();
                } catch (RuntimeException e) {
                    L.e(this, e);
                    forceFinish();
                    return;
                }
                // The prefetcher is rebuilt with an empty question array sized to the exercise's
                // question ids, then its saved contents are read back from the bundle.
                questionPrefetcher = new QuestionPrefetcher(this, getCourseId(), exerciseId, exerciseIndependent,
                        getExerciseWrapper().getQuestionIds(), new Question[getExerciseWrapper().getQuestionIds().length]);
                questionPrefetcher.onRestoreInstance(savedInstanceState, Question[].class);
            }
            // These restored values, together with the exercise, let isAllDataPrepared succeed,
            // which is what the loader's getData checks.
            if (savedInstanceState.containsKey("exerciseQuestionType")) {
                questionTypes = JsonMapper.readValue(
                        savedInstanceState.getString("exerciseQuestionType"), int[].class);
            }
            if (savedInstanceState.containsKey("out_of_range_question_ids")) {
                outRangeQuestionIds = JsonMapper.jsonToList(
                        savedInstanceState.getString("out_of_range_question_ids"),
                        new TypeToken<List<Integer>>() {
                        });
            }
        }
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle bundle) {
        super.onRestoreFragmentState(fragment, bundle);
        if (fragment instanceof UniQuestionFragment) {
            UniQuestionFragment questionFragment = (UniQuestionFragment) fragment;
            questionFragmentDelegate.delegate(questionFragment);
        } else if (fragment instanceof QuestionAnswerCardFragment) {
            if (fragment instanceof SingleQuestionAnswerCardFragment) {
                singleAnswerCardDelegate.delegate((QuestionAnswerCardFragment) fragment);
                singleAnswerCardDelegate.onAttach();
            } else {
                answerCardFragmentDelegate.delegate((QuestionAnswerCardFragment) fragment);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 1800000 ms is 30 minutes; only after such a long pause with a loaded exercise is the
        // server copy checked on the single-thread pool.
        long now = System.currentTimeMillis();
        if (pausedTime != 0 && now - pausedTime > 1800000L && exercise != null) {
            mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

                @Override
                public void run() {
                    try {
                        Exercise serverExercise = getQuestionLogic()
                                .getExerciseFromServer(getCourseId(), exerciseId);
                        // If the exercise was submitted elsewhere, the server copy replaces the
                        // local one and the conflict dialog leads to the report; if the server
                        // version is newer, its answers overwrite local ones by question index and
                        // the option panels are told to refresh; errors are only logged.
                        if (serverExercise.isSubmitted()) {
                            exercise = serverExercise;
                            mContextDelegate
                                    .showDialog(SubmitExerciseActivity.SubmitConflictedAlertDialog.class);
                        } else if (serverExercise.getVersion() > exercise.getVersion()) {
                            exercise.setVersion(serverExercise.getVersion());
                            for (UserAnswer answer : serverExercise.getUserAnswers()
                                    .values()) {
                                exercise.getUserAnswers().put(
                                        answer.getQuestionIndex(), answer);
                            }
                            exercise
                                    .setUpdatedTime(System.currentTimeMillis());
                            mContextDelegate.sendLocalBroadcast(new UpdateOptionPanel());
                        }
                    } catch (Throwable e) {
                        L.e(this, e);
                    }
                }
            });
        }
        // Skipped when there are no question ids, as before the exercise loads.
        if (!CollectionUtils.isEmpty(getQuestionIds())) {
            this.questionCollectSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
        }
        UIUtils.setScreenOnFlag(this);
        // lastAnswerTime is nonzero only after onLoaded, and onPause already charged time up to
        // the pause, so resetting the clock to now leaves the time away uncounted; the timer
        // resumes from the exercise's total time.
        if (lastAnswerTime != 0) {
            lastAnswerTime = now;
            int startShowTime = 0;
            if (exercise != null) {
                startShowTime = exercise.getTotalTime();
            }
            timeRefresher.startTimer(startShowTime);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (exercise != null) {
            outState.putString("exercise", exercise.writeJson());
            // 必须在exercise之后
            questionPrefetcher.onSaveInstance(outState);
        }
        if (!CollectionUtils.isEmpty(questionTypes)) {
            outState.putString("exerciseQuestionType",
                    JsonMapper.writeValue(questionTypes));
        }
        if (!CollectionUtils.isEmpty(outRangeQuestionIds)) {
            outState.putString("out_of_range_question_ids",
                    JsonMapper.listToJson(outRangeQuestionIds));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Running increments are cancelled and their answers returned to dirtyAnswers, time on the
        // current question is recorded, then a threshold of 0 sends every dirty answer as long as
        // the user has answered something.
        pausedTime = System.currentTimeMillis();
        resetRunningIncrUpdate();
        if (exercise != null) {
            if (adapter != null) {
                adjustAnswerTimeBeforeLeave();
            }
            if (!exercise.isSubmitted()) {
                incrUpdateAndClearIfNeed(0);
            }
        }
        UIUtils.clearScreenOnFlag(this);
        timeRefresher.stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Other screens are told about the updated exercise only if the user answered during this
        // visit.
        if (answered && exercise != null) {
            mContextDelegate.sendLocalBroadcast(
                    new UpdateExerciseIntent(exercise));
        }
    }

    @Override
    public void finish() {
        if (needShowExitWarning) {
            mContextDelegate.showDialog(QuestionExitTipDialog.class);
        } else {
            boolean doUpdate = false;
            resetRunningIncrUpdate();
            if (exercise != null) {
                if (adapter != null) {
                    adjustAnswerTimeBeforeLeave();
                }
                if (!exercise.isSubmitted()) {
                    doUpdate = incrUpdateAndClearIfNeed(0);
                }
            }
            if (doUpdate) {
                mContextDelegate.showDialog(UpdatingAnswerDialog.class);
            } else {
                super.finish();
            }
        }
    }

    /**
     * Closes the screen without the exit warning or the answer flush done by finish.
     */
    private void forceFinish() {
        super.finish();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", this)
                .addReceiver("DIALOG_BUTTON_CLICKED", this)
                .addReceiver("got.question", this)
                .addReceiver("update.answer", this)
                .addReceiver("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            if (broadcast.match(this, SubmitExerciseActivity.CommitExerciseDialog.class)) {
                // Cancelling the commit dialog cancels the running submit requests.
                cancelRequests();
            } else if (broadcast.match(this, LoadingQuestionDialog.class)
                    || broadcast.match(this, CreatingIntelligenceExerciseDialog.class)
                    || broadcast.match(this, UpdatingAnswerDialog.class)) {
                // Cancelling a loading, creating or saving dialog leaves the screen, since it
                // cannot be used without the data.
                forceFinish();
            } else if (broadcast.match(this, BaseCategoryListFragment.ExerciseExpiredWarningDialog.class)) {
                // Dismissing the expiry warning closes the screen only when no exercise was
                // loaded.
                if (exercise == null) {
                    forceFinish();
                }
            } else if (broadcast.match(this, QuestionExitTipDialog.class)) {
                // Cancelling the exit tip re-arms the warning only if the user has answered
                // something.
                needShowExitWarning = answered;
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
                needShowExitWarning = false;
                finish();
            }
        } else if (intent.getAction().equals("got.question")) {
            GotQuestion broadcast = new GotQuestion(intent);
            // Only the question the user is currently on is handled: onPageSelected skipped it
            // because it was not yet fetched, so the tip, bar and prefetch run now.
            if (broadcast.getArrayIndex() == getCurrentArrayIndex()) {
                onQuestionSelected(broadcast.getArrayIndex());
            }
        } else if (intent.getAction().equals("update.answer")) {
            renderQuestionBar();
        } else if (intent.getAction().equals("update.collect")) {
            renderQuestionBar();
        } else {
            super.onBroadcast(intent);
        }
    }

    private void initView() {
        questionBarDelegate.delegate(questionBar);
    }

    private void initLoader(Bundle args) {
        // Loader id 0 gets the saved state bundle as its arguments.
        getSupportLoaderManager().initLoader(0, args, new FbLoaderCallback<Exercise>() {
            @Override
            public FbContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            public Class<? extends FbProgressDialogFragment> getDialogClass() {
                // Creating a new exercise and loading an existing one show different progress
                // dialogs.
                return needCreateExercise() ? CreatingIntelligenceExerciseDialog.class : LoadingQuestionDialog.class;
            }

            @Override
            public Exercise innerLoadData() throws Exception {
                Exercise serverExercise;
                if (needCreateExercise()) {
                    // A 412 status while the setting category is RANGE_SINGLE_QUIZ shows a toast
                    // and counts as handled; other statuses fall back to the default handling, and
                    // an expired account shows the expiry dialog.
                    serverExercise = new CreateExerciseApi(getCourseId(), createExerciseForm) {
                        @Override
                        protected boolean onHttpStatusException(HttpStatusException exception) {
                            boolean handled;
                            if (exception.getStatusCode() == 412
                                    && AppConfig.getInstance().getConfig().getSettingCategory() == UniConfig.SettingCategory.RANGE_SINGLE_QUIZ) {
                                UIUtils.toast(getActivity(), "所选出题年份过少，无法完成组卷");
                                handled = true;
                            } else {
                                handled = super.onHttpStatusException(exception);
                            }
                            return handled;
                        }

                        @Override
                        protected void onAccountExpired() {
                            mContextDelegate.showDialog(BaseCategoryListFragment.ExerciseExpiredWarningDialog.class);
                        }
                    }.syncCall(getActivity());
                    // A null result means creation failed and was handled, so the loader returns
                    // null with no exercise.
                    if (serverExercise == null) {
                        exercise = null;
                        return null;
                    }
                    // The new exercise's id is adopted and the exercise saved locally before
                    // continuing like a normal load.
                    exerciseId = serverExercise.getId();
                    getQuestionLogic().saveExercise(getCourseId(), serverExercise, true);
                } else {
                    serverExercise = getQuestionLogic().getExerciseFromServer(getCourseId(), exerciseId);
                }
                Exercise cachedExercise = getQuestionLogic().getExerciseFromLocal(getCourseId(), exerciseId);
                exercise = serverExercise;
                exerciseIndependent = !ExerciseUtils.isTemplateExercise(exercise);
                // The local copy wins when its updated time is not older than the server's; for
                // example cached 1000 against server 900 keeps the cached answers, which overwrite
                // the server's by question index and are all marked dirty so they get sent.
                if (cachedExercise != null && cachedExercise.getUpdatedTime() >= serverExercise.getUpdatedTime()) {
                    for (UserAnswer answer : cachedExercise.getUserAnswers().values()) {
                        exercise.getUserAnswers().put(answer.getQuestionIndex(), answer);
                        dirtyAnswers.put(answer.getQuestionIndex(), answer);
                    }
                }
                // It only sends when answered is already true.
                checkIncrUpdate();
                // The question right after the last answered one is fetched here with get rather
                // than prefetch, so the page opened in onLoaded has its question ready.
                int[] questionids = getQuestionIds();
                Question[] questions = new Question[questionids.length];
                if (questionPrefetcher == null) {
                    questionPrefetcher = new QuestionPrefetcher(QuestionActivity.this, getCourseId(), exerciseId, exerciseIndependent, questionids, questions);
                }
                questionPrefetcher.get(getNextToAnswerArrayIndex());
                questionTypes = getQuestionLogic().getExerciseQuestionType(getCourseId(), exerciseId);
                // Out-of-range ids are requested only when the tip could still be shown.
                if (needShowQuestionOutRangeTip()) {
                    outRangeQuestionIds = loadOutRangeQuestionIds(getCourseId(), questionids);
                }
                return exercise;
            }

            @Override
            protected boolean onHttpStatusException(HttpStatusException e) {
                boolean handled;
                // A 402 status shows the expiry dialog and is treated as handled; every other
                // status is left to the default handling.
                if (e.getStatusCode() == 402) {
                    mContextDelegate.showDialog(BaseCategoryListFragment.ExerciseExpiredWarningDialog.class);
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public Exercise getData() {
                // Returns the exercise only when the exercise, question types and any required
                // out-of-range ids are all present.
                return isAllDataPrepared() ? exercise : null;
            }

            @Override
            public void saveData(Exercise data) {
                exercise = data;
            }

            @Override
            public void onLoaded() {
                // An exercise already submitted is not shown; the conflict dialog's button leads
                // to the report instead.
                if (exercise.isSubmitted()) {
                    mContextDelegate.showDialog(SubmitExerciseActivity.SubmitConflictedAlertDialog.class);
                } else {
                    adapter = new QuestionPagerAdapter(getSupportFragmentManager(), adapterDelegate);
                    viewPager.setAdapter(adapter);
                    lastAnswerTime = System.currentTimeMillis();
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int pageIndex) {
                            // Leaving a question page records the time spent on that question.
                            if (pageIndex != lastPageIndex && adapter.isQuestionType(lastPageIndex)) {
                                onLastQuestionRollOver(lastPageIndex);
                            }
                            if (adapter.isQuestionType(pageIndex)) {
                                int arrayIndex = adapter.pageToArrayIndex(pageIndex);
                                // A question not fetched yet is selected later, when its
                                // got.question broadcast arrives.
                                Question question = questionPrefetcher.tryToGet(arrayIndex);
                                if (question != null) {
                                    onQuestionSelected(arrayIndex);
                                }
                            } else if (adapter.isChapterType(pageIndex)) {
                                renderQuestionBar();
                            } else {
                                renderQuestionBar();
                            }
                            lastPageIndex = pageIndex;
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    // The pager opens on the page after the last answered question; for example,
                    // if array index 4 is the last done and maps to page 6, page 7 opens, which
                    // may be a question or a chapter or answer-card page; with nothing done, page
                    // 0 opens.
                    int lastAnsweredArrayIndex = getLastAnsweredArrayIndex();
                    int currentPage;
                    if (lastAnsweredArrayIndex == -1) {
                        currentPage = 0;
                    } else {
                        currentPage = adapter.arrayToPageIndex(lastAnsweredArrayIndex) + 1;
                    }
                    viewPager.setCurrentItem(currentPage);
                    // Page 0 is already current on a new pager, so no selection is reported for
                    // it; question 0 is selected by hand, and its question was fetched in
                    // innerLoadData because the next-to-answer index is 0 when nothing is done.
                    if (currentPage == 0 && adapter.isQuestionType(currentPage)) {
                        onQuestionSelected(0);
                    }
                    if (!CollectionUtils.isEmpty(getQuestionIds())) {
                        questionCollectSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
                    }
                    int startShowTime = 0;
                    if (exercise != null) {
                        startShowTime = exercise.getTotalTime();
                    }
                    // The on-screen timer starts from the exercise's total recorded time.
                    timeRefresher.startTimer(startShowTime);
                }
            }
        });
    }

    private boolean isAllDataPrepared() {
        return exercise != null && questionTypes != null &&
                (!needShowQuestionOutRangeTip() || outRangeQuestionIds != null);
    }

    private void onLastQuestionRollOver(final int lastPageIndex) {
        // The left page is paused so it commits its answer, then time is recorded on the
        // single-thread pool; the bound check skips pages past the last question, and
        // getOrCreateAnswer lets even unanswered questions accrue time.
        UniQuestionFragment f = (UniQuestionFragment) adapter.getPage(viewPager, lastPageIndex);
        f.onAnswerPause();
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

            @Override
            public void run() {
                int lastArrayIndex = adapter.pageToArrayIndex(lastPageIndex);
                if (lastArrayIndex < questionPrefetcher.size()) {
                    int lastQuestionIndex = getQuestionIndex(lastArrayIndex);
                    UserAnswer answer = getOrCreateAnswer(lastQuestionIndex);
                    updateAnswerTime(answer, exercise);
                }
            }
        });
    }

    private void onQuestionSelected(final int arrayIndex) {
        // The tip runs at once, while the bar render and prefetch are posted to run after the
        // current UI pass; prefetch errors are only logged.
        showTipIfNeeded(arrayIndex);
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

    private void showQuestionOutRangeTipIfNeeded(int arrayIndex) {
        // The tip needs the question fetched and the id list loaded; once shown, the stored flag
        // makes needShowQuestionOutRangeTip false, so it appears at most once.
        Question question = questionPrefetcher.tryToGet(arrayIndex);
        if (question != null && outRangeQuestionIds != null) {
            int questionId = getQuestionId(arrayIndex);
            if (isQuestionOutRange(questionId) && needShowQuestionOutRangeTip()) {
                mContextDelegate.showDialog(QuestionOutRangeTipDialog.class);
                getCommonLogic().setQuestionOutRangeTipShowed();
            }
        }
    }

    private boolean needShowQuestionOutRangeTip() {
        // Requires the Gaokao setting, the tip not shown before, and an exercise that is not a
        // paper exercise.
        return AppConfig.getInstance().isGaokao() && !getCommonLogic().isQuestionOutRangeTipShowed() &&
                !ExerciseUtils.isPaperExercise(exercise);
    }

    private boolean isQuestionOutRange(int questionId) {
        return outRangeQuestionIds != null && outRangeQuestionIds.contains(questionId);
    }

    private List<Integer> loadOutRangeQuestionIds(int courseId, int[] questionIds) throws RequestAbortedException, ApiException {
        return new ListOutRangeQuestionApi(courseId, questionIds).syncCall(getActivity());
    }

    private int getCurrentArrayIndex() {
        // Returns 0 until the pager and adapter exist.
        return adapter != null && viewPager != null ? adapter.pageToArrayIndex(viewPager
                .getCurrentItem()) : 0;
    }

    private int getQuestionIndex(int arrayIndex) {
        // Array indices follow display order, while answers and question types are keyed by the
        // sheet's original question index; the wrapper maps one to the other.
        return getExerciseWrapper().getOriginalQuestionIndex(arrayIndex);
    }

    private int getQuestionId(int arrayIndex) {
        // The id array is in array-index order.
        return getQuestionIds()[arrayIndex];
    }

    private int getQuestionType(int questionIndex) {
        // Falls back to type 0 while question types are unavailable.
        return ArrayUtils.isEmpty(questionTypes) ? 0 : questionTypes[questionIndex];
    }

    private int[] getQuestionIds() {
        ExerciseWrapper wrapper = getExerciseWrapper();
        return wrapper == null ? null : wrapper.getQuestionIds();
    }

    private ExerciseWrapper getExerciseWrapper() {
        // Returns null until an exercise exists; the first call after that builds and initialises
        // the wrapper.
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
        return exercise.getUserAnswers().get(questionIndex);
    }

    /**
     * get the question after the last answered one
     */
    private int getNextToAnswerArrayIndex() {
        // Moves one past the last done question but never past the end; for example, with 10
        // questions, -1 gives 0, 3 gives 4 and 9 stays 9.
        int lastAnsweredArrayIndex = getLastAnsweredArrayIndex();
        if (lastAnsweredArrayIndex < getQuestionIds().length - 1) {
            lastAnsweredArrayIndex++;
        }
        return lastAnsweredArrayIndex;
    }

    private int getLastAnsweredArrayIndex() {
        // Scans all questions and keeps the highest done array index, so gaps do not matter; done
        // answers at 0 and 5 give 5.
        int lastAnsweredArrayIndex = -1;
        for (int i = 0; i < getQuestionIds().length; i++) {
            UserAnswer answer = getUserAnswerFromExercise(getQuestionIndex(i));
            if (answer != null && answer.isDone()) {
                lastAnsweredArrayIndex = i;
            }
        }
        return lastAnsweredArrayIndex;
    }

    private void toReportActivity() {
        // Opens the report and leaves without the exit warning or answer flush.
        ActivityUtils.toReport(this, getCourseId(), exerciseId);
        forceFinish();
    }

    private void renderQuestionBar() {
        // Only rendered while the bar is visible and the pager exists; question pages show their
        // collected state with two true flags, other pages show no collect state and set the last
        // flag false only on the answer-card page.
        if (questionBar.getVisibility() == View.VISIBLE && adapter != null) {
            int pageIndex = viewPager.getCurrentItem();
            if (adapter.isQuestionType(pageIndex)) {
                questionBar.render(isQuestionCollected(getCurrentArrayIndex()), true, true);
            } else {
                questionBar.render(false, false, adapter.isAnswercardType(pageIndex) ? false : true);
            }
        }
    }

    private void renderQuestionBarTime(int questionBarTime) {
        // No time is shown before an exercise is loaded.
        if (exercise != null) {
            questionBar.renderTime(questionBarTime);
        }
    }

    private int getTimeNotRecord() {
        // Whole seconds elapsed since lastAnswerTime, as converted by UnitUtils.getSeconds.
        return UnitUtils.getSeconds(System.currentTimeMillis() - lastAnswerTime);
    }

    private boolean isQuestionCollected(int arrayIndex) {
        int questionId = getQuestionId(arrayIndex);
        return getQuestionLogic().tryToGetCollect(getCourseId(), questionId);
    }

    private void updateAnswerTime(UserAnswer answer, Exercise exercise) {
        // Time must be added before the clock resets, otherwise getTimeNotRecord would read about
        // zero; the throttle check then decides whether to send.
        synchronized (exercise.getUserAnswers()) {
            updateAnswerTimeLocally(answer, exercise);
            lastAnswerTime = System.currentTimeMillis();
            checkIncrUpdate();
        }
    }

    private void updateAnswerTimeLocally(UserAnswer answer, Exercise exercise) {
        synchronized (exercise.getUserAnswers()) {
            // The updated time is shifted by the common logic's time delta; innerLoadData compares
            // it with the server copy's updated time to decide which answers win.
            answer.setTime(answer.getTime() + getTimeNotRecord());
            exercise.setUpdatedTime(System.currentTimeMillis() + getCommonLogic().getTimeDelta());
            // Locks are taken answers map first, then dirtyAnswers, the same order as in
            // updateAnswerTime.
            synchronized (dirtyAnswers) {
                dirtyAnswers.put(answer.getQuestionIndex(), answer);
            }
        }
    }

    private void checkIncrUpdate() {
        long now = System.currentTimeMillis();
        // For example, on Wi-Fi 12 s after the last update with 3 dirty answers a send starts,
        // while with 2 it waits; off Wi-Fi the wait is 60 s.
        long interval = DeviceInfo2.getInstance().isWifi() ? 10000L : 60000L;
        if (now - lastIncrUpdateTime > interval) {
            incrUpdateAndClearIfNeed(3);
        }
    }

    private boolean incrUpdateAndClearIfNeed(int threshold) {
        boolean updated;
        synchronized (dirtyAnswers) {
            // A threshold of 0 forces a send whenever the user has answered; dirty answers are
            // cleared as soon as the request starts, and the failure callbacks put them back.
            if (!answered || dirtyAnswers.size() < threshold) {
                updated = false;
            } else {
                incrUpdate();
                dirtyAnswers.clear();
                updated = true;
            }
        }
        return updated;
    }

    private void incrUpdate() {
        // Cancelled in-flight requests return their answers to dirtyAnswers before the snapshot
        // below, so nothing they carried is lost; the request asks for the next version.
        lastIncrUpdateTime = System.currentTimeMillis();
        resetRunningIncrUpdate();
        if (!exercise.isSubmitted()) {
            new IncrUpdateExerciseApi(getCourseId(), exercise.getId(), dirtyAnswers.values()
                    .toArray(new UserAnswer[0]), exercise.getVersion() + 1) {

                @Override
                protected void onSuccess(IncrUpdateResult result) {
                    if (exercise != null) {
                        // On a conflict, the server's answers replace local ones and lose their
                        // dirty status, and option panels refresh; the server's version is adopted
                        // either way.
                        if (result.isConflicted()) {
                            Map<Integer, UserAnswer> answers = result.getAnswers();
                            for (UserAnswer answer : answers.values()) {
                                exercise.getUserAnswers().put(answer.getQuestionIndex(), answer);
                                dirtyAnswers.remove(answer.getQuestionIndex());
                            }
                            mContextDelegate.sendLocalBroadcast(new UpdateOptionPanel());
                        }
                        exercise.setVersion(result.getVersion());
                    }
                }

                @Override
                protected void onSubmitted() {
                    mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                exercise = getQuestionLogic().getExerciseFromServer(
                                        getCourseId(), exerciseId);
                            } catch (RequestAbortedException e) {
                                L.e(this, e);
                            } catch (ApiException e) {
                                L.e(this, e);
                            }
                        }
                    });
                    mContextDelegate.showDialog(SubmitExerciseActivity.SubmitConflictedAlertDialog.class);
                }

                @Override
                protected void onFailed(ApiException exception) {
                    L.e(this, exception);
                    markAnswersDirty();
                }

                @Override
                protected void onAborted(RequestAbortedException exception) {
                    super.onAborted(exception);
                    L.d(this, "aborted!");
                    markAnswersDirty();
                }

                private void markAnswersDirty() {
                    // Answers are re-marked only while this screen is current and an exercise
                    // exists; each answer the request carried is replaced by the live object from
                    // the exercise.
                    if (FbRuntime.getInstance().getCurrentActivity() == QuestionActivity.this
                            && exercise != null) {
                        synchronized (dirtyAnswers) {
                            UserAnswer[] answers = getAnswers();
                            for (UserAnswer answer : answers) {
                                dirtyAnswers.put(answer.getQuestionIndex(),
                                        getOrCreateAnswer(answer.getQuestionIndex()));
                            }
                        }
                    }
                }

                @Override
                protected void onFinish() {
                    mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

                        @Override
                        public void run() {
                            if (exercise != null) {
                                getQuestionLogic().saveExercise(getCourseId(), exercise, false);
                            }
                        }
                    });
                    if (mContextDelegate.isDialogShowing(UpdatingAnswerDialog.class)) {
                        mContextDelegate.dismissDialog(UpdatingAnswerDialog.class);
                        forceFinish();
                    }
                }
            }.call(this);
        }
    }

    private void updateAnswer(int questionIndex, Answer newAnswer) {
        // A type change throws; an answer given after the total time passes the sheet's time limit
        // is flagged as overtime; the change is then timed, broadcast synchronously, saved in the
        // background and marks the exercise as answered.
        synchronized (exercise.getUserAnswers()) {
            UserAnswer answer = getOrCreateAnswer(questionIndex);
            if (newAnswer.getType() != answer.getAnswer().getType()) {
                throw new RuntimeException();
            }
            answer.setAnswer(newAnswer);
            if (exercise.getTotalTime() > exercise.getSheet().getTime()) {
                answer.setOverTime(true);
            }
            updateAnswerTime(answer, exercise);
            mContextDelegate.sendLocalBroadcastSync(new UpdateAnswerIntent());
            mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

                @Override
                public void run() {
                    if (exercise != null) {
                        getQuestionLogic().saveExercise(getCourseId(), exercise, false);
                    }
                }
            });
            answered = true;
            needShowExitWarning = true;
        }
    }

    private UserAnswer getOrCreateAnswer(int questionIndex) {
        // A missing answer is created with a type derived from the question's type, the question
        // id taken from the sheet at that question index, and zero time, and stored so later calls
        // return the same object.
        synchronized (exercise.getUserAnswers()) {
            UserAnswer answer = getUserAnswerFromExercise(questionIndex);
            if (answer == null) {
                int answerType = UniAnswerUtils
                        .getAnswerTypeByQuestionType(getQuestionType(questionIndex));
                int questionId = exercise.getSheet().getQuestionIds()[questionIndex];
                answer = new UserAnswer(answerType, questionId, questionIndex);
                exercise.getUserAnswers().put(questionIndex, answer);
                answer.setTime(0);
            }
            return answer;
        }
    }

    private void resetRunningIncrUpdate() {
        // Answers from cancelled requests go back to dirtyAnswers without overwriting entries
        // already there, since those are newer; if question 2 was both in a cancelled request and
        // edited since, the edited one stays.
        synchronized (dirtyAnswers) {
            List<IncrUpdateExerciseApi> cancelList = getRequestManager().cancel(IncrUpdateExerciseApi.class);
            for (IncrUpdateExerciseApi api : cancelList) {
                for (UserAnswer answer : api.getAnswers()) {
                    if (!dirtyAnswers.containsKey(answer.getQuestionIndex())) {
                        dirtyAnswers.put(answer.getQuestionIndex(), answer);
                    }
                }
            }
        }
    }

    /**
     * 离开当前题目前，把尚未记录的答题时间记到当前题目上
     */
    private void adjustAnswerTimeBeforeLeave() {
        // Time is charged to a question page: a chapter page passes it to the page after it and
        // the answer-card page to the page before it; pages past the last question are ignored,
        // and the clock resets either way.
        int pageIndex = viewPager.getCurrentItem();
        if (adapter.isChapterType(pageIndex)) {
            pageIndex++;
        } else if (adapter.isAnswercardType(pageIndex)) {
            pageIndex--;
        }
        int arrayIndex = adapter.pageToArrayIndex(pageIndex);
        if (arrayIndex < questionPrefetcher.size()) {
            UserAnswer answer = getOrCreateAnswer(getQuestionIndex(arrayIndex));
            answer.setTime(answer.getTime() + getTimeNotRecord());
            dirtyAnswers.put(answer.getQuestionIndex(), answer);
        }
        lastAnswerTime = System.currentTimeMillis();
    }

    private void doSubmitExercise() {
        // Running increments are cancelled and time recorded first so the submit carries every
        // dirty answer; the original status is kept to restore it if the submit fails.
        resetRunningIncrUpdate();
        adjustAnswerTimeBeforeLeave();
        final int originStatus = exercise.getStatus();
        if (ExerciseUtils.isErrorExercise(exercise)) {
            mContextDelegate.sendLocalBroadcast(new DecreaseWrongQuestionIntent(exercise.getSheet().getKeypointId()));
        }
        // Status becomes 1 when all questions are done and 3 otherwise.
        if (exercise.isAllQuestionsDone(getCourseId())) {
            exercise.setStatus(1);
        } else {
            exercise.setStatus(3);
        }
        final int courseId = getCourseId();
        final FbIncrSubmitExerciseApi.FbIncrSubmitExerciseApiCallback<ExerciseReport> submitCallback = new FbIncrSubmitExerciseApi.FbIncrSubmitExerciseApiCallback<ExerciseReport>() {

            @Override
            public void onSuccess(ExerciseReport report) {
                // A successful submit clears the dirty set, saves the report and moves to the
                // report screen.
                dirtyAnswers.clear();
                UIUtils.toast(getActivity(), R.string.tip_submit_exercise_success);
                getQuestionLogic().saveExerciseReport(getCourseId(), report);
                toReportActivity();
            }

            @Override
            public void onFailed(ApiException exception) {
                L.e(this, exception);
                // On failure the status is rolled back and the exercise saved locally, so the user
                // can try again.
                exercise.setStatus(originStatus);
                UIUtils.toast(getActivity(), R.string.tip_submit_exercise_failed);
                getQuestionLogic().saveExercise(getCourseId(), exercise, false);
            }

            @Override
            protected void onSubmited() {
                mContextDelegate.showDialog(SubmitExerciseActivity.SubmitConflictedAlertDialog.class);
            }
        };
        // Runs the submit and a fresh exercise fetch as one request under CommitExerciseDialog;
        // cancelling that dialog cancels both, and the background step refreshes question types
        // first.
        WebRequest request = new WebRequest() {
            @Override
            protected void doInBackground() {
                try {
                    getQuestionLogic().getExerciseQuestionType(courseId, exercise.getId());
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
        // The submit carries the dirty answers, the next version and the new status.
        request.addApi(new IncrSubmitExerciseApi(courseId, exercise.getId(), dirtyAnswers.values().toArray(new UserAnswer[0]),
                exercise.getVersion() + 1, exercise.getStatus(), submitCallback) {
            @Override
            protected void onAccountExpired() {
                mContextDelegate.showDialog(BaseCategoryListFragment.ExerciseExpiredWarningDialog.class);
            }
        });
        // The refreshed exercise is saved locally after the submit.
        request.addApi(new GetExerciseApi(courseId, exercise.getId()) {
            @Override
            protected void onSuccess(Exercise exercise) {
                super.onSuccess(exercise);
                getQuestionLogic().saveExercise(getCourseId(), exercise, false);
            }
        });
        request.call(getActivity());
    }

    private void showSingleAnswerCard() {
        // Only one overlay card can exist; its own subclass lets onRestoreFragmentState tell it
        // apart from the pager card.
        if (getSupportFragmentManager().findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName()) != null) {
            return;
        }
        SingleQuestionAnswerCardFragment fragment = new SingleQuestionAnswerCardFragment();
        singleAnswerCardDelegate.delegate(fragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container_single_answer_card, fragment, QuestionAnswerCardFragment.class.getSimpleName());
        ft.commit();
    }

    /**
     * 答完单选题或判断题后自动滚动到下一页
     *
     * @param arrayIndex
     */
    private void checkAssistiveScroll(int arrayIndex) {
        // Only single-choice and true-or-false questions auto-advance; the page change is posted
        // so it happens after the current answer handling, and never goes past the last page.
        if (this.assistiveScroll) {
            int questionIndex = getQuestionIndex(arrayIndex);
            int type = getQuestionType(questionIndex);
            if (QuestionUtils.isSingleChoiceType(type) || QuestionUtils.isTrueOrFalseType(type)) {
                final int nextPageIndex = viewPager.getCurrentItem() + 1;
                if (nextPageIndex < adapter.getCount()) {
                    viewPager.post(new Runnable() {
                        public void run() {
                            viewPager.setCurrentItem(nextPageIndex, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * The cache is built on first use; each call refreshes the marked state and the answer status:
     * 1 when done, -1 for an unfinished giant-type question, 0 otherwise.
     */
    private AnswerItem.AnswerItemQuestionData getAnswerData(int arrayIndex) {
        if (answerItemDatas == null) {
            buildAnswerItemDatas();
        }
        boolean isCollected = isQuestionCollected(arrayIndex);
        answerItemDatas[arrayIndex].setIsMarked(isCollected);
        int questionIndex = getQuestionIndex(arrayIndex);
        UserAnswer answer = getUserAnswerFromExercise(questionIndex);
        int answerStatus = 0;
        if (answer != null && answer.isDone()) {
            answerStatus = 1;
        } else if (QuestionUtils.isGiantType(getQuestionType(questionIndex))) {
            answerStatus = -1;
        }
        answerItemDatas[arrayIndex].setAnswerStatus(answerStatus);
        return answerItemDatas[arrayIndex];
    }

    private void buildAnswerItemDatas() {
        // One entry per question, each holding its original question index.
        int count = getQuestionIds().length;
        answerItemDatas = new AnswerItem.AnswerItemQuestionData[count];
        for (int i = 0; i < count; i++) {
            answerItemDatas[i] = new AnswerItem.AnswerItemQuestionData(getQuestionIndex(i));
        }
    }

    /**
     * 第一次遇到多选题时，弹出popup tip提示答题规则。
     *
     * @param arrayIndex
     */
    private void showTipIfNeeded(int arrayIndex) {
        // The question must already be fetched, since its type is read directly; state loss is
        // allowed because this can run from broadcasts, and the stored flag limits the tip to one
        // showing.
        Question question = questionPrefetcher.tryToGet(arrayIndex);
        if (QuestionUtils.isMultiChoiceType(question.getType())) {
            if (!getCommonLogic().isQuestionTipShowed()) {
                PopupTipFragment tipFragment = PopupImageTipFragment.newInstance(R.drawable.tip_multi_choice_question);
                tipFragmentDelegate.delegate(tipFragment);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(containerTip.getId(), tipFragment, PopupTipFragment.class.getSimpleName());
                ft.commitAllowingStateLoss();
                getCommonLogic().setQuestionTipShowed();
            }
        }
    }

    protected void collectOrUnCollectQuestion(boolean isCollected) {
        // Acts on whichever question is current when the bar is clicked.
        int currentQuestionId = getQuestionId(getCurrentArrayIndex());
        if (isCollected) {
            getQuestionLogic().collectQuestion(this, getCourseId(), currentQuestionId);
        } else {
            getQuestionLogic().unCollectQuestion(this, getCourseId(), currentQuestionId);
        }
    }

    private boolean needCreateExercise() {
        // True only until an exercise exists, so a restored or loaded exercise is never created
        // again.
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
     * Its cancel and confirm results arrive in onBroadcast and control needShowExitWarning.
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
     * Shown by finish while answers are still sending; cancelling it leaves at once, and the
     * request's onFinish dismisses it and leaves.
     */
    public static class UpdatingAnswerDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return "正在保存答案";
        }
    }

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

    /**
     * Uses the default message of its parent dialog.
     */
    public static class LoadingQuestionDialog extends ProgressDialogFragment {
    }

    public static class CreatingIntelligenceExerciseDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.creating_intelligence_exercise);
        }
    }

    public static class SingleQuestionAnswerCardFragment extends QuestionAnswerCardFragment {
        // 单独的类，以便恢复fragment时能与普通答题卡区分开
    }

    /**
     * Ticks the bar's time once per second on a Handler, starting from a given number of seconds;
     * the started flag keeps two schedules from running at once.
     */
    private class TimeRefresher {
        private Handler handler = new Handler();
        private int currentShowTime;
        private boolean started;
        private Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Shows the current value then increments it, so a start of 120 shows 120, then
                // 121 a second later, and so on; each tick reposts itself.
                renderQuestionBarTime(currentShowTime++);
                handler.postDelayed(runnable, 1000L);
            }
        };

        public void startTimer(int startTime) {
            // A second start while running is ignored, so onResume and onLoaded cannot double the
            // tick rate.
            if (!started) {
                started = true;
                currentShowTime = startTime;
                handler.post(runnable);
            }
        }

        public void stopTimer() {
            // Removing the pending tick stops the loop; the next start sets the time again.
            handler.removeCallbacks(runnable);
            started = false;
        }
    }
}
