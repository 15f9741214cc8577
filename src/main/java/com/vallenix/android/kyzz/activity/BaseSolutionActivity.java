/*
 * Shows one solution page per question in a ViewPager, with every page backed by a
 * SolutionPrefetcher that holds the question ids and the solutions fetched for them. onCreate
 * builds the prefetcher from the ids prepareData returns, or restores it from the saved bundle. It
 * then starts a loader whose innerLoadData calls loadData, and onLoaded attaches the adapter and
 * page listener. Every UniSolutionFragment shares one delegate, which sends its reads back to this
 * activity's hooks and to the prefetcher. The delegate also reads and writes the collapse map
 * keyed by question id and the material scroll map keyed by material hash.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.misc.FbFragmentPagerAdapter;
import com.vallenix.android.common.util.AnimUtils;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.fragment.PopupTipFragment;
import com.vallenix.android.kyzz.fragment.UniSolutionFragment;
import com.vallenix.android.kyzz.logic.SolutionPrefetcher;
import com.vallenix.android.kyzz.synchronize.NoteSyncer;
import com.vallenix.android.kyzz.synchronize.QuestionCollectSyncer;
import com.vallenix.android.kyzz.synchronize.QuestionMetaSyncer;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;

import java.util.HashMap;
import java.util.Map;

/**
 * 用ViewPager加载solution fragment的逻辑
 */
public abstract class BaseSolutionActivity<T> extends BaseCourseActivity {
    /**
     * Passed into every SolutionPrefetcher built here and returned by the delegate's
     * getExerciseId; it must be set before onCreate builds the prefetcher (for example inside
     * prepareData) to reach it.
     */
    protected int exerciseId = 0;
    /**
     * Cached id list; getQuestionIds fills it from the prefetcher when it is null, and the
     * loader's saveData overwrites it.
     */
    protected int[] questionIds;

    protected SolutionPrefetcher solutionPrefetcher;
    protected QuestionCollectSyncer questionCollectSyncer = new QuestionCollectSyncer();
    protected QuestionMetaSyncer questionMetaSyncer = new QuestionMetaSyncer();
    private NoteSyncer noteSyncer = new NoteSyncer();
    /**
     * Maps a material hash to {textContainerHeight, htmlViewScrollPosY}; it is created on the
     * first onMaterialUiChanged, so it stays null until a page reports its UI.
     */
    private SparseArray<int[]> materialUiMap;
    /**
     * Keyed by question id rather than array index, and built once by getSolutionCollapseStatus
     * after ids are known.
     */
    protected Map<Integer, Boolean> solutionCollapseStatus;

    /**
     * One delegate instance is given to every solution fragment, both in InnerAdapter.getItem and
     * again in onRestoreFragmentState, because fragments the system recreates are not built
     * through getItem.
     */
    private UniSolutionFragment.SolutionFragmentDelegate solutionFragmentDelegate = new UniSolutionFragment.SolutionFragmentDelegate() {
        // Returned for any material with no recorded UI; the same array object is handed out each
        // time, so callers share it.
        private final int EMPTY_UI[] = {0, 0};

        @Override
        public int getExerciseId() {
            return exerciseId;
        }

        @Override
        public boolean shouldMarkCorrectOption(int arrayIndex) {
            // The correct option is marked only while the solution is expanded, so a collapsed
            // solution does not give the answer away.
            return !isSolutionCollapse(arrayIndex);
        }

        @Override
        public boolean needShuffleOption() {
            return BaseSolutionActivity.this.needShuffleOption();
        }

        @Override
        public void getSolutionAsync(int arrayIndex) {
            solutionPrefetcher.prefetch(arrayIndex);
        }

        @Override
        public QuestionWithSolution getSolution(int arrayIndex) {
            // isUserAnswerReliable returns false by default, so unless a subclass overrides it,
            // every non-null solution has its user answer replaced by the subclass's
            // getUserAnswer; a null result is passed through untouched.
            QuestionWithSolution questionWithSolution = solutionPrefetcher.tryToGet(arrayIndex);
            //非用户答案，用用户答案覆盖
            if (questionWithSolution != null && !isUserAnswerReliable()) {
                questionWithSolution.setUserAnswer(getUserAnswer(arrayIndex));
            }
            return questionWithSolution;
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
            return BaseSolutionActivity.this.getQuestionTitle();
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
        public void onToggleSolutionView(int arrayIndex, boolean showExpandToCollapse) {
            // Only the expand direction is recorded and logged; a collapse request changes no
            // state. For example, expanding page 3 stores false under the question id at index 3,
            // so isSolutionCollapse then reports it expanded.
            if (showExpandToCollapse) {
                BaseSolutionActivity.this.setSolutionCollapse(arrayIndex, false);
                getStatistics().logSolutionContentExpand();
            }
        }

        @Override
        public boolean showUserAnswer() {
            return BaseSolutionActivity.this.showUserAnswer();
        }

        @Override
        public UserAnswer getUserAnswer(int arrayIndex) {
            return BaseSolutionActivity.this.getUserAnswer(arrayIndex);
        }

        @Override
        public int[] getPrevMaterialUi(int materialHashCode) {
            // Falls back to {0, 0} both when no material has reported yet and when this hash has
            // no entry.
            return materialUiMap == null ? EMPTY_UI : materialUiMap.get(materialHashCode, EMPTY_UI);
        }

        @Override
        public void onMaterialUiChanged(int materialHashCode, int textContainerHeight, int htmlViewScrollPosY) {
            if (materialUiMap == null) {
                materialUiMap = new SparseArray<int[]>();
            }
            // A new array is stored on every change, so entries never alias EMPTY_UI or each
            // other.
            materialUiMap.put(materialHashCode, new int[]{textContainerHeight, htmlViewScrollPosY});
        }

        @Override
        public String getStatPage() {
            return BaseSolutionActivity.this.getStatPage();
        }
    };
    private PopupTipFragment.TipFragmentDelegate tipFragmentDelegate = new PopupTipFragment.TipFragmentDelegate() {
        @Override
        public void onDetach() {
        }

        @Override
        public void onAttach() {
            // Animates the tip container in once the tip fragment attaches.
            AnimUtils.performViewInAnimation(containerTip(), 3);
        }

        @Override
        public boolean onBackPressed() {
            // Removes the tip by the class-name tag it was added with in showPopupTip, and
            // consumes the back press.
            UIUtils.removeFragmentWithAnimation(PopupTipFragment.class.getSimpleName(), R.anim.view_out_alpha);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int quizId = getUserLogic().getUserQuizId();
        // prepareData may return null when the ids are not yet available; in that case the loader
        // builds the prefetcher later.
        questionIds = prepareData(savedInstanceState);

        // On restore, the prefetcher starts with empty arrays and is filled from the bundle, and
        // its ids replace whatever prepareData returned.
        if (savedInstanceState != null) {
            L.d(this, "on create");
            solutionPrefetcher = new SolutionPrefetcher(this,
                    quizId,
                    getCourseId(),
                    exerciseId,
                    isSolutionIndependentWithExercise(),
                    new int[0],
                    new QuestionWithSolution[0]);
            solutionPrefetcher.onRestoreInstance(savedInstanceState, QuestionWithSolution[].class);
            questionIds = solutionPrefetcher.getAllId();
        }
        // On a fresh start with ids already prepared, this creates a prefetcher with one empty
        // solution slot per id.
        if (solutionPrefetcher == null && questionIds != null) {
            solutionPrefetcher = new SolutionPrefetcher(getActivity(),
                    quizId,
                    getCourseId(),
                    exerciseId,
                    isSolutionIndependentWithExercise(),
                    questionIds,
                    new QuestionWithSolution[questionIds.length]);
        }
        // Rebuilding drops every solution the existing prefetcher held, so they will be fetched
        // again.
        if (solutionPrefetcher != null
                && questionIds != null
                && solutionPrefetcher.getAllId().length != questionIds.length) {
            // prefetcher中的题数与当前题目数不一致时重新创建
            solutionPrefetcher = new SolutionPrefetcher(getActivity(),
                    quizId,
                    getCourseId(),
                    exerciseId,
                    isSolutionIndependentWithExercise(),
                    questionIds,
                    new QuestionWithSolution[questionIds.length]);
        }

        // The saved bundle is passed on as the loader's arguments.
        initLoader(savedInstanceState);
    }

    private void initLoader(Bundle data) {
        // Loader id 8 shows LoadingSolutionDialog while it works; cancelling that dialog arrives
        // as the DIALOG_CANCELED broadcast that onBroadcast handles.
        getSupportLoaderManager().initLoader(8, data, new FbLoaderCallback<int[]>() {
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
                int[] loadedQuestionIds = BaseSolutionActivity.this.loadData();
                // A null or empty result shows the empty tip and finishes the activity; the value
                // is still returned, so onLoaded's empty check skips building the pager.
                if (loadedQuestionIds == null || loadedQuestionIds.length == 0) {
                    UIUtils.toast(getQuestionEmptyTip());
                    finish();
                    return loadedQuestionIds;
                }

                // This covers the case where prepareData returned null and onCreate could not
                // build a prefetcher.
                if (solutionPrefetcher == null) {
                    solutionPrefetcher = new SolutionPrefetcher(BaseSolutionActivity.this,
                            getUserLogic().getUserQuizId(),
                            getCourseId(),
                            exerciseId,
                            isSolutionIndependentWithExercise(),
                            loadedQuestionIds,
                            new QuestionWithSolution[loadedQuestionIds.length]);
                }
                // Fetches the start page's solution inside the load, and skips it when
                // getInitArrayIndex lies past the end, for example index 5 with only 3 ids.
                if (getInitArrayIndex() < loadedQuestionIds.length) {
                    solutionPrefetcher.get(getInitArrayIndex());
                }

                getQuestionLogic().loadQuestionMeta();
                return loadedQuestionIds;
            }

            @Override
            protected void saveData(int[] data) {
                questionIds = data;
            }

            @Override
            protected int[] getData() {
                // Returns the ids once everything is prepared and null otherwise.
                return isDataAllPrepared() ? getQuestionIds() : null;
            }

            @Override
            protected void onLoaded() {
                BaseSolutionActivity.this.onLoaded();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        L.d(this, "on save instance state");

        // The prefetcher is null when loading never finished, and then nothing is saved.
        if (solutionPrefetcher != null) {
            solutionPrefetcher.onSaveInstance(outState);
        }
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        L.d(this, "on restore fragment state");

        // Re-attaches the shared delegate, because a restored fragment does not get it from
        // getItem.
        if (fragment instanceof UniSolutionFragment) {
            UniSolutionFragment solutionFragment = (UniSolutionFragment) fragment;
            solutionFragment.setDelegate(solutionFragmentDelegate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 11 with RESULT_OK reads the boolean "state" extra to choose the cleared or saved
        // note toast; data is used without a null check on this path, and every other result goes
        // to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            boolean isNoteClear = data.getBooleanExtra("state", false);
            UIUtils.toast(getActivity(), isNoteClear ? getString(R.string.tip_note_clear_success) :
                    getString(R.string.tip_note_save_success));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resyncs on every resume, and skips the sync while the ids are still unknown.
        if (!CollectionUtils.isEmpty(getQuestionIds())) {
            questionCollectSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
            questionMetaSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
        }

        // 设置屏幕常亮
        UIUtils.setScreenOnFlag(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 清除屏幕常亮
        UIUtils.clearScreenOnFlag(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The meta dump runs on the single-thread pool, so it stays off the UI thread even though
        // the activity is being destroyed.
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                getQuestionLogic().dumpQuestionMeta();
            }
        });
    }

    protected boolean isQuestionCollected(int questionArrayIndex) {
        int questionId = getQuestionId(questionArrayIndex);
        // Reads the collection flag through the question logic's tryToGetCollect for this course
        // and question id.
        return getQuestionLogic().tryToGetCollect(getCourseId(), questionId);
    }

    protected void collectOrUnCollectQuestion(boolean collect) {
        // Always acts on the page the pager currently shows.
        int currentQuestionId = getQuestionId(viewPager().getCurrentItem());
        if (collect) {
            getQuestionLogic().collectQuestion(this, getCourseId(), currentQuestionId);
        } else {
            getQuestionLogic().unCollectQuestion(this, getCourseId(), currentQuestionId);
        }
    }

    protected int getQuestionId(int arrayIndex) {
        // Returns 0 until a prefetcher exists.
        return solutionPrefetcher == null ? 0 : solutionPrefetcher.getId(arrayIndex);
    }

    protected boolean isOptional(int arrayIndex) {
        return false;
    }

    /**
     * By default the array index is the question index; subclasses override this to map between
     * them.
     */
    protected int getQuestionIndex(int arrayIndex) {
        return arrayIndex;
    }

    protected int getCurrentArrayIndex() {
        return viewPager().getCurrentItem();
    }

    protected void onLoaded() {
        // Does nothing with a null or empty id list, so no adapter is set in that case.
        if (!CollectionUtils.isEmpty(getQuestionIds())) {
            renderSolutionBar();

            questionCollectSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
            questionMetaSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);
            noteSyncer.checkSync(getCourseId(), getQuestionIds(), mContextDelegate);

            // The adapter's page count comes from the prefetcher's size, not from questionIds.
            viewPager().setAdapter(new InnerAdapter());
            viewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(final int position) {
                    onViewPageSelected(position);
                }
            });

            // Checks for a tip on page 0 once the pager is first set up.
            showTipIfNeeded(0);
        }
    }

    protected void onViewPageSelected(final int position) {
        showTipIfNeeded(position);
        renderSolutionBar();
        // 选中页面后预取该页的解析
        viewPager().post(new Runnable() {
            @Override
            public void run() {
                try {
                    solutionPrefetcher.prefetch(position);
                } catch (Throwable e) {
                    L.e(this, e);
                }
            }
        });
    }

    /**
     * 初始显示的题目，默认是第1道题
     */
    protected int getInitArrayIndex() {
        return 0;
    }

    protected int[] getQuestionIds() {
        // Falls back to the prefetcher's ids only while the cache is null, so the first non-null
        // answer is kept.
        if (questionIds == null) {
            questionIds = solutionPrefetcher == null ? null : solutionPrefetcher.getAllId();
        }
        return questionIds;
    }

    protected ViewPager viewPager() {
        return (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds the two actions that onBroadcast handles on top of those from super.
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", this)
                .addReceiver("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            // Reacts only when the cancelled dialog is this activity's loading dialog; it then
            // cancels pending requests and closes the activity.
            if (broadcast.match(this, SolutionActivity.LoadingSolutionDialog.class)) {
                cancelRequests();
                finish();
            }
        } else if (intent.getAction().equals("update.collect")) {
            renderSolutionBar();
        } else {
            super.onBroadcast(intent);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // 底部浮动提示相关
    private ViewGroup containerTip() {
        return (ViewGroup) findViewById(R.id.container_tip);
    }

    private void prepareContainerTip() {
        // Creates the tip container only once, as a full-size FrameLayout inside container_root.
        if (findViewById(R.id.container_tip) == null) {
            ViewGroup content = (ViewGroup) findViewById(R.id.container_root);
            FrameLayout tipContainer = new FrameLayout(this);
            tipContainer.setId(R.id.container_tip);
            content.addView(tipContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Hook for subclasses, called for page 0 after loading and then on every page selection; it
     * does nothing by default.
     */
    protected void showTipIfNeeded(int position) {
    }

    protected void showPopupTip(PopupTipFragment popupTipFragment) {
        prepareContainerTip();

        // Wires the tip delegate before the add, so the attach animation and back handling are in
        // place when the fragment attaches.
        tipFragmentDelegate.delegate(popupTipFragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container_tip, popupTipFragment, PopupTipFragment.class.getSimpleName());
        // commitAllowingStateLoss lets the tip be added even after the activity state has been
        // saved.
        ft.commitAllowingStateLoss();
    }

    // END: 底部浮动提示相关
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void applyTheme() {
        super.applyTheme();
        ViewPager viewPager = viewPager();
        getThemePlugin().applyBackgroundColor(viewPager, R.color.bg_window);
    }

    // solution 解析的收起相关
    // 用户可以手工展开解析
    private void setSolutionCollapse(int questionsArrayIndex, boolean collapse) {
        Map<Integer, Boolean> collapseStatus = getSolutionCollapseStatus();
        // The request is ignored while the ids are unknown, because the map cannot be built yet.
        if (collapseStatus != null) {
            collapseStatus.put(getQuestionId(questionsArrayIndex), collapse);
        }
    }

    private boolean isSolutionCollapse(int questionsArrayIndex) {
        boolean collapse;
        Map<Integer, Boolean> collapseStatus;

        collapseStatus = getSolutionCollapseStatus();
        // Without ids this falls back to isSolutionInitCollapse; with ids, a question missing from
        // the map counts as expanded. For example, an id absent from the map gives false.
        if (collapseStatus == null) {
            collapse = isSolutionInitCollapse();
        } else {
            Boolean collapseStatusOfThisQuestion = collapseStatus.
                    get(getQuestionId(questionsArrayIndex));
            collapse = collapseStatusOfThisQuestion != null && collapseStatusOfThisQuestion;
        }

        return collapse;
    }

    private Map<Integer, Boolean> getSolutionCollapseStatus() {
        // Built once, seeding every id with the initial collapse value; duplicate ids share a
        // single entry.
        if (solutionCollapseStatus == null) {
            if (getQuestionIds() == null) {
                return null;
            }
            boolean initCollapse = isSolutionInitCollapse();
            int[] questionIds = getQuestionIds();
            solutionCollapseStatus = new HashMap<Integer, Boolean>();
            for (int i = 0; i < questionIds.length; i++) {
                solutionCollapseStatus.put(questionIds[i], initCollapse);
            }
        }

        return solutionCollapseStatus;
    }
    // END: solution 解析的收起相关

    protected boolean showQuestionSource() {
        return true;
    }

    protected abstract QuestionPanel.Mode getQuestionPanelMode(int questionArrayIndex);

    protected abstract String getQuestionTitle();

    protected abstract String getStatPage();

    protected abstract int getTotalQuestionIndexCount();

    protected abstract UserAnswer getUserAnswer(int questionArrayIndex);

    protected abstract boolean isSolutionIndependentWithExercise();

    protected abstract boolean isSolutionInitCollapse();

    protected abstract boolean showShortSource();

    protected abstract boolean showUserAnswer();

    protected abstract boolean needShuffleOption();


    /**
     * 批量加载所有题目相关的东西
     *
     * @see #loadData()
     */
    protected abstract int[] prepareData(Bundle savedInstanceState);

    /**
     * 判断所有需要的东西都加载完并且就绪了,所有loader都不需要再加载了
     */
    protected boolean isDataAllPrepared() {
        // The data counts as ready as soon as an id list exists, even an empty one.
        return getQuestionIds() != null;
    }

    /**
     * @see #prepareData(Bundle)
     */
    protected abstract int[] loadData() throws RequestAbortedException, ApiException;

    /**
     * 刷新solution bar
     */
    protected abstract void renderSolutionBar();

    protected String getQuestionEmptyTip() {
        return getString(R.string.tip_quesitons_empty);
    }

    protected Exercise getExercise() {
        // Returns null by default; subclasses that have an exercise override this.
        return null;
    }

    /**
     * 用户答案是否能被取到，且可靠，决定是否从getUserAnswer(int)中获取用户答案，默认返回false
     */
    protected boolean isUserAnswerReliable() {
        return false;
    }

    /**
     * Builds one UniSolutionFragment per pager position, passing the position as the "arrayIndex"
     * argument.
     */
    protected class InnerAdapter extends FbFragmentPagerAdapter {

        public InnerAdapter() {
            super(BaseSolutionActivity.this.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            UniSolutionFragment uniSolutionFragment = new UniSolutionFragment();
            Bundle b = new Bundle();
            b.putInt("arrayIndex", position);
            uniSolutionFragment.setArguments(b);
            uniSolutionFragment.setDelegate(solutionFragmentDelegate);
            return uniSolutionFragment;
        }

        @Override
        public int getCount() {
            // Dereferences the prefetcher directly, so the adapter must only be set after one
            // exists, as onLoaded does.
            return solutionPrefetcher.size();
        }
    }
}
