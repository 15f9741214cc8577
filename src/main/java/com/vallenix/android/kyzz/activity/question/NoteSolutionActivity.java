/*
 * Browses the solutions of a keypoint's questions that carry notes, showing the user's answers
 * with solutions expanded from the start. The bar's collect toggle and an "update.note" broadcast
 * both re-render the sliding menu when the current page shows it. Restarting reloads the activity,
 * rereading the keypoint through the NOTES filter. The menu offers a restart only while some
 * question still has a local note.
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

public class NoteSolutionActivity extends BrowseAnswerSolutionActivity {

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
            getStatistics().logNoteSolutionBarButtonClick("返回");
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
            getStatistics().logNoteSolutionBarButtonClick("浏览进度");
            showPageSeekDialog(positionX);
        }

        @Override
        public void onRemoveClick() {
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            getStatistics().logNoteSolutionBarButtonClick("收藏");
            solutionBar.render(isCollected);
            // The bar is redrawn with the new state before the change is applied, then the menu is
            // re-rendered if the current page shows it.
            collectOrUnCollectQuestion(isCollected);
            renderSlidingViewIfNeeded();
        }

        @Override
        public void onMoreClick(int positionX) {
            getStatistics().logNoteSolutionBarButtonClick("更多设置");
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
        getStatistics().logNoteSolutionBrowseAgainClick();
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
        // The title is the keypoint name alone, with no suffix.
        return getKeypoint().getName();
    }

    @Override
    protected String getBrowseType() {
        return "note";
    }

    @Override
    protected void renderSolutionBar() {
        // The bar shows the collect state of the pager's current page.
        solutionBar.render(isQuestionCollected(viewPager.getCurrentItem()));
    }

    @Override
    protected int getTotalQuestionIndexCount() {
        return solutionPrefetcher.size();
    }

    @Override
    protected boolean showQuestionSource() {
        return true;
    }

    @Override
    protected boolean isSolutionInitCollapse() {
        // Solutions start expanded here, unlike the collect and giant screens.
        return false;
    }

    @Override
    protected boolean needReloadWhenBrowseAgain() {
        // Restarting always reloads, so the keypoint is read again from local storage with the
        // NOTES filter.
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
        for (int i = 0; i < getQuestionIds().length; i++) {
            // A question counts as remaining if a note for it is found locally. Example: with 3
            // questions and a note only on the last, the loop returns true on the third check.
            if (getQuestionLogic().getNoteFromLocal(getCourseId(), getQuestionId(i)) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getBrowseFromStartTip() {
        return KeypointUtils.filterKeypointName(getActivity(), R.string.browse_note_again_tip);
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.NOTES;
    }

    @Override
    protected String getQuestionEmptyTip() {
        return getString(R.string.tip_no_more_note_questions);
    }

    @Override
    protected String getStatPage() {
        return "我的笔记解析";
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Re-renders the menu before passing the broadcast on to the base class.
        if (intent.getAction().equals("update.note")) {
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
