/*
 * Browses the solutions of a keypoint's giant questions. Their ids come from local storage first
 * and from a keypoint logic request when loading. No user answers are shown, solutions start
 * collapsed, and restarting does not reload the activity but just returns to the first page. The
 * bar lets the user collect questions and seek pages, logging each handled click.
 */
package com.vallenix.android.kyzz.activity.question;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.list.QKeypoint;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.ui.bar.CollectSolutionBar;
import com.vallenix.android.kyzz.ui.bar.QuestionBar;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;
import com.vallenix.android.kyzz.util.KeypointUtils;

public class GiantSolutionActivity extends BrowseSolutionActivity {

    @ViewId(R.id.solution_bar)
    private CollectSolutionBar solutionBar;

    /**
     * Back, browse progress, collect and more are handled; the other bar callbacks are left empty.
     */
    private QuestionBar.QuestionBarDelegate solutionBarDelegate = new QuestionBar.QuestionBarDelegate() {
        @Override
        public void onBackClick() {
            getStatistics().logGiantSolutionBarButtonClick("返回");
            onBackPressed();
        }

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
        public void onBrowseProgressClick(int positionX) {
            getStatistics().logGiantSolutionBarButtonClick("浏览进度");
            showPageSeekDialog(positionX);
        }

        @Override
        public void onRemoveClick() {
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            getStatistics().logGiantSolutionBarButtonClick("收藏");
            // Unlike the collect and note screens, collecting here does not re-render the sliding
            // menu; hasRemainedQuestions is always true, so the menu content would not change.
            solutionBar.render(isCollected);
            collectOrUnCollectQuestion(isCollected);
        }

        @Override
        public void onMoreClick(int positionX) {
            getStatistics().logGiantSolutionBarButtonClick("更多设置");
            showMoreDialog(positionX);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        solutionBarDelegate.delegate(solutionBar);
    }

    @Override
    protected void onBrowseAgain(boolean needReload) {
        getStatistics().logGiantSolutionBrowseAgainClick();
        super.onBrowseAgain(needReload);
    }

    @Override
    protected QuestionPanel.Mode getQuestionPanelMode(int questionIndex) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected String getQuestionTitle() {
        return getString(R.string.giant_solution_title, getKeypoint().getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_giant_solution;
    }

    @Override
    protected boolean isSolutionInitCollapse() {
        return true;
    }

    @Override
    protected boolean needReloadWhenBrowseAgain() {
        // Because this is false, onBrowseAgain only returns the pager to page 0, and onPause saves
        // the current page as usual.
        return false;
    }

    @Override
    protected boolean showUserAnswer() {
        return false;
    }

    @Override
    protected boolean showUserTime() {
        return false;
    }

    @Override
    protected String getBrowseType() {
        return "giant";
    }

    @Override
    protected void renderSolutionBar() {
        solutionBar.render(isQuestionCollected(viewPager.getCurrentItem()));
    }

    @Override
    protected String getBrowseFromStartTip() {
        return KeypointUtils.filterKeypointName(getActivity(), R.string.browse_giant_again_tip);
    }

    /**
     * Counts the prefetched solutions, as the sibling screens do.
     */
    @Override
    public int getTotalQuestionIndexCount() {
        return solutionPrefetcher.size();
    }

    @Override
    protected boolean hasRemainedQuestions() {
        // The menu always offers browsing from the start and never shows the empty tip.
        return true;
    }

    @Override
    protected QKeypoint reloadKeypoint(int keypointId) {
        // When this returns null, reload falls back to the current keypoint.
        return null;
    }

    @Override
    protected UserAnswer getUserAnswer(int arrayIndex) {
        // No answers are shown for these questions.
        return null;
    }

    @Override
    protected int[] prepareQuestionIds() {
        // Local ids for the first display; prepareData has already decoded the keypoint when this
        // runs.
        return getKeypointLogic().getGiantQuestionIdsFromLocal(getCourseId(), getKeypoint().getId());
    }

    @Override
    protected int[] loadData() throws RequestAbortedException, ApiException {
        // Unlike the answer-based screens, failures of this request are not caught here and pass
        // on to the caller.
        return getKeypointLogic().getGiantQuestionIds(getCourseId(), getKeypoint().getId());
    }

    @Override
    protected String getStatPage() {
        return "大题解析";
    }
}
