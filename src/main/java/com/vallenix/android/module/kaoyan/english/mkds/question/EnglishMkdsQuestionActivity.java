/*
 * Runs a paged exam screen of question suites on top of QuestionActivity. One
 * QuestionSuiteListSource view model is shared by the pager, the index view and the bottom bar.
 * onCreate and setupPager use viewModel without a null check, so createViewModel must have run
 * before them. Changes to the model's current index flow into updateIndex, which refreshes the
 * index view and then the bottom bar. Jumps from the answer sheet go through setCount, which maps
 * a position to a pager page and an item inside that suite.
 */
package com.vallenix.android.module.kaoyan.english.mkds.question;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenix.android.gwy.mkds.question.QuestionActivity;
import com.vallenix.android.module.kaoyan.english.exercise.base.BaseQuestionSuiteFragment;
import com.vallenix.android.module.kaoyan.english.mkds.R;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ApiResult;
import unnamed.EnglishMkdsPagerAdapter;
import unnamed.ExerciseDataSource2;
import unnamed.ModuleDescViewModel;
import unnamed.QuestionPagerAdapter;
import unnamed.QuestionSuiteData;
import unnamed.QuestionSuiteListSource;
import unnamed.SuiteHolder;
import unnamed.SuiteProvider;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class EnglishMkdsQuestionActivity extends QuestionActivity implements SuiteHolder {

    /**
     * Created lazily in createViewModel and then returned by saveCurrentAnswer, getAnswerSheet and
     * suiteProvider, so all of them share this one instance.
     */
    private QuestionSuiteListSource viewModel;
    /**
     * Kept so updateBottomBar can read the page count and selectSuiteItem can fetch the fragment
     * at a page.
     */
    private QuestionPagerAdapter pagerAdapter;

    @Override
    public ExerciseDataSource2 getAnswerSheet() {
        return saveCurrentAnswer();
    }

    @Override
    public SuiteProvider suiteProvider() {
        return saveCurrentAnswer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar is the base screen's ExerciseBar (bound from the same id), so it is taken as a plain view.
        View actionBar = findViewById(R.id.question_bar);
        if (actionBar != null) {
            actionBar.setFitsSystemWindows(false);
        }

        // Module descriptions for tiCourse are requested on each create and held by the
        // activity-scoped ModuleDescViewModel.
        ViewModelProviders.of(this).get(ModuleDescViewModel.class).loadModuleDescs(tiCourse);

        // The progress dialog appears only when no exercise is loaded yet. A recreated activity
        // whose view model already holds one skips the dialog.
        if (viewModel.getExercise2() == null) {
            getDialogManager().showProgress(this, null);
        }
        viewModel.getStateHolder().observe(this, this::handleLoadResult);
    }

    private void handleLoadResult(ApiResult apiResult) {
        // Any state other than 0 dismisses the progress dialog. State 0 leaves it showing until a
        // later result arrives.
        if(apiResult.getState() != 0) {
            getDialogManager().dismissProgress();
        }
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setStatusBarColor(getWindow(), getResources().getColor(com.vallenix.android.module.kaoyan.english.exercise.R.color.kaoyan_wordbase_panel_bg));
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public void setupPager() {
        super.setupPager();

        // Each change of the model's current index reaches updateIndex through updateTimeBar, and
        // updateIndex then refreshes the bottom bar.
        viewModel.getCurrentIndex().observe(this, this::updateTimeBar);
    }

    private void updateTimeBar(Integer index) {
        updateIndex(questionIndex, viewModel, index);
    }

    @Override
    public void updateBottomBar(int position, boolean isInProgress) {
        // The last page hides every item. A chapter page keeps the answer card and more items,
        // but hides scratch paper and mark.
        boolean isLastPage = position == pagerAdapter.getCount() - 1;
        // With 10 pages, position 9 is the last page and hides all four items. At position 3, if
        // it is a chapter page, only scratch and mark are hidden. Any other position shows all
        // four. isChapterAt is consulted only when the position is not the last page.
        boolean isLastInChapter = !isLastPage && viewModel.getSuiteList().isChapterAt(position);
        boolean showScratchPaper = !isLastPage && !isLastInChapter;

        exerciseBar
                .setItemVisible(R.id.question_bar_scratch, showScratchPaper)
                .setItemVisible(R.id.question_bar_answercard, !isLastPage)
                .setItemVisible(R.id.question_bar_mark, showScratchPaper)
                .setItemVisible(R.id.question_bar_more, !isLastPage);

        exerciseBar.setActive(isInProgress);

        if (showScratchPaper) {
            // The index falls back to 0 while the current-index LiveData is still empty, so the
            // mark button then reflects the first question.
            int index = 0;
            if (saveCurrentAnswer().getCurrentIndex().getValue() != null) {
                index = saveCurrentAnswer().getCurrentIndex().getValue();
            }
            long id = saveCurrentAnswer().getQuestionAt(index).getId();
            // Only a positive id gets its collected state shown on the mark button and a click
            // handler bound to that id.
            if (id > 0) {
                barMark.setSelected(viewModel.isCollected(id));
                exerciseBar.setItemClickListener(R.id.question_bar_mark, (v) -> this.onMarkClick(id, v));
            }
        }
    }

    /**
     * Reads the old flag first, then writes its inverse to the view model and to the button, so
     * the stored state and the button stay in step.
     */
    private void onMarkClick(long questionId, View view) {
        boolean mark = viewModel.isCollected(questionId);
        viewModel.setCollected(questionId, !mark);
        barMark.setSelected(!mark);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void updateIndex(QuestionIndexView questionIndex, ExerciseDataSource2 solution, int index) {
        // The index argument is ignored. What reaches the base class is getChapterCountBefore of
        // the model's current index, where an unset index counts as 0.
        int i = viewModel.getCurrentIndex().getValue() == null ? 0 : viewModel.getCurrentIndex().getValue();
        index = viewModel.getSuiteList().getChapterCountBefore(i);
        updateIndexAndBar(questionIndex, solution, index);
    }

    private void updateIndexAndBar(QuestionIndexView questionIndex, ExerciseDataSource2 solution, int index) {
        super.updateIndex(questionIndex, solution, index);
        // The bar counts as in progress only when the status LiveData holds 20, and a null status
        // counts as not in progress. The bar is keyed to getCurrentIndex(), not to the index
        // shown.
        Integer status = viewModel.getStatusLiveData().getValue();
        updateBottomBar(getCurrentIndex(), status != null && status == 20);
    }


    @Override
    public QuestionSuiteData createViewModel() {
        // Built once and cached. ViewModelProviders also keeps the same QuestionSuiteListSource
        // for this activity, created by its Factory from tiCourse and mkdsId.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this, new QuestionSuiteListSource.Factory(tiCourse, mkdsId)).get(QuestionSuiteListSource.class);
        }
        return viewModel;
    }

    @Override
    public QuestionPagerAdapter createAdapter(QuestionSuiteData suiteData) {
        pagerAdapter = new EnglishMkdsPagerAdapter(getSupportFragmentManager(), tiCourse, suiteData);
        return pagerAdapter;
    }

    /**
     * Returns the shared view model and has no side effects.
     */
    public QuestionSuiteListSource saveCurrentAnswer() {
        return viewModel;
    }

    @Override
    public void goToPage(int position) {
        // Both goToPage and setCount share the same suite lookup.
        setCount(position);
    }

    @Override
    public void setCount(int position) {
        // With no suite at that position, the pager just moves one page forward.
        if (!saveCurrentAnswer().getAnswerSheet().hasQuestion(position)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            return;
        }
        // The answer-sheet position is first turned into a suite index, and selectSuiteItem then
        // turns that into a pager page and an item inside the suite.
        selectSuiteItem(saveCurrentAnswer().getAnswerSheet().getQuestionIndex(position));
        // Posted to the pager's message queue, so the index view refreshes after this call
        // returns, not in the middle of the page switch.
        viewPager.post(() -> updateIndexView(position));
    }

    private void updateIndexView(int index) {
        updateIndexAndBar(questionIndex, viewModel, index);
    }

    private void selectSuiteItem(int suiteIndex) {
        // first is the pager page and second is the item within that suite. For example, (3, 2)
        // moves the pager to page 3 and asks that page's fragment for item 2.
        Pair<Integer, Integer> pair = saveCurrentAnswer().getSuiteList().findQuestionPosition(suiteIndex);
        viewPager.setCurrentItem(pair.first);
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, pair.first);
        // Pages whose fragment is not a BaseQuestionSuiteFragment skip the inner item selection.
        if (fragment instanceof BaseQuestionSuiteFragment) {
            BaseQuestionSuiteFragment base = (BaseQuestionSuiteFragment) fragment;
            base.setCurrentItem(pair.second);
        }
    }
}
