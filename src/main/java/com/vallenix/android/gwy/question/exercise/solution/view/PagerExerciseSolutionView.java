/*
 * Shows an exercise's question solutions in a swipeable pager with a toolbar of answer card,
 * favorite, more-menu and PDF download actions. The constructor binds the views and injects the
 * intent's request parameters. loadSolutions must come after it, since it reads both; it wires the
 * toolbar, the activity-scoped view models, the adapter and the page listeners. On each page
 * selection the listeners save the position, show that question's card and, when collecting is
 * supported, rebind the favorite state. QuestionIndexPageListener refreshes the index header while
 * the pager scrolls.
 */
package com.vallenix.android.gwy.question.exercise.solution.view;

import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.question.common.answercard.SolutionAnswerCardFragment;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.vallenix.android.gwy.question.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CardBinder;
import unnamed.CollectViewModel;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ExerciseViewModel2;
import unnamed.FavoriteHelper;
import unnamed.FragmentNavigator;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.PagerPageChangeListener;
import unnamed.PdfDownloader;
import unnamed.PreferenceUtils;
import unnamed.QuestionCardLoader;
import unnamed.Router;
import unnamed.SolutionBrowser;
import unnamed.SolutionIndexModes;
import unnamed.SubjectFilter2;
import unnamed.ThemedPopupBase;
import unnamed.ValueMapper;
import unnamed.ViewUtils;
import androidx.lifecycle.ViewModelProviders;

public class PagerExerciseSolutionView implements SolutionBrowser {

    private final BaseActivity activity;
    /**
     * Created in loadSolutions and used on each page change to bind the favorite icon for the
     * selected question id.
     */
    private CollectViewModel solutionViewModel;

    @BindView(R.id.question_bar_download)
    View barDownload;
    @BindView(R.id.question_bar_answercard)
    ImageView answerCardView;
    @BindView(R.id.question_bar_favorite)
    ImageView favoriteView;
    @BindView(R.id.question_bar_more)
    ImageView moreView;

    @BindView(R.id.solution_bar)
    View solutionBarView;

    @BindView(R.id.solution_view_pager)
    ViewPager viewPager;
    @BindView(R.id.question_index)
    QuestionIndexView questionIndex;

    /**
     * These four flags are filled from the intent extras by Router.injectBundle in the
     * constructor; from only decides the second argument passed to the card loader.
     */
    @RequestParam
    boolean onlyError;
    @RequestParam
    boolean hideSolution;
    @RequestParam
    int from;
    @RequestParam
    boolean supportTxyVideo;

    /**
     * Both are created in loadSolutions and used by showQuestionCard, so no card can be shown
     * before loadSolutions has run.
     */
    private QuestionCardLoader questionViewModel;
    private CardBinder solutionBarHelper;

    public PagerExerciseSolutionView(BaseActivity activity) {
        this.activity = activity;
        ButterKnife.bind(this, activity);
        Router.getInstance().injectBundle(activity.getIntent().getExtras(), this);
    }

    @Override
    public void loadSolutions(String exType, ExerciseViewModel2 viewModel, int index, List<Long> ids) {
        // The download bar is hidden here and shown again by setupDownloadBar only for exercise
        // types in the solution list; the answer card stays disabled until its click listener is
        // set.
        barDownload.setVisibility(View.GONE);
        answerCardView.setEnabled(false);
        favoriteView.setEnabled(false);

        ViewUtils.setVisible(favoriteView, SubjectFilter2.isAllowed(exType));

        Exercise exercise = viewModel.getExercise();
        long exId = exercise.getId();
        // Collecting needs an allowed exercise type and either no sheet or a sheet type that is
        // not blocked. The setVisible right after overrides the one above, so an allowed type with
        // a blocked sheet type ends up hidden.
        boolean supportCollect = (exercise.sheet == null || SubjectFilter2.isNotBlockedType(exercise.sheet.type)) &&
                SubjectFilter2.isAllowed(exType);
        ViewUtils.setVisible(favoriteView, supportCollect);
        // Taken from the activity's ViewModel store, so the same instance survives configuration
        // changes and is shared with anything else in this activity that asks for
        // CollectViewModel.
        solutionViewModel = ViewModelProviders.of(activity).get(CollectViewModel.class);
        solutionViewModel.setApiPrefix(exType);
        solutionViewModel.setKeys(ids);
        answerCardView.setOnClickListener(this::onAnswerCardClick);
        answerCardView.setEnabled(true);
        moreView.setOnClickListener(this::onMoreClick);

        setupDownloadBar(exType, viewModel);
        questionViewModel = ViewModelProviders.of(activity).get(QuestionCardLoader.class);
        questionViewModel.load(exType, from == 22? 5 : 1, Arrays.asList(1, 2), viewModel);
        solutionBarHelper = new CardBinder(activity, activity.findViewById(android.R.id.content), exType,
                exId, 3);
        SolutionPagerAdapter adapter = new SolutionPagerAdapter(activity.getSupportFragmentManager(), exType, ids,
                exercise.sheet, supportTxyVideo, hideSolution);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so neighbouring solutions are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));
        boolean support = supportCollect;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the selected position under a key built from type, exercise id and
                // onlyError, so error-only browsing keeps its own saved position.
                PreferenceUtils.putValue("module_gwy_question", SolutionBrowser.buildBrowseKey(exType, exId, onlyError),
                        position);
                if (support) {
                    FavoriteHelper.bindFavorite(solutionViewModel, favoriteView, ids.get(position), activity);
                }
                showQuestionCard(ids.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The three mappers turn a pager position into the header title, the question label and
        // the answer mode, each by looking up the id at that position.
        QuestionIndexPageListener listener = new QuestionIndexPageListener(questionIndex, viewModel.getQuestionCount(),
                integer -> getSheetTitle(exercise, ids, viewModel, integer),
                integer -> getQuestionLabelId(viewModel, ids, integer),
                integer -> getIndexMode(ids, viewModel, integer));
        viewPager.addOnPageChangeListener(listener);
        listener.onPageSelected(index);

        // ViewPager does not report onPageSelected when the requested item is already current, so
        // position 0 gets its card and favorite bound by hand. Any other index goes through
        // setCurrentItem and the listener above.
        if (index == 0 && CollectionUtils2.isNotEmpty(ids)) {
            showQuestionCard(ids.get(0));
            if (supportCollect) {
                FavoriteHelper.bindFavorite(solutionViewModel, favoriteView, ids.get(0), activity);
            }
        } else {
            this.viewPager.setCurrentItem(index);
        }
    }

    private void onAnswerCardClick(View v) {
        FragmentNavigator.showFragment(activity.getSupportFragmentManager(),
                SolutionAnswerCardFragment.newInstance(onlyError), android.R.id.content, 0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMoreClick(View v) {
        ThemedPopupBase.SolutionMoreMenu solutionMoreMenu = new ThemedPopupBase.SolutionMoreMenu();
        solutionMoreMenu.showMenu(activity).showAsDropDown(moreView, 0, DensityUtils2.dp2px(6.0F));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses the sheet name when a sheet with a non-empty name exists, otherwise the source of the
     * solution at that position.
     */
    private static String getSheetTitle(Exercise exercise, List<Long> ids, ExerciseViewModel2 viewModel,
                                        Integer integer) {
        return exercise.getSheet() != null && CollectionUtils2.isNotEmpty(exercise.getSheet().getName()) ? exercise.getSheet()
                .getName() : viewModel.getSolution(ids.get(integer)).source;
    }

    private static Integer getQuestionLabelId(ExerciseViewModel2 viewModel, List<Long> ids, Integer integer) {
        return viewModel.indexOf(ids.get(integer));
    }

    /**
     * A question with no recorded user answer passes null as the answer to SolutionIndexModes.
     */
    private static QuestionIndexView.Mode getIndexMode(List<Long> ids, ExerciseViewModel2 viewModel, Integer integer) {
        Long id = ids.get(integer);
        Solution solution = viewModel.getSolution(id);
        UserAnswer userAnswer = viewModel.getUserAnswer(id);
        return SolutionIndexModes.getIndexMode(solution, userAnswer != null ? userAnswer.answer : null);
    }

    /**
     * Out-of-range page numbers are ignored: with 10 questions, -1 or 10 leaves the pager where it
     * is.
     */
    @Override
    public void onPageChanged(int pageNum) {
        if (pageNum >= 0 && pageNum < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(pageNum);
        }
    }

    /**
     * Returns the position of the current page, not the number of pages.
     */
    @Override
    public int getCount() {
        return viewPager.getCurrentItem();
    }

    /**
     * A cached card is applied at once. Otherwise an observer tied to the activity's lifecycle is
     * registered and a single fetch is started, and updateCard applies the card when it arrives.
     */
    private void showQuestionCard(long id) {
        if (questionViewModel.getValue(id) != null) {
            solutionBarHelper.updateEntry(id, questionViewModel.getValue(id));
        } else {
            questionViewModel.getLiveData(id).observe(activity, card -> updateCard(id, card));
            questionViewModel.requestOne(id);
        }
    }

    private void updateCard(long id, QuestionCard questionCard) {
        solutionBarHelper.updateEntry(id, questionCard);
    }

    private void setupDownloadBar(String exType, ExerciseViewModel2 viewModel) {
        barDownload.setOnClickListener(v -> onDownloadClick(viewModel, exType, v));
        ViewUtils.setVisible(barDownload, SubjectFilter2.isInSolutionList(exType));
    }

    /**
     * Reads exercise.sheet.name without a null check, so the download path relies on the exercise
     * having a sheet.
     */
    private void onDownloadClick(ExerciseViewModel2 viewModel, String exType, View v) {
        Exercise exercise = viewModel.getExercise();
        PdfInfo.ExercisePdfInfo exercisePdfInfo = PdfInfo.ExercisePdfInfo
                .createExerciseSolutionInfo(exType, exercise.getId(), exercise.sheet.name);
        PdfDownloader.download(activity, exercisePdfInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    static class SolutionPagerAdapter extends FragmentStatePagerAdapter {

        String exerciseType;
        List<Long> questionIds = new ArrayList();
        boolean supportTxyVideo;
        private final Sheet sheet;
        private final boolean hideSolution;

        public SolutionPagerAdapter(FragmentManager fm, String exerciseType, List<Long> questionIds,
                                    Sheet sheet, boolean supportTxyVideo, boolean hideSolution) {
            super(fm);
            this.exerciseType = exerciseType;
            this.sheet = sheet;
            this.supportTxyVideo = supportTxyVideo;
            this.hideSolution = hideSolution;
            // Null or empty ids keep the empty default list, so getCount is 0 and getItem is never
            // asked for a page.
            if (!CollectionUtils2.isEmpty(questionIds)) {
                this.questionIds = questionIds;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // A null sheet gives no sheet name, and its type counts as allowed.
            BaseSolutionFragment fragment = BaseSolutionFragment.newInstance(exerciseType,
                    questionIds.get(position), sheet != null ? sheet.name : null, supportTxyVideo, hideSolution);
            // Mode 4 is set only when the exercise type is banned or the sheet's type is a blocked
            // question; otherwise the fragment keeps its default modes.
            if (!SubjectFilter2.isNotBanned(exerciseType)
                    || (sheet != null && !SubjectFilter2.isNotBlockedQuestion(sheet.type))) {
                List<Integer> list = new ArrayList<>();
                list.add(4);
                fragment.setModes(list);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return questionIds.size();
        }

        /**
         * Returning null means the adapter saves no fragment state, so after a restore each page
         * is built again through getItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }


    /**
     * Refreshes the question index header from the pager position using the three injected
     * mappers, and only scrolling triggers it.
     */
    public static class QuestionIndexPageListener implements ViewPager.OnPageChangeListener {
        private final QuestionIndexView questionIndex;
        /**
         * Forwarded unchanged to showIndex; loadSolutions passes the question count here.
         */
        private final int sheetIndex;
        private final ValueMapper<Integer, String> titleProvider;
        private final ValueMapper<Integer, Integer> indexProvider;
        private final ValueMapper<Integer, QuestionIndexView.Mode> modeProvider;

        public QuestionIndexPageListener(QuestionIndexView questionIndex, int sheetIndex, ValueMapper<Integer, String> titleProvider, ValueMapper<Integer, Integer> indexProvider, ValueMapper<Integer, QuestionIndexView.Mode> modeProvider) {
            this.questionIndex = questionIndex;
            this.sheetIndex = sheetIndex;
            this.titleProvider = titleProvider;
            this.indexProvider = indexProvider;
            this.modeProvider = modeProvider;
        }

        /**
         * onPageScrolled fires repeatedly during a drag with the leftmost visible position, so the
         * header follows the swipe before the page settles.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateIndex(position);
        }

        private void updateIndex(int position) {
            // A null indexProvider falls back to the raw pager position.
            Integer apply = indexProvider == null ? position: indexProvider.apply(position);
            questionIndex.showIndex(titleProvider.apply(position), sheetIndex, apply,
                    modeProvider.apply(position));
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
