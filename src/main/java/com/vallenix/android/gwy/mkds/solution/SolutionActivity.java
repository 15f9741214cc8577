/*
 * Shows the solutions of one mkds exercise as a swipeable pager of question fragments, with an
 * index bar, an answer card, a more menu and an optional PDF download. onCreate builds an
 * ExerciseDataLoader from the route parameters. It then either sets up content at once or shows a
 * cancellable progress dialog and waits for the loader's index LiveData. setupContent wires the
 * toolbar, the pager adapter and page listeners, picks the starting page from gotoIndex or the
 * saved last position, and loads that page's question card. As ExerciseDataHost, the activity
 * hands the loader to fragments and exposes the current page through getCount and setCount.
 */
package com.vallenix.android.gwy.mkds.solution;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.BaseQuestion;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.gwy.mkds.R;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.gwy.question.exercise.solution.view.PagerExerciseSolutionView;
import com.vallenix.android.question.common.answercard.SolutionAnswerCardFragment;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.ExerciseDataHost;
import unnamed.ExerciseData;
import unnamed.AnswerProvider;
import unnamed.QuestionCardLoader;
import unnamed.CardBinder;
import unnamed.PdfDownloader;
import unnamed.SolutionIndexModes;
import unnamed.SolutionItem;
import unnamed.SolutionStatisticsItem;
import unnamed.QuestionAnalytics;
import unnamed.ThemedPopupBase;
import unnamed.FragmentNavigator;
import unnamed.ViewUtils;
import unnamed.DimenUtils;
import unnamed.PreferenceUtils;
import unnamed.WindowUtils;
import androidx.lifecycle.ViewModelProviders;
import unnamed.UserSession;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.PagerPageChangeListener;
import unnamed.SubjectFilter;
import unnamed.QuestionViewConfig;
import unnamed.ExerciseDataLoader;

public class SolutionActivity extends BaseActivity implements ExerciseDataHost {

    @RequestParam
    long provinceId;

    @RequestParam
    String token;

    @PathVariable
    long mkdsId;

    @PathVariable
    String tiCourse;

    @RequestParam
    boolean onlyError;

    @RequestParam
    boolean isGufen;

    /**
     * A negative value means no explicit target, so setupContent falls back to the position saved
     * under getLastIndexKey.
     */
    @RequestParam
    int gotoIndex = -1;

    @BindView(R.id.question_bar_download)
    View barDownload;
    @BindView(R.id.question_bar_answercard)
    ImageView answerCardView;
    @BindView(R.id.question_bar_favorite)
    ImageView favoriteView;
    @BindView(R.id.question_bar_more)
    ImageView moreView;

    @BindView(R.id.solution_view_pager)
    ViewPager viewPager;
    @BindView(R.id.question_index)
    QuestionIndexView questionIndex;


    private ExerciseDataLoader solutionData;
    private QuestionCardLoader cardViewModel;
    private CardBinder cardBinder;

    @Override
    public int getLayoutResId() {
        return R.layout.solution_activity;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.initStatusBar(getWindow());
        super.initStatusBar();
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buttons start hidden; setupContent shows download again only for allowed subjects,
        // and favorite stays hidden.
        barDownload.setVisibility(View.GONE);
        favoriteView.setVisibility(View.GONE);

        solutionData = new ExerciseDataLoader(tiCourse, mkdsId, provinceId, isGufen, token);
        cardViewModel = ViewModelProviders.of(this).get(QuestionCardLoader.class);

        // When the loader already holds an exercise, content is built synchronously and no
        // progress dialog appears.
        if (solutionData.getExercise() != null) {
            setupContent();
        } else {
            // Cancelling the dialog closes the activity through onLoadCancelled; the observer is
            // attached before loadData starts, and onDataLoaded treats a code of 1 as success.
            getDialogManager().showProgress(this, "", this::onLoadCancelled);
            solutionData.getIndexLiveData().observe(this, this::onDataLoaded);
            solutionData.loadData();
        }
    }

    private void onLoadCancelled(DialogInterface dialog) {
        finish();
    }

    private void onDataLoaded(Integer resultCode) {
        // Any other code shows a load-failure toast and closes the activity.
        if (1 == resultCode) {
            setupContent();
            getDialogManager().dismissProgress();
        } else {
            ToastUtils.showShort(R.string.load_data_fail);
            finish();
        }
    }

    private void setupContent() {
        // This must run first, because loadCard further down uses the cardBinder that
        // initViewModels creates.
        initViewModels();

        ViewUtils.setVisible(barDownload, SubjectFilter.isSubjectAllowed(tiCourse));
        barDownload.setOnClickListener(this::onDownloadClick);
        answerCardView.setOnClickListener(this::onAnswerCardClick);
        moreView.setOnClickListener(this::onMoreClick);
        answerCardView.setEnabled(true);

        SolutionPagerAdapter adapter = new SolutionPagerAdapter(this, tiCourse, mkdsId,
                getQuestionIdList(), solutionData.getExercise().sheet.name, false, false);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection stores the position, so the next visit to the same exercise
                // resumes there, and starts loading that question's card.
                PreferenceUtils.putValue("gwy.mkds", getLastIndexKey(), position);
                loadCard(getQuestionIdList().get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Example: with 10 questions and a saved index of 12, itemToShow is clamped to 9.
        int itemToShow = gotoIndex >= 0 ? gotoIndex : PreferenceUtils.getValue("gwy.mkds", getLastIndexKey(), 0);
        if (itemToShow >= getQuestionIdList().size()) {
            itemToShow = getQuestionIdList().size() - 1;
        }
        // ViewPager reports no page selection when setCurrentItem targets the item it is already
        // on, which is 0 for a fresh adapter, so the first card is loaded by hand here.
        if (itemToShow == 0) {
            loadCard(getQuestionIdList().get(0));
        }

        PagerExerciseSolutionView.QuestionIndexPageListener indexPageListener =
                new PagerExerciseSolutionView.QuestionIndexPageListener(questionIndex, solutionData.getQuestionCount(), this::getSheetName,
                        this::getFavoriteState, this::getIndexMode);
        viewPager.addOnPageChangeListener(indexPageListener);
        // Called directly so the index bar shows the starting page even when setCurrentItem fires
        // no selection event.
        indexPageListener.onPageSelected(itemToShow);
        viewPager.setCurrentItem(itemToShow);

        QuestionAnalytics.initViewModel(this, solutionData.getExercise(), true, this::getQuestion);
        QuestionAnalytics.reportSwipeAnalysis(this, viewPager, tiCourse, itemToShow, getQuestionIdList());
    }

    private void onDownloadClick(View view) {
        PdfDownloader.download(this, PdfInfo.MkdsPdfInfo.createSolutionInfo(tiCourse, mkdsId, solutionData.exerciseId,
                solutionData.runningStatus.dataVersion, solutionData.getExercise().sheet.name));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAnswerCardClick(View view) {
        FragmentNavigator.showFragment(
                getSupportFragmentManager(), SolutionAnswerCardFragment.newInstance(onlyError),
                android.R.id.content, R.anim.pop_in_bottom_up, false);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMoreClick(View view) {
        new ThemedPopupBase.SolutionMoreMenu()
                .showMenu(getSelf())
                .showAsDropDown(moreView, 0, DimenUtils.dpToPx(6));

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The position is ignored; every page shares the one sheet name.
     */
    private String getSheetName(Integer position) {
        return solutionData.getExercise().sheet.name;
    }

    private Integer getFavoriteState(Integer position) {
        Long questionId = getQuestionIdList().get(position);
        return solutionData.indexOfQuestion(questionId);
    }

    private QuestionIndexView.Mode getIndexMode(Integer position) {
        Long questionId = getQuestionIdList().get(position);
        Solution solution = solutionData.getSolution(questionId);
        UserAnswer userAnswer = solutionData.getUserAnswer(questionId);
        // A question with no stored UserAnswer passes a null answer to SolutionIndexModes.
        return SolutionIndexModes.getIndexMode(solution, userAnswer != null ? userAnswer.answer : null);
    }

    private BaseQuestion getQuestion(Long questionId) {
        return solutionData.getSolution(questionId);
    }

    @Override
    public ExerciseData getExerciseData() {
        return solutionData;
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    @Override
    public String getPageId() {
        return "practiceExplanation";
    }

    @Override
    public List<Long> getQuestionIdList() {
        // Without onlyError, the loader's list is returned as is. Otherwise a new list is built on
        // every call, keeping, in the loader's order, the ids whose user answer passes
        // isAnswerEqual against the solution's correct answer.
        if (!onlyError) {
            return solutionData.getQuestionIds();
        }
        List<Long> result = new ArrayList<>();
        for (long questionId : solutionData.getQuestionIds()) {
            UserAnswer userAnswer = solutionData.getUserAnswer(questionId);
            Solution solution = solutionData.getSolution(questionId);
            if (SolutionAnswerCardFragment.isAnswerEqual(userAnswer, solution.correctAnswer)) {
                result.add(questionId);
            }
        }
        return result;
    }

    @Override
    public void setCount(int pageIndex) {
        // setCount and getCount map onto the pager's current item, so setting a value jumps to
        // that page.
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public int getCount() {
        return viewPager.getCurrentItem();
    }

    @Override
    public AnswerProvider getAnswerProvider() {
        return solutionData;
    }

    private void initViewModels() {
        // Starts the card loader with the solution data and creates cardBinder over the activity's
        // content root; loadCard depends on both.
        cardViewModel.load(tiCourse, 2, Arrays.asList(1, 2), solutionData);
        //noinspection ConstantConditions
        cardBinder = new CardBinder(this, findViewById(android.R.id.content), tiCourse, mkdsId, 4);
    }

    private void loadCard(long questionId) {
        // A cached card is bound at once; otherwise an observer binds it when the LiveData emits,
        // and prefetch asks for it.
        if (cardViewModel.getValue(questionId) != null) {
            cardBinder.updateEntry(questionId, cardViewModel.getValue(questionId));
        } else {
            cardViewModel.getLiveData(questionId).observe(this, card -> showCard(questionId, card));
            cardViewModel.prefetch(questionId);
        }
    }

    private void showCard(long questionId, QuestionCard card) {
        cardBinder.updateEntry(questionId, card);
    }

    private String getLastIndexKey() {
        // Combines user id, course tag, a fixed label, mkds id and onlyError. For example, user 7,
        // course gwy, mkds 42 and onlyError false give "7_gwy_solution.last.index_42_false", so
        // filtered and unfiltered views keep separate positions.
        return String.format("%s_%s_%s_%s_%s", UserSession.getInstance().getUserId(),
                getTag(), "solution.last.index", mkdsId, onlyError);
    }

    /**
     * Creates one BaseSolutionFragment per question id, in list order, using the course, sheet
     * name and flags given to the constructor.
     */
    static class SolutionPagerAdapter extends FragmentStatePagerAdapter {

        List<Long> pageIds = new ArrayList<>();

        String tiCourse;
        long mkdsId;
        String sheetName;
        boolean onlyError;
        private FragmentActivity activity;
        private final boolean isGufenMode;

        public SolutionPagerAdapter(FragmentActivity activity, String tiCourse,
                                    long mkdsId, List<Long> pageIds, String sheetName, boolean onlyError, boolean isGufen) {
            super(activity.getSupportFragmentManager());
            this.activity = activity;
            this.tiCourse = tiCourse;
            this.mkdsId = mkdsId;
            this.sheetName = sheetName;
            this.onlyError = onlyError;
            this.isGufenMode = isGufen;
            // When isEmpty reports the list empty, the field keeps its own empty list, so getCount
            // returns 0.
            if (!CollectionUtils2.isEmpty(pageIds)) {
                this.pageIds = pageIds;
            }
        }

        @Override
        public int getCount() {
            return pageIds.size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter itself contributes no saved state.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            BaseSolutionFragment fragment = BaseSolutionFragment.newInstance(
                    tiCourse, pageIds.get(position), sheetName, onlyError, isGufenMode);
            // Each fragment is limited to mode 4 and gets an extra provider under key 5, which
            // adds a statistics item configured with the mkds id.
            fragment.setModes(new ArrayList<Integer>() {{
                add(4);
            }});
            fragment.putExtraProvider(5, new BaseSolutionFragment.SolutionExtraProvider() {
                @Override
                public SolutionItem create(String type, Solution solution, UserAnswer userAnswer) {
                    QuestionViewConfig questionViewConfig = new QuestionViewConfig();
                    questionViewConfig.setJamId(mkdsId);
                    return new SolutionStatisticsItem(activity, activity, questionViewConfig, type, solution, userAnswer,
                            "模考正确率");
                }
            });
            return fragment;
        }
    }
}
