/*
 * Browses the solutions of a keypoint's collected questions, showing the user's answers, with
 * solutions collapsed at first. The bar's collect toggle updates the bar and records the change.
 * It also re-renders the sliding menu when the current page shows it, and an "update.collect"
 * broadcast does the same re-render. Restarting reloads the activity, and the menu offers a
 * restart only while at least one question is still collected.
 */
package com.vallenix.android.kyzz.activity.question;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.ui.bar.CollectSolutionBar;
import com.vallenix.android.kyzz.ui.bar.QuestionBar;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;
import com.vallenix.android.kyzz.util.KeypointUtils;

public class CollectSolutionActivity extends BrowseAnswerSolutionActivity {

    @ViewId(R.id.solution_bar)
    private CollectSolutionBar solutionBar;

    /**
     * Only back, browse progress, collect and more are handled; time, answer card, scratch and
     * remove clicks do nothing here. Each handled click is first logged with a label for
     * statistics.
     */
    private QuestionBar.QuestionBarDelegate solutionBarDelegate = new QuestionBar.QuestionBarDelegate() {
        @Override
        public void onBackClick() {
            getStatistics().logCollectSolutionBarButtonClick("返回");
            onBackPressed();
        }

        @Override
        public void onTimeClick() {
        }

        @Override
        public void onAnswerCardClick() {
        }

        @Override
        public void onScratchClick() {
        }

        @Override
        public void onBrowseProgressClick(int positionX) {
            getStatistics().logCollectSolutionBarButtonClick("浏览进度");
            showPageSeekDialog(positionX);
        }

        @Override
        public void onRemoveClick() {
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            getStatistics().logCollectSolutionBarButtonClick("收藏");
            // The bar is redrawn with the new state before the change is applied. The menu is then
            // re-rendered, since hasRemainedQuestions may now give a different answer.
            solutionBar.render(isCollected);
            collectOrUnCollectQuestion(isCollected);
            renderSlidingViewIfNeeded();
        }

        @Override
        public void onMoreClick(int positionX) {
            getStatistics().logCollectSolutionBarButtonClick("更多设置");
            showMoreDialog(positionX);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, which builds the sliding menu that these handlers may
        // re-render.
        solutionBarDelegate.delegate(solutionBar);
    }

    @Override
    protected void onBrowseAgain(boolean needReload) {
        getStatistics().logCollectSolutionBrowseAgainClick();
        super.onBrowseAgain(needReload);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_note_solution;
    }

    @Override
    protected QuestionPanel.Mode getQuestionPanelMode(int questionIndex) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected String getQuestionTitle() {
        return getKeypoint().getName() + getString(R.string.collect);
    }

    @Override
    protected String getBrowseType() {
        return "collect";
    }

    @Override
    protected void renderSolutionBar() {
        // The bar shows the collect state of the pager's current page.
        solutionBar.render(isQuestionCollected(viewPager.getCurrentItem()));
    }

    @Override
    protected int getTotalQuestionIndexCount() {
        // The total page count is the size of the solution prefetcher.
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
    protected boolean needReloadWhenBrowseAgain() {
        // Restarting always reloads, so the keypoint is read again from local storage with the
        // COLLECT filter.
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
        // Returns true at the first question still collected, so unmarking every question switches
        // the menu to the empty tip.
        for (int i = 0; i < getQuestionIds().length; i++) {
            if (isQuestionCollected(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getBrowseFromStartTip() {
        return KeypointUtils.filterKeypointName(getActivity(), R.string.browse_collect_again_tip);
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.COLLECT;
    }

    @Override
    protected String getQuestionEmptyTip() {
        return getString(R.string.tip_no_more_collect_questions);
    }

    @Override
    protected String getStatPage() {
        return "我的收藏解析";
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Re-renders the menu before passing the broadcast on to the base class.
        if (intent.getAction().equals("update.collect")) {
            renderSlidingViewIfNeeded();
        }
        super.onBroadcast(intent);
    }

    private void renderSlidingViewIfNeeded() {
        // Re-renders only when the current page shows the menu and the menu view exists.
        if (needShowSlidingMenu(getCurrentArrayIndex()) && slidingView != null) { // need
                                                                                  // re-render
                                                                                  // slidingView
            renderSlidingView();
        }
    }
}
