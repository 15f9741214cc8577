/*
 * Shows the solution for one search result, parsed from the "search_result" JSON extra in
 * prepareData. When the result is a material question, loadData fetches every question of that
 * material, stores their solutions under the user's quiz and course, and records the searched
 * question's position in initIndex; otherwise only the result's own question id is used. onLoaded
 * then moves the pager to that position. The bar delegate handles back and collect clicks, with
 * the collect state flipped locally before the request is made.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.util.L;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.ListSolutionApi;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.data.SearchResult;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.fragment.PopupImageTipFragment;
import com.vallenix.android.kyzz.fragment.PopupTipFragment;
import com.vallenix.android.kyzz.ui.bar.SearchSolutionBar;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;
import com.vallenix.android.kyzz.util.SearchUtils;

import java.util.List;

public class SearchSolutionActivity extends BaseSolutionActivity {

    @ViewId(R.id.solution_bar)
    private SearchSolutionBar solutionBar;
    private SearchResult searchResult;
    /**
     * Stays 0 for a single question or when the searched id is not among the material's questions.
     */
    private int initIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate field is initialized before this body runs, so it is ready to attach here.
        solutionBarDelegate.delegate(solutionBar);
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();

        // Runs after loadData, so initIndex already points at the searched question.
        viewPager().setCurrentItem(initIndex);
    }

    @Override
    protected void showTipIfNeeded(int arrayIndex) {
        // The material-question tip is shown at most once per stored flag, set right after it is
        // shown; otherwise the base class decides.
        if (searchResult.isMaterialQuestion() && ! getCommonLogic().isMaterialQuestionTipShowed()) {
            PopupTipFragment tipFragment = PopupImageTipFragment
                    .newInstance(R.drawable.tip_material_question);
            showPopupTip(tipFragment);
            getCommonLogic().setMaterialQuestionTipShowed();
        } else {
            super.showTipIfNeeded(arrayIndex);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_solution;
    }

    @Override
    protected int[] prepareData(Bundle savedInstanceState) {
        String json = getIntent().getStringExtra("search_result");
        // If parsing fails, the activity is finished.
        try {
            searchResult = JsonMapper.parseJsonObject(json, SearchResult.class);
        } catch (Exception e) {
            finish();
        }

        return null;
    }

    @Override
    protected int[] loadData() throws RequestAbortedException, ApiException {
        int[] ids;
        // Example: a material with questions 11, 12 and 13, searched from question 12, gives ids
        // {11, 12, 13} and initIndex 1.
        if (searchResult.isMaterialQuestion()) {
            ListSolutionApi api = new ListSolutionApi(searchResult.getCourseId(),
                    searchResult.getMaterialId()){};
            // A blocking call; its request errors propagate through loadData's throws clause.
            List<QuestionWithSolution> result = api.syncCall(this);
            int quizId = getUserLogic().getUserQuizId();
            getDataSource().getDbStore().getSolutionTable().set(quizId, getCourseId(),
                    result.toArray(new QuestionWithSolution[result.size()]));
            ids = new int[result.size()];
            for (int i = 0; i < result.size(); i++) {
                ids[i] = result.get(i).getId();
                if (ids[i] == searchResult.getQuestionId()) {
                    initIndex = i;
                }
            }
        } else {
            ids = new int[]{ searchResult.getQuestionId() };
        }

        return ids;
    }

    /**
     * Search results always open in solution mode, with no user answer, no short source and no
     * option shuffling.
     */
    @Override
    protected QuestionPanel.Mode getQuestionPanelMode(int arrayIndex) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected boolean isSolutionInitCollapse() {
        return false;
    }

    @Override
    protected boolean showUserAnswer() {
        return false;
    }

    @Override
    protected UserAnswer getUserAnswer(int arrayIndex) {
        return null;
    }

    @Override
    protected boolean showShortSource() {
        return false;
    }

    @Override
    protected boolean isSolutionIndependentWithExercise() {
        return true;
    }

    @Override
    protected void renderSolutionBar() {
        solutionBar.render(isQuestionCollected(getCurrentItem()));
    }

    @Override
    protected boolean isUserAnswerReliable() {
        return true;
    }

    /**
     * Uses the current page's prefetched solution source, normalized; on a request error it logs
     * and returns an empty title.
     */
    @Override
    protected String getQuestionTitle() {
        try {
            String source = solutionPrefetcher.get(getCurrentItem()).getSource();
            return SearchUtils.normalizeSource(source);
        } catch (RequestAbortedException e) {
            L.e(this, e);
        } catch (ApiException e) {
            L.e(this, e);
        }
        return "";
    }

    @Override
    protected int getTotalQuestionIndexCount() {
        // Counts the ids from loadData: one, or every question of the material.
        return getQuestionIds().length;
    }

    @Override
    protected String getStatPage() {
        return "搜索解析";
    }

    @Override
    protected boolean needShuffleOption() {
        return false;
    }


    private SearchSolutionBar.SearchSolutionBarDelegate solutionBarDelegate = new SearchSolutionBar.SearchSolutionBarDelegate() {
        @Override
        public void onBackClick() {
            getStatistics().logSearchSolutionBarButtonClick("返回");
            onBackPressed();
        }

        @Override
        public void onCollectClick(boolean collected) {
            getStatistics().logSearchSolutionBarButtonClick("收藏");
            // `collected` is the state before the click; a click on an uncollected question
            // renders it as collected and sends a collect.
            collected = !collected;
            solutionBar.render(collected);
            collectOrUnCollectQuestion(collected);
        }

    };

    private int getCurrentItem() {
        return viewPager().getCurrentItem();
    }
}
