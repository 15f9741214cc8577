/*
 * Configures the shared solution browser for a keypoint's giant questions. Every question is in
 * solution mode, with solutions collapsed at first and no user answer. Question IDs come from
 * KeypointLogic, through a local lookup in prepareQuestionIds and a call that can throw
 * ApiException in loadData. A GiantSolutionBar supplies the collect, progress, back and
 * display-setting actions, and each one is logged before it runs.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.ui.bar.GiantSolutionBar;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;

public class GiantSolutionActivity extends BrowseSolutionActivity {

    @ViewId(R.id.solution_bar)
    private GiantSolutionBar solutionBar;
    /**
     * A collect click flips the reported state and redraws the bar before sending the request. So
     * when isCollected is true, the bar first shows the question as not collected, and then the
     * question is uncollected.
     */
    private GiantSolutionBar.GiantSolutionBarDelegate solutionBarDelegate = new GiantSolutionBar.GiantSolutionBarDelegate() {
        @Override
        public void onCollectClick(final boolean isCollected) {
            getStatistics().logGiantSolutionBarButtonClick("收藏");
            boolean toCollect = !isCollected;
            solutionBar.render(toCollect);
            collectOrUnCollectQuestion(toCollect);
        }

        @Override
        public void onBrowseProgressClick(final int positionX) {
            getStatistics().logGiantSolutionBarButtonClick("浏览进度");
            showPageSeekDialog(positionX);
        }

        @Override
        public void onBackClick() {
            getStatistics().logGiantSolutionBarButtonClick("返回");
            onBackPressed();
        }

        @Override
        public void onDisplaySettingClick(final int positionX) {
            getStatistics().logGiantSolutionBarButtonClick("浏览设置");
            showDisplaySettingDialog(positionX);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached after super.onCreate, since solutionBar is read here.
        solutionBarDelegate.delegate(solutionBar);
    }

    @Override
    protected void onBrowseAgain(final boolean reloadToPrefetch) {
        // Logs the browse-again click, then hands over to the base behaviour.
        getStatistics().logGiantSolutionBrowseAgainClick();
        super.onBrowseAgain(reloadToPrefetch);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_giant_solution;
    }

    @Override
    protected QuestionPanel.Mode getQuestionPanelMode(final int arrayIndex) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected String getQuestionTitle() {
        return getString(R.string.giant_solution_title, getKeypoint().getName());
    }

    @Override
    protected int[] prepareQuestionIds() {
        return getKeypointLogic().getGiantQuestionIdsFromLocal(getCourseId(),
                getKeypoint().getId());
    }

    @Override
    protected int[] loadData() throws RequestAbortedException, ApiException {
        return getKeypointLogic().getGiantQuestionIds(getCourseId(), getKeypoint().getId());
    }

    @Override
    protected void renderSolutionBar() {
        // Shows the collected state of the question at the pager's current position.
        solutionBar.render(isQuestionCollected(viewPager().getCurrentItem()));
    }

    @Override
    protected String getBrowseType() {
        return "giant";
    }

    @Override
    public int getTotalQuestionIndexCount() {
        // Reports the prefetcher's size as the total index count.
        return solutionPrefetcher.size();
    }

    @Override
    protected boolean isSolutionInitCollapse() {
        return true;
    }

    @Override
    protected boolean hasRemainedQuestions() {
        return true;
    }

    @Override
    protected String getBrowseFromStartTip() {
        return getString(R.string.browse_giant_again_tip);
    }

    @Override
    protected boolean needReloadWhenBrowseAgain() {
        // Browsing again does not reload, and hasRemainedQuestions always answers true here.
        return false;
    }

    @Override
    protected boolean showUserAnswer() {
        return false;
    }

    @Override
    protected UserAnswer getUserAnswer(int arrayIndex) {
        // Always null, in line with showUserAnswer returning false.
        return null;
    }

    @Override
    protected String getStatPage() {
        return "大题解析";
    }
}
