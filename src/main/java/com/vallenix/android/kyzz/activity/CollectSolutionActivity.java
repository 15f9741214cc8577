/*
 * Browses the solutions of the questions the user collected under one keypoint, with a bar for
 * back, display settings, collect toggle and page seek. Question ids with answers come from local
 * storage, from a synchronous call, or from an async API that stores the result locally and then
 * broadcasts an answer update. Browsing again always relaunches the activity. The end panel offers
 * a restart only while some shown question is still collected, and collect toggles and
 * "update.collect" broadcasts re-render it when the last page is showing.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.ListCollectQuestionIdWithAnswerApi;
import com.vallenix.android.kyzz.broadcast.intent.UpdateAnswerIntent;
import com.vallenix.android.kyzz.data.QuestionIdWithAnswer;
import com.vallenix.android.kyzz.ui.bar.CollectSolutionBar;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;

import java.util.List;

public class CollectSolutionActivity extends BrowseAnswerSolutionActivity {

    @ViewId(R.id.solution_bar)
    private CollectSolutionBar solutionBar;

    private CollectSolutionBar.CollectSolutionBarDelegate solutionBarDelegate = new CollectSolutionBar.CollectSolutionBarDelegate() {

        @Override
        public void onBackClick() {
            getStatistics().logCollectSolutionBarButtonClick("返回");
            onBackPressed();
        }

        @Override
        public void onDisplaySettingClick(int systemVisibility) {
            getStatistics().logCollectSolutionBarButtonClick("浏览设置");
            showDisplaySettingDialog(systemVisibility);
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            getStatistics().logCollectSolutionBarButtonClick("收藏");
            // The bar switches to the new state at once, before the collect request, and the panel
            // is refreshed because un-collecting may leave no collected questions.
            solutionBar.render(!isCollected);
            collectOrUnCollectQuestion(!isCollected);
            renderSlidingViewIfNeeded();
        }

        @Override
        public void onBrowseProgressClick(int systemVisibility) {
            getStatistics().logCollectSolutionBarButtonClick("浏览进度");
            showPageSeekDialog(systemVisibility);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        solutionBarDelegate.delegate(solutionBar);
    }

    @Override
    protected void onBrowseAgain(boolean reload) {
        getStatistics().logCollectSolutionBrowseAgainClick();
        super.onBrowseAgain(reload);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_solution;
    }

    @Override
    protected QuestionPanel.Mode getQuestionPanelMode(int index) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected String getQuestionTitle() {
        return getKeypoint().getName() + getString(R.string.collect);
    }

    @Override
    protected List<QuestionIdWithAnswer> prepareQuestionIdWithAnswers() {
        return getKeypointLogic().getCollectQuestionIdWithAnswersFromLocal(getCourseId(), getKeypoint().getId());
    }

    @Override
    protected List<QuestionIdWithAnswer> loadQuestionIdWithAnswersSync() throws RequestAbortedException, ApiException {
        return getKeypointLogic().getCollectQuestionIds(getCourseId(), getKeypoint().getId());
    }

    @Override
    protected void loadQuestionIdWithAnswersAsync() {
        final int keypointId = getKeypoint().getId();
        // keypointId is captured as a final local so the anonymous API class can use it in its
        // callbacks.
        ListCollectQuestionIdWithAnswerApi api = new ListCollectQuestionIdWithAnswerApi(getCourseId(), keypointId) {

            @Override
            protected void afterDecode(List<QuestionIdWithAnswer> questionIdWithAnswers) {
                // The decoded list replaces the activity's list and is saved locally under the
                // course and keypoint before onSuccess sends the UpdateAnswerIntent broadcast.
                super.afterDecode(questionIdWithAnswers);
                CollectSolutionActivity.this.questionIdWithAnswers = questionIdWithAnswers;
                CollectSolutionActivity.this.getKeypointLogic().saveCollectQuestionIdWithAnswers(getCourseId(), keypointId, questionIdWithAnswers);
            }

            @Override
            protected void onSuccess(List<QuestionIdWithAnswer> questionIdWithAnswers) {
                CollectSolutionActivity.this.mContextDelegate.sendLocalBroadcast(new UpdateAnswerIntent());
            }
        };
        api.call(this);
    }

    @Override
    protected String getBrowseType() {
        return "collect";
    }

    @Override
    protected void renderSolutionBar() {
        solutionBar.render(isQuestionCollected(viewPager().getCurrentItem()));
    }

    @Override
    protected boolean showUserAnswer() {
        return true;
    }

    @Override
    protected int getTotalQuestionIndexCount() {
        // The total comes from the prefetcher's size, not from the id array.
        return solutionPrefetcher.size();
    }

    @Override
    protected boolean showQuestionSource() {
        return true;
    }

    @Override
    protected boolean isSolutionInitCollapse() {
        return true;
    }

    @Override
    protected String getBrowseFromStartTip() {
        return getString(R.string.browse_collect_again_tip);
    }

    @Override
    protected boolean needReloadWhenBrowseAgain() {
        return true;
    }

    /**
     * Scans every shown index and stops at the first one still collected; un-collecting all of
     * them turns the panel into the empty tip.
     */
    @Override
    protected boolean hasRemainedQuestions() {
        for (int i = 0; i < getQuestionIds().length; i++) {
            if (isQuestionCollected(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getStatPage() {
        return "我的收藏解析";
    }

    @Override
    protected String getQuestionEmptyTip() {
        return getString(R.string.tip_no_more_collect_questions);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // "update.collect" refreshes the panel first, and the intent still goes on to the base
        // class.
        if (intent.getAction().equals("update.collect")) {
            renderSlidingViewIfNeeded();
        }
        super.onBroadcast(intent);
    }

    /**
     * Re-renders only on the last page of a multi-page adapter and only once the sliding view
     * exists.
     */
    private void renderSlidingViewIfNeeded() {
        if (needShowSlidingMenu(getCurrentArrayIndex()) && slidingView != null) {
            renderSlidingView();
        }
    }
}
