/*
 * Shows the solutions of a list of questions as a swipeable pager, with one UniSolutionFragment
 * per question and a SolutionPrefetcher that fetches and caches solutions by array index, the
 * position in the question id array. onCreate gets ids from the subclass or from restored state,
 * then a loader runs loadData, builds the prefetcher if it is still missing and requests the first
 * solution; onLoaded installs the adapter and listeners. Pages call back through a shared delegate
 * that reads the prefetcher, a per-question collapse map, a material scroll map and a lazily bound
 * media service. Subclasses supply the data and display flags through the abstract hooks, and
 * dialog clicks and collect updates arrive as local broadcasts.
 */
package com.vallenix.android.kyzz.activity.question;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.misc.FbFragmentPagerAdapter;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.common.util.AnimUtils;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.activity.base.UniActivityManager;
import com.vallenix.android.kyzz.broadcast.intent.UpdateNoteIntent;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.data.Note;
import com.vallenix.android.kyzz.activity.SolutionActivity;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.fragment.PopupTipFragment;
import com.vallenix.android.kyzz.fragment.UniSolutionFragment;
import com.vallenix.android.kyzz.logic.QuestionLogic;
import com.vallenix.android.kyzz.logic.SolutionPrefetcher;
import com.vallenix.android.kyzz.service.MediaPlayService;
import com.vallenix.android.kyzz.service.MediaPlayerControl;
import com.vallenix.android.kyzz.synchronize.NoteSyncer;
import com.vallenix.android.kyzz.synchronize.QuestionCollectSyncer;
import com.vallenix.android.kyzz.synchronize.QuestionMetaSyncer;
import com.vallenix.android.kyzz.ubb.UbbSelectorPairObserver;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must supply the ids, the user answers, the title and the display flags; this class
 * owns paging, prefetching, media playback, text selection and the popup tip.
 */
public abstract class BaseSolutionActivity extends BaseCourseActivity {

    /**
     * Passed to every SolutionPrefetcher built here and returned to pages. prepareData runs before
     * any prefetcher is built, so a value set there is the one the prefetcher gets.
     */
    protected int exerciseId = 0;

    protected SolutionPrefetcher solutionPrefetcher;

    /**
     * Question ids in pager order, so array index i shows questionIds[i]. Filled by prepareData,
     * by the restored prefetcher, by the loader's saveData, or lazily in getQuestionIds.
     */
    protected int[] questionIds;
    private InnerAdapter adapter;

    /**
     * Maps a material's hash code to {height, scrollY}, so another page showing the same material
     * can start with the same size and scroll. Created on the first change.
     */
    private SparseArray<int[]> materialUiMap;
    private MediaPlayService service;
    /**
     * True only after bindService reported success; onDestroy unbinds only when it is set.
     */
    private boolean serviceBound;
    /**
     * Set once the user clicks a button in the no-wifi dialog; after that, checkMediaPlayState
     * stops warning for the life of this instance. It is not written to the saved state.
     */
    private boolean mediaPlayWarningTipShowed;
    /**
     * Keyed by question id rather than array index, and built lazily by getSolutionCollapseStatus.
     */
    protected Map<Integer, Boolean> solutionCollapseStatus;

    @ViewId(R.id.pager)    protected FbViewPager viewPager;

    private QuestionMetaSyncer questionMetaSyncer = new QuestionMetaSyncer();
    private QuestionCollectSyncer questionCollectSyncer = new QuestionCollectSyncer();
    private NoteSyncer noteSyncer = new NoteSyncer();

    /**
     * The one delegate shared by all solution pages. getItem attaches it to new pages and
     * onRestoreFragmentState attaches it to pages the fragment manager recreates.
     */
    private UniSolutionFragment.SolutionFragmentDelegate solutionFragmentDelegate =
            new UniSolutionFragment.SolutionFragmentDelegate() {
                // Default {0, 0} for materials with no stored state; every caller gets this same
                // array.
                private final int[] EMPTY_UI = new int[] {0, 0};

                @Override
                public int getExerciseId() {
                    return exerciseId;
                }

                @Override
                public boolean shouldMarkCorrectOption(int arrayIndex) {
                    // The correct option is marked only while the solution is expanded.
                    return !isSolutionCollapse(arrayIndex);
                }

                @Override
                public void getSolutionAsync(int arrayIndex) {
                    // Starts a background fetch; the page later reads the result through
                    // getSolution.
                    solutionPrefetcher.prefetch(arrayIndex);
                }

                @Override
                public QuestionWithSolution getSolution(int arrayIndex) {
                    QuestionWithSolution solution = solutionPrefetcher.tryToGet(arrayIndex);
                    // The null check covers an index with no solution yet. When the subclass says
                    // stored answers are not reliable, its own answer is written into the solution
                    // on every read.
                    if (solution != null && !isUserAnswerReliable()) {
                        solution.setUserAnswer(getUserAnswer(arrayIndex));
                    }
                    return solution;
                }

                @Override
                public int getQuestionId(int arrayIndex) {
                    return solutionPrefetcher.getId(arrayIndex);
                }

                @Override
                public boolean isOptional(int arrayIndex) {
                    return BaseSolutionActivity.this.isOptional(arrayIndex);
                }

                @Override
                public QuestionPanel.Mode getQuestionPanelMode(int arrayIndex) {
                    return BaseSolutionActivity.this.getQuestionPanelMode(arrayIndex);
                }

                @Override
                public String getTitle() {
                    return getQuestionTitle();
                }

                @Override
                public int getTotalQuestionIndexCount() {
                    return BaseSolutionActivity.this.getTotalQuestionIndexCount();
                }

                @Override
                public boolean showQuestionSource() {
                    return BaseSolutionActivity.this.showQuestionSource();
                }

                @Override
                public boolean showShortSource() {
                    return BaseSolutionActivity.this.showShortSource();
                }

                @Override
                public boolean isSolutionCollapse(int arrayIndex) {
                    return BaseSolutionActivity.this.isSolutionCollapse(arrayIndex);
                }

                @Override
                public int getQuestionIndex(int arrayIndex) {
                    return BaseSolutionActivity.this.getQuestionIndex(arrayIndex);
                }

                @Override
                public void onToggleSolutionView(int arrayIndex, boolean expand) {
                    // Only expansion is handled, so a page collapsing its solution changes neither
                    // the map nor the statistics. Once expanded, a question stays expanded for
                    // this activity.
                    if (expand) {
                        setSolutionCollapse(arrayIndex, false);
                        getStatistics().logSolutionContentExpand();
                    }
                }

                @Override
                public boolean showUserAnswer() {
                    return BaseSolutionActivity.this.showUserAnswer();
                }

                @Override
                public boolean showUserTime() {
                    return BaseSolutionActivity.this.showUserTime();
                }

                @Override
                public UserAnswer getUserAnswer(int arrayIndex) {
                    return BaseSolutionActivity.this.getUserAnswer(arrayIndex);
                }

                @Override
                public int[] getPrevMaterialUi(int materialHashCode) {
                    // Example: before any change this returns {0, 0}; after
                    // onMaterialUiChanged(42, 300, 80) it returns {300, 80} for hash 42.
                    return materialUiMap == null ? EMPTY_UI : materialUiMap.get(materialHashCode, EMPTY_UI);
                }

                @Override
                public void onMaterialUiChanged(int materialHashCode, int height, int scrollY) {
                    if (materialUiMap == null) {
                        materialUiMap = new SparseArray<int[]>();
                    }
                    // A new array per update, so arrays handed out earlier are not changed under
                    // their holders.
                    materialUiMap.put(materialHashCode, new int[]{height, scrollY});
                }

                @Override
                public String getStatPage() {
                    return BaseSolutionActivity.this.getStatPage();
                }

                @Override
                public MediaPlayerControl getMediaPlayerControl() {
                    // The first call only starts binding, and service is set later in
                    // onServiceConnected, so callers can get null until the connection arrives.
                    if (service == null) {
                        bindMediaPlayService();
                    }
                    return service;
                }

                @Override
                public boolean checkMediaPlayState() {
                    // Blocks playback only when the warning was not yet confirmed and the network
                    // is up but not wifi. Offline, or on wifi, it returns true. When it returns
                    // false, playback resumes through the DIALOG_BUTTON_CLICKED branch of
                    // onBroadcast.
                    boolean canPlay = true;
                    if (!mediaPlayWarningTipShowed && NetworkUtils.isNetworkAvailable()) {
                        if (!NetworkUtils.isConnectWifi(getActivity())) {
                            canPlay = false;
                            mContextDelegate.showDialog(MediaPlayNoWifiWarningDilag.class);
                        }
                    }
                    return canPlay;
                }
            };

    /**
     * Warning shown before audio plays off wifi; onBroadcast matches clicks on it by class.
     */
    public static class MediaPlayNoWifiWarningDilag extends FbAlertDialogFragment {

        @Override
        protected String getMessage() {
            return "在2G/3G网络下播放音频会带来流量消耗，要播放吗？";
        }

        @Override
        protected String getPositiveText() {
            return "播放";
        }
    }

    /**
     * Receives the bound MediaPlayService. A disconnect leaves the service field as it was.
     */
    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.d("MediaPlayService", "on service connected");
            MediaPlayService.MediaPlayBinder binder = (MediaPlayService.MediaPlayBinder) service;
            BaseSolutionActivity.this.service = binder.getService();
            // Passes false so nothing is paused; the current page just gets onRollIn now that a
            // service exists.
            checkMediaPlayService(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before prepareData so every prefetcher built here uses the same quiz id.
        int quizId = getUserLogic().getUserQuizId();
        this.questionIds = prepareData(savedInstanceState);

        // On restore, an empty prefetcher is built and then filled from the bundle, and its ids
        // replace whatever prepareData returned.
        if (savedInstanceState != null) {
            L.d(this, "on create");
            solutionPrefetcher = new SolutionPrefetcher(getActivity(), quizId, getCourseId(),
                    exerciseId, isSolutionIndependentWithExercise(), new int[0], new QuestionWithSolution[0]);
            solutionPrefetcher.onRestoreInstance(savedInstanceState, QuestionWithSolution[].class);
            this.questionIds = solutionPrefetcher.getAllId();
        }

        // Fresh start with ids already known. If prepareData returned null, the loader builds the
        // prefetcher after loadData.
        if (solutionPrefetcher == null && questionIds != null) {
            solutionPrefetcher = new SolutionPrefetcher(getActivity(), quizId, getCourseId(),
                    exerciseId, isSolutionIndependentWithExercise(), questionIds, new QuestionWithSolution[questionIds.length]);
        }

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        // The saved state is passed on as the loader's arguments.
        initLoader(savedInstanceState);
    }

    private void initLoader(Bundle args) {
        // Loader id 8. While it loads, SolutionActivity.LoadingSolutionDialog is the dialog class
        // given to the callback; cancelling that dialog is handled in onBroadcast.
        getSupportLoaderManager().initLoader(8, args,
                new FbLoaderCallback<int[]>() {
                    @Override
                    protected FbContextDelegate getContextDelegate() {
                        return mContextDelegate;
                    }

                    @Override
                    protected Class<? extends FbDialogFragment> getDialogClass() {
                        return SolutionActivity.LoadingSolutionDialog.class;
                    }

                    @Override
                    protected int[] innerLoadData() throws Exception {
                        int[] ids = BaseSolutionActivity.this.loadData();
                        // No questions: the user gets a toast and the activity finishes; the ids
                        // still go back to the callback.
                        if (ids == null || ids.length == 0) {
                            UIUtils.toast(getQuestionEmptyTip());
                            finish();
                            return ids;
                        }

                        // Covers the case where prepareData gave no ids and no state was restored.
                        if (solutionPrefetcher == null) {
                            solutionPrefetcher = new SolutionPrefetcher(
                                    BaseSolutionActivity.this, getUserLogic().getUserQuizId(),
                                    getCourseId(), exerciseId, isSolutionIndependentWithExercise(), ids, new QuestionWithSolution[ids.length]);
                        }
                        // The guard keeps a subclass start index past the end from reaching the
                        // prefetcher; for example, index 5 with 3 ids is skipped.
                        if (getInitArrayIndex() < ids.length) {
                            solutionPrefetcher.get(getInitArrayIndex());
                        }
                        // Question meta is loaded in the same background run, before onLoaded
                        // builds the pager.
                        getQuestionLogic().loadQuestionMeta();
                        return ids;
                    }

                    @Override
                    protected void saveData(int[] data) {
                        // Stores the loaded ids so getQuestionIds and the collapse map can see
                        // them.
                        questionIds = data;
                    }

                    @Override
                    protected int[] getData() {
                        // Reports ready data only when isDataAllPrepared agrees, which by default
                        // means the ids are non-null.
                        return isDataAllPrepared() ? getQuestionIds() : null;
                    }

                    @Override
                    protected void onLoaded() {
                        BaseSolutionActivity.this.onLoaded();
                    }
                });
    }

    /**
     * Looks up the collect flag from the question logic by course and the question id at this
     * index.
     */
    protected boolean isQuestionCollected(int arrayIndex) {
        int questionId = getQuestionId(arrayIndex);
        return getQuestionLogic().tryToGetCollect(getCourseId(), questionId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        L.d(this, "on save instance state");

        // Skipped when no prefetcher exists yet, for example when the activity is saved before
        // loading finished.
        if (solutionPrefetcher != null) {
            solutionPrefetcher.onSaveInstance(outState);
        }
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle bundle) {
        super.onRestoreFragmentState(fragment, bundle);
        L.d(this, "on restore fragment state");

        // Restored solution pages come back without a delegate, so it is attached again here.
        if (fragment instanceof UniSolutionFragment) {
            UniSolutionFragment solutionFragment = (UniSolutionFragment) fragment;
            solutionFragment.setDelegate(solutionFragmentDelegate);
        }
    }

    protected void collectOrUnCollectQuestion(boolean isCollected) {
        // Always acts on the question of the page currently shown.
        int currentQuestionId = getQuestionId(viewPager.getCurrentItem());
        if (isCollected) {
            getQuestionLogic().collectQuestion(this, getCourseId(), currentQuestionId);
        }
        else {
            getQuestionLogic().unCollectQuestion(this, getCourseId(), currentQuestionId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request code 11 tells open pages to update notes, and the boolean extra
        // "state" picks the toast: true means the note was cleared, false that it was saved. Any
        // other result goes to super.
        if (resultCode == RESULT_OK && requestCode == 11) {
            mContextDelegate.sendLocalBroadcast(new UpdateNoteIntent());
            boolean isNoteClear = data.getBooleanExtra("state", false);
            UIUtils.toast(getActivity(),
                    isNoteClear ? getString(R.string.tip_note_clear_success)
                            : getString(R.string.tip_note_save_success));
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks collect flags and question meta each time the screen returns; notes are synced
        // only in onLoaded.
        if (!CollectionUtils.isEmpty(getQuestionIds())) {
            questionCollectSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
            questionMetaSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
        }

        // Keeps the screen on while this screen is in front; onPause clears it.
        UIUtils.setScreenOnFlag(this);

        UbbSelectorPair.getInstance(this).setIsSolution(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any text selection and its popup views, and leaves solution mode, so another
        // screen does not inherit them.
        UbbSelectorPair.getInstance(getActivity()).reset();
        UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();
        UIUtils.clearScreenOnFlag(this);
        UbbSelectorPair.getInstance(this).setIsSolution(false);
        UbbSelectorPair.getInstance(this).reset();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio keeps playing across screens and is paused here only when UniActivityManager
        // reports empty.
        if (service != null && UniActivityManager.getInstance().isEmpty()) {
            service.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds whenever a bind was requested; service is set only in onServiceConnected.
        if (service != null) {
            service.pause();
        }
        if (serviceBound) {
            serviceBound = false;
            unbindService(sc);
        }
        // Question meta is written out on the single-thread pool rather than on the main thread.
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                getQuestionLogic().dumpQuestionMeta();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clears the text selection after the default back handling.
        super.onBackPressed();
        UbbSelectorPair.getInstance(getActivity()).reset();
    }

    /**
     * Default: no question is optional.
     */
    protected boolean isOptional(int arrayIndex) {
        return false;
    }

    /**
     * Default false, so getSolution always replaces the user answer with getUserAnswer.
     */
    protected boolean isUserAnswerReliable() {
        return false;
    }

    protected abstract UserAnswer getUserAnswer(int arrayIndex);

    /**
     * Returns 0 while no prefetcher exists.
     */
    protected int getQuestionId(int arrayIndex) {
        return solutionPrefetcher == null ? 0 : solutionPrefetcher.getId(arrayIndex);
    }

    /**
     * Default maps the array index to itself; subclasses can map it to another displayed index.
     */
    protected int getQuestionIndex(int arrayIndex) {
        return arrayIndex;
    }

    protected abstract int getTotalQuestionIndexCount();

    protected boolean showQuestionSource() {
        return true;
    }

    protected abstract boolean showShortSource();

    protected abstract boolean showUserAnswer();

    protected abstract boolean showUserTime();

    /**
     * Called from the loader's innerLoadData; null or empty results finish the activity.
     */
    protected abstract int[] loadData() throws RequestAbortedException, ApiException;

    protected abstract QuestionPanel.Mode getQuestionPanelMode(int arrayIndex);

    protected abstract String getStatPage();

    /**
     * Start state for every question when the collapse map is built, and the answer when no ids
     * are known.
     */
    protected abstract boolean isSolutionInitCollapse();

    /**
     * The array index of the page now on screen.
     */
    protected int getCurrentArrayIndex() {
        return viewPager.getCurrentItem();
    }

    protected String getQuestionEmptyTip() {
        return getString(R.string.tip_quesitons_empty);
    }

    protected boolean isDataAllPrepared() {
        return getQuestionIds() != null;
    }

    /**
     * Does nothing when no ids are known. The adapter is created only here, after loading.
     */
    protected void onLoaded() {
        if (!CollectionUtils.isEmpty(getQuestionIds())) {
            questionCollectSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
            questionMetaSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
            noteSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
            adapter = new InnerAdapter();
            viewPager.setAdapter(adapter);
            // Each page change goes through onViewPageSelected, which pauses audio and moves the
            // selection and prefetch to the new page.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    onViewPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // Popup views hide while a finger drags the pager and come back, redrawn,
                        // when it lifts. Returning false leaves the touch to the pager.
                        case MotionEvent.ACTION_MOVE:
                            UbbSelectorPair.getInstance(getActivity()).setHidePopupView(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            UbbSelectorPair.getInstance(getActivity()).setHidePopupView(false);
                            UbbSelectorPairObserver.getInstanse().invalidateAllIfExist();
                            break;
                    }
                    return false;
                }
            });
            // Called by hand because the listener does not fire for the page shown first.
            onViewPageSelected(0);
        }
    }

    /**
     * Pauses audio from the previous page, shows a tip if any, refreshes the bar and rebinds the
     * text-selection popup to this position.
     */
    protected void onViewPageSelected(final int position) {
        checkMediaPlayService(true);
        showTipIfNeeded(position);

        renderSolutionBar();
        UbbSelectorPair.getInstance(getActivity()).reset();
        // The last selected text view is cleared so the popup does not point into the previous
        // page.
        UbbSelectorPairObserver.getInstanse().setUniUbbView(null);
        UbbSelectorPair.getInstance(getActivity()).setPopupViewClickListener(
                new UbbSelectorPair.PopupViewClickListener() {

                    @Override
                    public void onColorChanged(HighlightAreas highlightAreas) {

                    }

                    @Override
                    public void onRightClick(String string, HighlightAreas areas) {
                        int questionId = solutionFragmentDelegate.getQuestionId(position);
                        Note note = QuestionLogic.getInstance().getNoteFromLocal(getCourseId(), questionId);
                        // A missing local note, or one with id -1, opens the editor for a new note
                        // on this question; otherwise the existing note is edited. Either way the
                        // selected text is passed along.
                        if (null == note || note.getId() == -1) {
                            ActivityUtils.toNoteEdit(getActivity(), getCourseId(), questionId, string);
                        }
                        else {
                            ActivityUtils.toNoteEdit(getActivity(), getCourseId(), note, string);
                        }
                    }
                }
        );

        // Posted so the prefetch runs after the current page-change handling; any throwable is
        // logged so a failed prefetch cannot break paging.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    solutionPrefetcher.prefetch(position);
                }
                catch (Throwable t) {
                    L.e(this, t);
                }
            }
        });
    }

    /**
     * No tip by default; subclasses override it to show one for the given index.
     */
    protected void showTipIfNeeded(int questionIndex) {}

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds the two dialog actions and the collect update to the receivers from the base class.
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", this)
                .addReceiver("DIALOG_BUTTON_CLICKED", this)
                .addReceiver("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {

            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            // Cancelling the loading dialog stops pending requests and closes the screen.
            if (broadcast.match(this, SolutionActivity.LoadingSolutionDialog.class)) {
                cancelRequests();
                finish();
            }
        }
        else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {

            DialogButtonClickIntent broadcast = new DialogButtonClickIntent(intent);
            // Any button click on the no-wifi dialog counts as confirmation, and the current page
            // then plays its media.
            if (broadcast.match(this, MediaPlayNoWifiWarningDilag.class)) {
                mediaPlayWarningTipShowed = true;
                Fragment fragment = adapter.getCurrentPage(viewPager);
                if (fragment instanceof UniSolutionFragment) {
                    UniSolutionFragment solutionFragment = (UniSolutionFragment) fragment;
                    solutionFragment.doPlayMedia();
                }
            }
        }
        else if (intent.getAction().equals("update.collect")) {
            // The bar is redrawn when collect state changes elsewhere.
            renderSolutionBar();
        }
        // Every broadcast also reaches the base class, including those handled above.
        super.onBroadcast(intent);
    }
    /**
     * Each page is a new UniSolutionFragment carrying its array index in the "arrayIndex"
     * argument, and the page count is the prefetcher's size.
     */
    protected class InnerAdapter extends FbFragmentPagerAdapter {

        public InnerAdapter() {
            super(BaseSolutionActivity.this.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            UniSolutionFragment fragment = new UniSolutionFragment();
            Bundle args = new Bundle();
            args.putInt("arrayIndex", position);
            fragment.setArguments(args);
            fragment.setDelegate(solutionFragmentDelegate);
            return fragment;
        }

        @Override
        public int getCount() {
            return solutionPrefetcher.size();
        }
    }

    /**
     * Keyed by question id; does nothing while no ids are known.
     */
    private void setSolutionCollapse(int arrayIndex, boolean collapse) {
        Map<Integer, Boolean> statusMap = getSolutionCollapseStatus();
        if (statusMap != null) {
            statusMap.put(getQuestionId(arrayIndex), collapse);
        }
    }

    private boolean isSolutionCollapse(int arrayIndex) {
        Map<Integer, Boolean> statusMap = getSolutionCollapseStatus();
        // Without ids the subclass default is used. Otherwise only an entry that exists and is
        // true means collapsed: an id missing from the map counts as expanded.
        return statusMap == null ? isSolutionInitCollapse() : statusMap.get(getQuestionId(arrayIndex)) != null &&
                statusMap.get(getQuestionId(arrayIndex));
    }

    /**
     * Built once from the ids known at first use. Example: ids {101, 102} with init collapse true
     * give {101: true, 102: true}. Later id changes do not rebuild it.
     */
    private Map<Integer, Boolean> getSolutionCollapseStatus() {
        if (solutionCollapseStatus == null) {
            int[] questionIds = getQuestionIds();
            if (questionIds == null) {
                return null;
            }
            else {
                boolean isSolutionInitCollapse = isSolutionInitCollapse();
                questionIds = getQuestionIds();
                solutionCollapseStatus = new HashMap<Integer, Boolean>();
                for (int i = 0; i < questionIds.length; i++) {
                    solutionCollapseStatus.put(questionIds[i], isSolutionInitCollapse);
                }
            }
        }
        return solutionCollapseStatus;
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; serviceBound is set only when the bind call
     * succeeds.
     */
    private void bindMediaPlayService() {
        Intent intent = new Intent(getActivity(), MediaPlayService.class);
        if (bindService(intent, sc, Context.BIND_AUTO_CREATE)) {
            serviceBound = true;
        }
    }

    /**
     * Does nothing until the service is connected. Otherwise it pauses when asked, drops the state
     * listener left by the previous page, and calls onRollIn on the current solution page.
     */
    private void checkMediaPlayService(boolean pause) {
        if (service != null) {
            if (pause) {
                service.pause();
            }
            service.setMediaPlayerStateChangedListener(null);

            Fragment currentFragment = adapter.getCurrentPage(viewPager);
            if (currentFragment instanceof UniSolutionFragment) {
                UniSolutionFragment fragment = (UniSolutionFragment) currentFragment;
                fragment.onRollIn();
            }
        }
    }

    protected abstract String getQuestionTitle();

    protected abstract int[] prepareData(Bundle savedInstanceState);

    protected Exercise getExercise() {
        return null;
    }

    protected int getInitArrayIndex() {
        return 0;
    }

    /**
     * Falls back to the prefetcher's ids on first use and keeps them; null while neither source
     * has ids.
     */
    protected int[] getQuestionIds() {
        if (questionIds == null) {
            questionIds = solutionPrefetcher == null ? null : solutionPrefetcher.getAllId();
        }
        return questionIds;
    }

    protected abstract boolean isSolutionIndependentWithExercise();

    /**
     * Drives the popup tip: on attach it animates the tip container in, and a back press removes
     * the tip with a fade-out and reports the press as handled.
     */
    private PopupTipFragment.TipFragmentDelegate tipFragmentDelegate = new PopupTipFragment.TipFragmentDelegate() {

        @Override
        public void onDetach() {}

        @Override
        public void onAttach() {
            AnimUtils.performViewInAnimation(containerTip(), 3);
        }

        @Override
        public boolean onBackPressed() {
            UIUtils.removeFragmentWithAnimation(PopupTipFragment.class.getSimpleName(),
                    R.anim.view_out_alpha);
            return true;
        }
    };

    private ViewGroup containerTip() {
        return (ViewGroup) findViewById(R.id.container_tip);
    }

    /**
     * Adds a full-size tip container to container_root once; later calls find it and add nothing.
     * The layout must have container_root.
     */
    private void prepareContainerTip() {
        if (findViewById(R.id.container_tip) == null) {
            ViewGroup root = (ViewGroup) findViewById(R.id.container_root);
            FrameLayout containerTip = new FrameLayout(this);
            containerTip.setId(R.id.container_tip);
            root.addView(containerTip, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Tags the fragment with PopupTipFragment's simple name, the tag the back handler removes.
     * commitAllowingStateLoss lets a tip be added even after the state was saved, where commit
     * would throw.
     */
    protected void showPopupTip(PopupTipFragment fragment) {
        prepareContainerTip();
        tipFragmentDelegate.delegate(fragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container_tip, fragment,
                PopupTipFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Repaints the pager background whenever the theme is applied.
        getThemePlugin().applyBackgroundColor(viewPager, R.color.bg_window);
    }

    /**
     * Called on every page change and on collect updates to redraw the bar for the current
     * question.
     */
    protected abstract void renderSolutionBar();
}
