/*
 * Shows the user's wrong-answered questions for one keypoint in solution mode. It reuses the
 * browsing flow of BrowseAnswerSolutionActivity and supplies only what differs: layout, title,
 * filter, statistic labels and flags. A WrongSolutionBar drives the page through
 * solutionBarDelegate, whose handlers log a statistic and then call into the base class. Removing
 * a question calls DeleteErrorQuestionApi; on success it broadcasts a count decrease, then either
 * finishes when that was the last question or drops the entry from userAnswers and
 * solutionPrefetcher at the same index and rebuilds the pager.
 */
package com.vallenix.android.kyzz.activity.question;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.api.DeleteErrorQuestionApi;
import com.vallenix.android.kyzz.broadcast.intent.DecreaseWrongQuestionIntent;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.ui.bar.QuestionBar;
import com.vallenix.android.kyzz.ui.bar.WrongSolutionBar;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;
import com.vallenix.android.kyzz.util.KeypointUtils;

/**
 * 
 * Error question solution activity.
 * 
 */
public class WrongSolutionActivity extends BrowseAnswerSolutionActivity {
    /**
     * Bound by the ViewId annotation to the solution_bar view; its clicks reach
     * solutionBarDelegate once onCreate has wired them.
     */
    @ViewId(R.id.solution_bar)
    private WrongSolutionBar solutionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // solutionBarDelegate is set by a field initializer, so it is already non-null here; from
        // this point every bar click reaches the handlers below.
        solutionBarDelegate.delegate(solutionBar);
    }

    @Override
    protected void onBrowseAgain(boolean needReload) {
        getStatistics().logErrorSolutionBrowseAgainClick();
        super.onBrowseAgain(needReload);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_solution;
    }

    @Override
    protected QuestionPanel.Mode getQuestionPanelMode(int questionIndex) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected String getQuestionTitle() {
        return getKeypoint().getName() + getString(R.string.error_questions);
    }

    @Override
    protected String getBrowseType() {
        return "wrong";
    }

    @Override
    protected void renderSolutionBar() {
        // The bar's collect state follows whichever page the pager currently shows.
        solutionBar.render(isQuestionCollected(viewPager.getCurrentItem()));
    }

    /**
     * Returns a copy one element shorter without the element at index; e.g. length 4 and index 1
     * keep items 0, 2 and 3. It needs 0 <= index < length, and an empty array fails on the
     * negative result size.
     */
    private static UserAnswer[] removeUserAnswer(UserAnswer[] array, int index) {
        UserAnswer[] result = new UserAnswer[array.length - 1];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(array, index + 1, result, index, array.length - (index + 1));
        return result;
    }

    private QuestionBar.QuestionBarDelegate solutionBarDelegate = new QuestionBar.QuestionBarDelegate() {

        @Override
        public void onBackClick() {
            getStatistics().logErrorSolutionBarButtonClick("返回");
            onBackPressed();
        }

        // The scratch, answer card and time buttons do nothing on this page.
        @Override
        public void onScratchClick() {

        }

        @Override
        public void onAnswerCardClick() {

        }

        @Override
        public void onTimeClick() {

        }

        @Override
        public void onBrowseProgressClick(int position) {
            getStatistics().logErrorSolutionBarButtonClick("浏览进度");
            showPageSeekDialog(position);
        }

        @Override
        public void onRemoveClick() {
            getStatistics().logErrorSolutionBarButtonClick("移除题目");
            final int index = viewPager.getCurrentItem();
            // Captured before the request: with one or zero questions left, a successful removal
            // empties the list, so the page finishes instead of rebuilding.
            final boolean toBeEmpty = solutionPrefetcher.size() <= 1;
            new DeleteErrorQuestionApi(getCourseId(), getQuestionId(index)) {

                @Override
                protected void onSuccess(Void obj) {
                    mContextDelegate
                            .sendLocalBroadcast(new DecreaseWrongQuestionIntent(getKeypoint().getId()));
                    UIUtils.toast(R.string.tip_question_removed);
                    if (toBeEmpty) {
                        UIUtils.toast(R.string.no_more_wrong_questions);
                        finish();
                    } else {
                        // Answers and prefetched solutions share positions, so both drop the same
                        // index to stay aligned.
                        userAnswers = removeUserAnswer(userAnswers, index);
                        solutionPrefetcher.remove(index, QuestionWithSolution.class);
                        int dstIndex = index;
                        // Keeps the pager on the same position, or steps back when the last page
                        // was removed: size 3 and index 2 leave size 2 and target 1.
                        if (dstIndex > solutionPrefetcher.size() - 1)
                            dstIndex = solutionPrefetcher.size() - 1;
                        // A new adapter makes the pager rebuild its pages from the shortened data
                        // before the target page is selected.
                        viewPager.setAdapter(new InnerAdapter());
                        viewPager.setCurrentItem(dstIndex);
                    }
                }

                @Override
                protected void onFailed(ApiException e) {
                    L.e(this, e);
                    UIUtils.toast("移除失败");
                }
            }.call(null);
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            getStatistics().logErrorSolutionBarButtonClick("收藏");
            // The bar is redrawn with the new state at once, before collectOrUnCollectQuestion
            // runs.
            solutionBar.render(isCollected);
            collectOrUnCollectQuestion(isCollected);
        }

        @Override
        public void onMoreClick(int positionX) {
            getStatistics().logErrorSolutionBarButtonClick("更多设置");
            showMoreDialog(positionX);
        }
    };

    @Override
    protected int getTotalQuestionIndexCount() {
        return solutionPrefetcher.size();
    }

    @Override
    protected boolean isSolutionInitCollapse() {
        return true;
    }

    @Override
    protected String getBrowseFromStartTip() {
        return KeypointUtils.filterKeypointName(getActivity(),
                R.string.browse_error_again_tip);
    }

    @Override
    protected boolean needReloadWhenBrowseAgain() {
        return true;
    }

    @Override
    protected boolean showUserAnswer() {
        return true;
    }

    @Override
    protected boolean showUserTime() {
        return false;
    }

    @Override
    protected boolean hasRemainedQuestions() {
        return true;
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.ERROR;
    }

    @Override
    protected String getStatPage() {
        return "我的错题解析";
    }
}
