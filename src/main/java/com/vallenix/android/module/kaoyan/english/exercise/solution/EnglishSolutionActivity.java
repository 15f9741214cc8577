/*
 * Shows the solutions of a finished English exercise as pages in a ViewPager, one page per
 * question suite, together with an answer card, favorite, PDF download and a per-question card
 * panel. The activity finishes early when ExerciseLauncher.launchSolution returns true. Otherwise
 * the exercise is either already in ExerciseSolutionViewModel or loaded behind a dialog, and only
 * then does setupContent wire the view models, the adapter and the starting index. Pages report
 * the global question index through the view model's page state; the activity observes it to save
 * the position, rebind favorite and load that question's card. The view binding lays out the bar
 * views and pager, and the writing fragment shows one single-question writing suite.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.question.common.answercard.SolutionAnswerCardFragment;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.BroadcastRegistry;
import unnamed.CardBinder;
import unnamed.CollectViewModel;
import unnamed.ExerciseData;
import unnamed.ExerciseDataSource;
import unnamed.ExerciseDataSourceOwner;
import unnamed.ExerciseLauncher;
import unnamed.ExerciseLimitViewModel;
import unnamed.ExerciseSolutionViewModel;
import unnamed.EventTracker;
import unnamed.FavoriteHelper;
import unnamed.FragmentNavigator;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.LoadStateViewModel;
import unnamed.MemberStateCache;
import unnamed.ModuleDescViewModel;
import unnamed.NoteViewModel;
import unnamed.PageKeepingPagerAdapter;
import unnamed.PageTracker;
import unnamed.PagerPageChangeListener;
import unnamed.PdfDownloader;
import unnamed.PreferenceUtils;
import unnamed.QuestionCardLoader;
import unnamed.QuestionEpisodeLoader;
import unnamed.QuestionSuiteBuilder;
import unnamed.QuestionTypes2;
import unnamed.QuestionUtils;
import unnamed.SubjectFilter2;
import unnamed.ThemedPopupBase;
import unnamed.UbbMarkController;
import unnamed.UbbSelectionListener;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;
import unnamed.WindowUtils;
import unnamed.WordLookup;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.AnswerProvider;

/**
 * Serves as the ExerciseDataSourceOwner for its fragments, and hands them the same
 * ExerciseSolutionViewModel as data source, answer provider and exercise data.
 */
public class EnglishSolutionActivity extends BaseActivity implements ExerciseDataSourceOwner {

    /**
     * Distance limit for a tap, taken from DensityUtils2.dp(3.0F); a pointer that moves this far
     * or more between down and up is not a tap.
     */
    private static final int tapSlop = DensityUtils2.dp(3.0F);

    private SolutionPagerAdapter pagerAdapter;

    /**
     * Global question index to open at; -1 means none was requested, so the saved position or 0 is
     * used. Event logging and setupContent both read it.
     */
    @RequestParam(alternate = "gotoIndex")
    protected int index = -1;

    @RequestParam
    boolean hideSolution;

    @RequestParam
    protected boolean onlyError;
    @PathVariable
    protected String tiCourse;
    @PathVariable
    protected long exerciseId;
    @RequestParam
    int from;
    @RequestParam
    String token;
    @RequestParam
    boolean supportTxyVideo;

    @BindView(R.id.question_bar_answercard)
    ImageView answerCardView;

    @BindView(R.id.question_bar_download)
    View barDownload;

    @BindView(R.id.question_bar_favorite)
    ImageView favoriteView;

    @BindView(R.id.question_bar_more)
    ImageView moreView;
    @BindView(R.id.solution_view_pager)
    ViewPager viewPager;
    QuestionEpisodeLoader cacheViewModel;
    CollectViewModel favoriteViewModel;
    NoteViewModel questionViewModel;
    ExerciseSolutionViewModel viewModel;
    ExerciseLimitViewModel extraViewModel;
    MemberStateCache noteViewModel;
    QuestionCardLoader cardViewModel;

    LoadStateViewModel wordDetailViewModel;

    private CardBinder cardPresenter;

    @Override
    public ExerciseData getExerciseData() {
        return getDataSource2();
    }

    /**
     * Time and raw screen position of the last ACTION_DOWN; dispatchTouchEvent compares the
     * matching ACTION_UP against them.
     */
    private long touchDownTime;
    private float[] touchDownPos = new float[2];

    /**
     * 短按时移除完全显示在屏幕内的考点提示气泡
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are used so the distance is measured in screen space, the same space
        // getLocationOnScreen uses below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            touchDownPos[0] = ev.getRawX();
            touchDownPos[1] = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getRawX() - touchDownPos[0];
            float dy = ev.getRawY() - touchDownPos[1];
            // Example: down and up 120 ms apart with dx = 1 and dy = 1 gives a distance of about
            // 1.41, which counts as a tap only if that is below tapSlop. Either a slower press or
            // a larger move leaves the bubble in place.
            if (System.currentTimeMillis() - touchDownTime < 200
                    && Math.sqrt(dx * dx + dy * dy) < tapSlop) {
                FrameLayout contentParent = (FrameLayout) findViewById(R.id.keypoint_tip_container);
                View imageKeyPoint = findViewById(R.id.keypoint_tip_img);
                View triangleKeyPoint = findViewById(R.id.keypoint_tip_triangle);
                // If any of the three bubble views is not in the hierarchy, there is nothing to
                // remove and the event is simply passed on.
                if (contentParent == null || imageKeyPoint == null || triangleKeyPoint == null) {
                    return super.dispatchTouchEvent(ev);
                }
                int location[] = {0, 0};
                imageKeyPoint.getLocationOnScreen(location);
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // The bubble stays when its top is at or above y = 0, or its bottom reaches the
                // screen height. Only a bubble lying fully inside the screen has its image and
                // triangle removed together.
                if (location[1] <= 0 || location[1] + imageKeyPoint.getHeight() >= screenHeight) {
                    // 气泡未完全显示在屏幕内时保留
                } else {
                    contentParent.removeView(imageKeyPoint);
                    contentParent.removeView(triangleKeyPoint);
                }
            }
        }
        // The event is always dispatched afterwards, so the tap that dismisses the bubble still
        // reaches the views under it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return com.vallenix.android.module.kaoyan.english.exercise.R.layout.kaoyan_english_exercise_solution_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any exercise is loaded, so null is passed for it. A true result means this
        // activity is not used, and it finishes before any view model or listener is set up.
        boolean animRunning = ExerciseLauncher.launchSolution(this, tiCourse, null, exerciseId, onlyError, index, from, token, supportTxyVideo, hideSolution);
        if (animRunning) {
            finish();
            return;
        }
        // Download stays hidden, and answer card and favorite stay disabled, until setupContent
        // has an exercise. Favorite visibility is first set from the course alone.
        barDownload.setVisibility(View.GONE);
        answerCardView.setEnabled(false);
        favoriteView.setEnabled(false);
        ViewUtils.setVisible(favoriteView, SubjectFilter2.isAllowed(tiCourse));
        ViewModelProviders.of(this).get(ModuleDescViewModel.class).loadModuleDescs(tiCourse);

        cacheViewModel = ViewModelProviders.of(this).get(QuestionEpisodeLoader.class);
        questionViewModel = ViewModelProviders.of(getSelf()).get(tiCourse, NoteViewModel.class);
        viewModel = createViewModel();
        // An exercise already held by the view model lets content be built at once. Otherwise a
        // cancellable dialog is shown, whose cancel finishes the activity, and the load result
        // arrives through the index LiveData.
        if (viewModel.getExercise() != null) {
            setupContent();
        } else {
            getDialogManager().show(this, "", new BaseDialog.DialogListener() {
                @Override
                public void onCancel() {
                    EnglishSolutionActivity.this.finish();
                }
            });
            // The observer is registered before loadExercise so the result is not missed.
            viewModel.getIndexLiveData().observe(this, this::handleLoadResult);
            viewModel.loadExercise();
        }
        wordDetailViewModel = ViewModelProviders.of(getSelf()).get(LoadStateViewModel.class);

        WordLookup.bindWordClickToContent(this, tiCourse, this::createUbbDelegate);

        PageTracker.addCurrentPageExtra("course", getTag());
        PageTracker.addCurrentPageExtra("exercise_id", exerciseId);
        // Logged label: a requested index gives "题号". With no index, onlyError picks "错题解析" over
        // "全部解析".
        EventTracker.logEvent(10013019L, index < 0 ? (onlyError ? "错题解析" : "全部解析") : "题号");
    }


    /**
     * A null value is ignored. Exactly 1 builds the content and closes the loading dialog. Any
     * other value shows a failure toast and finishes.
     */
    private void handleLoadResult(Object resultObj) {
        if (resultObj == null) {
            return;
        }
        int result = (int) resultObj;
        if (1 == result) {
            setupContent();
            getDialogManager().dismiss();
        } else {
            ToastUtils.showShort(R.string.load_data_fail);
            finish();
        }
    }

    /**
     * A view using UbbMarkController gets a new UbbSelectionListener built on the controller's
     * mark source. A view that already has a UbbSelectionListener keeps it. Any other delegate
     * yields null.
     */
    private UbbView.SelectionDelegate createUbbDelegate(UbbView ubbView) {
        if (ubbView.getDelegate() instanceof UbbMarkController) {
            return new UbbSelectionListener(this, tiCourse,
                    ((UbbMarkController) ubbView.getDelegate()).getMarkSource());
        } else if (ubbView.getDelegate() instanceof UbbSelectionListener) {
            return ubbView.getDelegate();
        }
        return null;
    }

    protected ExerciseSolutionViewModel createViewModel() {
        return ViewModelProviders.of(this, new ExerciseSolutionViewModel.ExerciseViewModelFactory(tiCourse, exerciseId, token))
                .get(ExerciseSolutionViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2000 reloads one question's note after RESULT_OK with a positive id. 2001
        // refetches the exercise limit and 2002 refreshes the member state, whatever the result
        // code.
        if (2000 == requestCode) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // The extra is read as an int with default 0, so a missing id fails the positive check
            // and nothing is requested.
            long questionId = data.getIntExtra("key.question.id", 0);
            if (questionId > 0) {
                questionViewModel.requestOne(questionId);
            }
        } else if (2001 == requestCode) {
            extraViewModel.fetchExerciseLimit();
        } else if (2002 == requestCode) {
            noteViewModel.requestMemberState(getTag());
        }

    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("WORD_DETAIL_DISMISS", this::onWordDetailDismiss)
                .addReceiver("question.favorite.changed", this::onFavoriteChanged);
    }

    private void onWordDetailDismiss(Intent intent) {
        if ("WORD_DETAIL_DISMISS".equals(intent.getAction())) {
            wordDetailViewModel.getErrorState().setValue(false);
        }
    }

    private void onFavoriteChanged(Intent intent) {
        EventTracker.logEvent(10017016L,
                "course", tiCourse);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        cacheViewModel.clearCache();
        viewModel.reset();
        questionViewModel.clearCache();
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Builds the screen once the exercise exists; it returns early when it does not. Order matters
     * here. Suites are filtered before favorites, notes and the adapter read the question ids. The
     * adapter is set before the start index is applied, and the page state is observed last.
     */
    private void setupContent() {
        if (viewModel.getExercise() == null) {
            return;
        }
        // Checked again now that the exercise is known; a true result finishes the activity here
        // too.
        boolean animRunning = ExerciseLauncher.launchSolution(this, tiCourse, viewModel.getExercise(), exerciseId, onlyError, index, from, token, supportTxyVideo, hideSolution);
        if (animRunning) {
            finish();
            return;
        }
        // Filtering works in place on the view model's suite list, which the pager adapter below
        // is given.
        if (onlyError) {
            filterErrorSuites(viewModel.getQuestionSuites(), viewModel);
        }

        // Without a sheet, favorite depends only on the course. With a sheet, its type must also
        // pass SubjectFilter2.isNotBlockedType.
        boolean supportFavorite = viewModel.getExercise().sheet == null ?
                SubjectFilter2.isAllowed(tiCourse)
                : SubjectFilter2.isNotBlockedType(viewModel.getExercise().sheet.type) && SubjectFilter2.isAllowed(tiCourse);

        ViewUtils.setVisible(favoriteView, supportFavorite);
        favoriteViewModel = ViewModelProviders.of(getSelf()).get(CollectViewModel.class);
        favoriteViewModel.setApiPrefix(getTag());
        favoriteViewModel.setKeys(getQuestionIdList());

        questionViewModel.setApiPrefix(getTag());
        questionViewModel.fetchData(getQuestionIdList());

        extraViewModel = ViewModelProviders.of(this).get(ExerciseLimitViewModel.class);

        noteViewModel = ViewModelProviders.of(this).get(MemberStateCache.class);

        cardViewModel = ViewModelProviders.of(this).get(QuestionCardLoader.class);
        // The second argument is 5 when from is 22, and 1 for every other entry point.
        cardViewModel.load(tiCourse, from == 22 ? 5 :
                1, Arrays.asList(1, 2),
                viewModel);

        cardPresenter = new CardBinder(this, findViewById(android.R.id.content), tiCourse, exerciseId,
                3);

        answerCardView.setOnClickListener(this::onAnswerCardClick);
        answerCardView.setEnabled(true);

        moreView.setOnClickListener(this::onMoreClick);
        setupDownloadBar();

        // The adapter gets the same (possibly filtered) suite list the view model holds, so page
        // positions match suite positions.
        pagerAdapter = new SolutionPagerAdapter(getSupportFragmentManager(), tiCourse,
                viewModel.getQuestionSuites(), viewModel.getExercise().sheet,supportTxyVideo, hideSolution);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));


        // A page index already published by a page takes precedence over the requested index.
        if (getDataSource2().getPageState().getValue() != null) {
            index = getDataSource2().getPageState().getValue();
        }
        if (index < 0) {
            // With no index, the saved position for this user, course, exercise and onlyError mode
            // is used. It is clamped to the last question: a stored 12 with 10 questions becomes
            // 9.
            int value = PreferenceUtils.getValue(
                    "module_gwy_question",
                    getIndexCacheKey(), 0);
            index = value >= getQuestionIdList().size() ?
                    getQuestionIdList().size() - 1 : value;
        }
        /*
            当index = 0 时，viewPager 没有 pageSelected，触发不了 onIndex 的绑定流程
         */
        if (index == 0 && CollectionUtils2.isNotEmpty(getQuestionIdList())) {
            // Binds the first question's card and favorite directly, as onIndexSelected would.
            showQuestionCard(getQuestionIdList().get(0));
            if (supportFavorite) {
                FavoriteHelper.bindFavorite(favoriteViewModel, favoriteView,
                        getQuestionIdList().get(0), getSelf());
            }
        } else {
            setCount(index);
        }
        // Earlier observers are removed first so that repeated setupContent calls do not stack
        // page-state observers on this activity.
        viewModel.getPageState().removeObservers(this);
        viewModel.getPageState().observe(this, (pageIndex) -> onIndexSelected(supportFavorite, pageIndex));
    }

    private void onAnswerCardClick(View view) {
        FragmentNavigator.showFragment(getSupportFragmentManager(),
                SolutionAnswerCardFragment.newInstance(onlyError),
                android.R.id.content, R.anim.pop_in_bottom_up, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMoreClick(View view) {
        new ThemedPopupBase.SolutionMoreMenu()
                .showMenu(getSelf())
                .showAsDropDown(moreView, 0, DensityUtils2.dp(6.0F));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Runs for each page index published by the pages. It saves the index under getIndexCacheKey
     * so the next launch resumes there, then rebinds favorite, if allowed, and the card for that
     * question.
     */
    private void onIndexSelected(boolean supportFavorite, Integer pageIndex) {
        if (pageIndex == null) {
            return;
        }
        PreferenceUtils.putValue(
                "module_gwy_question",
                getIndexCacheKey(), pageIndex);
        if (supportFavorite) {
            FavoriteHelper.bindFavorite(favoriteViewModel, favoriteView,
                    getQuestionIdList().get(pageIndex), getSelf());
        }
        showQuestionCard(getQuestionIdList().get(pageIndex));
    }

    /**
     * A card already loaded is bound at once. Otherwise the question's LiveData is observed before
     * requestOne so the response reaches bindQuestionCard.
     */
    private void showQuestionCard(long questionId) {
        if (cardViewModel.getValue(questionId) != null) {
            cardPresenter.updateEntry(questionId, cardViewModel.getValue(questionId));
        } else {
            cardViewModel.getLiveData(questionId).observe(this,
                    questionCard -> bindQuestionCard(questionId, questionCard));
            cardViewModel.requestOne(questionId);
        }
    }


    private void bindQuestionCard(long questionId, QuestionCard questionCard) {
        cardPresenter.updateEntry(questionId, questionCard);
    }

    /**
     * Sets full screen and a transparent status bar, then clears full screen, in that order, on
     * the window.
     */
    @Override
    public void initStatusBar() {
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.clearFullScreen(getWindow());
    }

    /**
     * With onlyError false, the view model's list is returned as is. Otherwise a new list is
     * built, keeping each id for which isAnswerEqual of the user answer and the solution's
     * correctAnswer returns true. Each call recomputes it.
     */
    @Override
    public List<Long> getQuestionIdList() {
        if (!onlyError) {
            return viewModel.getQuestionIds();
        }
        List<Long> errorQuestionIds = new ArrayList<>();
        for (long questionId : viewModel.getQuestionIds()) {
            boolean isCorrect = SolutionAnswerCardFragment.isAnswerEqual(viewModel.getUserAnswer(questionId),
                    viewModel.getSolution(questionId).correctAnswer);
            if (isCorrect) {
                errorQuestionIds.add(questionId);
            }
        }
        return errorQuestionIds;
    }

    /**
     * Returns the pager's current item, which is a suite position, not a global question index.
     */
    @Override
    public int getCount() {
        return viewPager.getCurrentItem();
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    /**
     * Maps a global question index to a (suite, question-in-suite) pair through findSuiteAt. It
     * then moves the pager to the suite and asks that page to show the question. With suites of 3
     * and 2 questions, index 4 would be suite 1, inner 1.
     */
    @Override
    public void setCount(int position) {
        Pair<Integer, Integer> pair = QuestionSuiteBuilder.findSuiteAt(viewModel.getQuestionSuites(), position);
        viewPager.setCurrentItem(pair.first);
        Fragment fragment = pagerAdapter.getFragment(pair.first);
        if (fragment instanceof BaseEnglishSolutionFragment) {
            ((BaseEnglishSolutionFragment) fragment).setCurrentPage(pair.second);
        } else if (fragment == null) {
            // The page fragment may not exist right after setCurrentItem, so the whole step is
            // retried after the pager's next layout pass via scrollToIndex.
            viewPager.post(() -> scrollToIndex(position));
        }
    }

    private void scrollToIndex(int position) {
        setCount(position);
    }

    /**
     * The click handler captures the exercise at setup time. The bar is shown only for courses
     * SubjectFilter2 lists for solutions.
     */
    private void setupDownloadBar() {
        final Exercise exercise = viewModel.getExercise();
        barDownload.setOnClickListener(v -> onDownloadClick(exercise, v));
        ViewUtils.setVisible(barDownload, SubjectFilter2.isInSolutionList(tiCourse));
    }

    private void onDownloadClick(Exercise exercise, View view) {
        PdfDownloader.download(this,
                PdfInfo.ExercisePdfInfo.createExerciseSolutionInfo(tiCourse, exerciseId,
                        exercise.sheet == null ? "" : exercise.sheet.name));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Builds a key such as "<userId>_<course>_browse.solution.index_exercise_<exerciseId>_false".
     * All-solutions and error-only browsing therefore keep separate saved positions per user.
     */
    private String getIndexCacheKey() {
        return String.format("%s_%s_%s_exercise_%s_%s",
                UserSession.getInstance().getUserId(),
                getTag(),
                "browse.solution.index",
                exerciseId,
                onlyError);
    }

    /**
     * Creates one page per question suite, choosing the fragment by the first question's type.
     */
    public static class SolutionPagerAdapter extends PageKeepingPagerAdapter {
        boolean supportTxyVideo;
        /**
         * Starts empty so getCount is 0 for a null or empty input. A non-empty input list is kept
         * by reference, not copied.
         */
        List<QuestionSuite> suites = new ArrayList<>();
        String course;
        private final Sheet sheet;
        private final boolean hideSolution;

        public SolutionPagerAdapter(FragmentManager fm, String course,
                                    List<QuestionSuite> questionSuites, Sheet sheet,
                                    boolean supportTxyVideo, boolean hideSolution) {
            super(fm);
            this.course = course;
            this.sheet = sheet;
            this.supportTxyVideo = supportTxyVideo;
            this.hideSolution = hideSolution;
            if (!CollectionUtils2.isEmpty(questionSuites)) {
                suites = questionSuites;
            }
        }

        /**
         * Module types 7 and 8 always get the normal fragment. Otherwise a writing-type first
         * question in a suite of exactly one question gets the writing fragment, and anything else
         * gets the normal one. Pages receive only the course and position and read the suite from
         * their owner.
         */
        @Override
        public Fragment getItem(int position) {
            QuestionSuite current = suites.get(position);
            EnglishQuestion englishQuestion = current.getQuestions().get(0);
            int moduleType = QuestionUtils.getModuleType(englishQuestion);
            if (moduleType == 7
                    || moduleType == 8) {
                return EnglishNormalSolutionFragment.newInstance(course, position);
            }
            if (QuestionTypes2.isWritingType(englishQuestion.getType())
                    && current.getQuestionCount() == 1) {
                return EnglishWritingSolutionFragment.newInstance(course, position);
            }
            return EnglishNormalSolutionFragment.newInstance(course, position);
        }

        @Override
        public int getCount() {
            return suites.size();
        }

        /**
         * Returning null means this adapter contributes no saved pager state.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * 移除非错题，并清除空 suite
     */
    private static void filterErrorSuites(List<QuestionSuite> questionSuites, ExerciseSolutionViewModel viewModel) {
        // Both loops run backwards so that removing at j or i does not shift elements not yet
        // visited. A question is removed when isAnswerEqual returns false, and a suite left with
        // no questions is removed as well.
        for (int i = questionSuites.size() - 1; i >= 0; i--) {
            QuestionSuite questionSuite = questionSuites.get(i);
            for (int j = questionSuite.getQuestionCount() - 1; j >= 0; j--) {
                long questionId = questionSuite.getQuestions().get(j).getId();
                boolean isCorrect = SolutionAnswerCardFragment.isAnswerEqual(viewModel.getUserAnswer(questionId),
                        viewModel.getSolution(questionId).correctAnswer);
                if (!isCorrect) {
                    questionSuite.getQuestions().remove(j);
                }
            }
            if (questionSuite.getQuestionCount() == 0) {
                questionSuites.remove(i);
            }
        }
        // 重新计算各 suite 的起始题号
        int totalCount = 0;
        // Start indices are rebuilt as running totals. Suites left with 3, 2 and 4 questions get
        // starts 0, 3 and 5, which findSuiteAt and the pages' published indices rely on.
        for (QuestionSuite questionSuite : questionSuites) {
            questionSuite.startIndexOfTotal = totalCount;
            totalCount += questionSuite.getQuestionCount();
        }
    }

    /**
     * The view model is returned here, by getAnswerProvider and via getExerciseData, so fragments
     * see one shared state.
     */
    @Override
    public ExerciseDataSource getDataSource2() {
        return viewModel;
    }

    @Override
    public AnswerProvider getAnswerProvider() {
        return viewModel;
    }

    @Override
    public String getPageId() {
        return "practice.explanation";
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public boolean isFontScaleEnabled(){
        return true;
    }
}
