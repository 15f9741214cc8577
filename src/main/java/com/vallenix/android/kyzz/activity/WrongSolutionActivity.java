/*
 * Shows the solutions of a keypoint's wrong questions and lets the user remove a question from
 * that list. The solution bar's delegate logs each button click before acting on it.
 * prepareQuestionIdWithAnswers reads question ids with answers from local storage. The sync and
 * async loaders fetch them through ListErrorQuestionIdWithAnswerApi and save the result locally.
 * The async path also replaces questionIdWithAnswers and broadcasts an UpdateAnswerIntent. The
 * remaining overrides fix this screen's panel mode, title, question count and browse flags.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.DeleteErrorQuestionApi;
import com.vallenix.android.kyzz.api.ListErrorQuestionIdWithAnswerApi;
import com.vallenix.android.kyzz.broadcast.intent.DecreaseWrongQuestionIntent;
import com.vallenix.android.kyzz.broadcast.intent.UpdateAnswerIntent;
import com.vallenix.android.kyzz.data.QuestionIdWithAnswer;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.ui.bar.WrongSolutionBar;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;

import java.util.List;

public class WrongSolutionActivity extends BrowseAnswerSolutionActivity {
    @ViewId(R.id.solution_bar)
    private WrongSolutionBar solutionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Connects the bar's button callbacks to the delegate defined below.
        solutionBarDelegate.delegate(solutionBar);
    }

    private WrongSolutionBar.WrongSolutionBarDelegate solutionBarDelegate = new WrongSolutionBar.WrongSolutionBarDelegate() {
        @Override
        public void onMarkKnowClicked() {
            getStatistics().logErrorSolutionBarButtonClick("移除题目");
            // The index and whether this is the last question are captured before the request,
            // because the local list is changed right after the call starts, without waiting for
            // its result.
            final int index = viewPager().getCurrentItem();
            // A size of one or less means this removal empties the list. With 1 question left the
            // screen finishes; with 3 left it stays on a remaining question.
            final boolean justRemoveAllQuestions = solutionPrefetcher.size() <= 1;
            new DeleteErrorQuestionApi(getCourseId(), getQuestionId(index)) {
                @Override
                protected void onSuccess(Void content) {
                    // On success, other screens are told that this keypoint lost a wrong question.
                    // The extra toast appears only when the list was emptied.
                    mContextDelegate.sendLocalBroadcast(new DecreaseWrongQuestionIntent(getKeypoint().getId()));
                    UIUtils.toast(R.string.tip_question_removed);
                    if (justRemoveAllQuestions) {
                        UIUtils.toast(R.string.no_more_wrong_questions);
                    }
                }

                @Override
                protected void onFailed(ApiException failReason) {
                    L.e(this, failReason);
                    UIUtils.toast(R.string.operation_failed);
                }
            }.call(null);

            // The local list shrinks at once, whatever the delete request later returns.
            if (!justRemoveAllQuestions) {
                solutionPrefetcher.remove(index, QuestionWithSolution.class);
                // Clamps to the new last index. Removing index 4 of 5 leaves size 4, so newIndex
                // becomes 3. Removing index 1 keeps 1, which now shows the following question.
                int newIndex = index;
                if (newIndex > solutionPrefetcher.size() - 1) {
                    newIndex = solutionPrefetcher.size() - 1;
                }
                // A new adapter makes the pager rebuild its pages from the shortened prefetcher.
                viewPager().setAdapter(new InnerAdapter());
                viewPager().setCurrentItem(newIndex);
            } else {
                finish();
            }
        }

        @Override
        public void onBackClick() {
            getStatistics().logErrorSolutionBarButtonClick("返回");
            onBackPressed();
        }

        @Override
        public void onDisplaySettingClick(int positionX) {
            getStatistics().logErrorSolutionBarButtonClick("浏览设置");
            showDisplaySettingDialog(positionX);
        }

        @Override
        public void onCollectClick(boolean isCollected) {
            getStatistics().logErrorSolutionBarButtonClick("收藏");
            // The bar is rendered with the flipped state before the collect request, so the new
            // state shows at once.
            boolean x = !isCollected;

            solutionBar.render(x);
            collectOrUnCollectQuestion(x);
        }

        @Override
        public void onBrowseProgressClick(int positionX) {
            getStatistics().logErrorSolutionBarButtonClick("浏览进度");
            showPageSeekDialog(positionX);
        }
    };

    @Override
    protected void onBrowseAgain(boolean needReload) {
        getStatistics().logErrorSolutionBrowseAgainClick();

        super.onBrowseAgain(needReload);
    }

    @Override
    protected QuestionPanel.Mode getQuestionPanelMode(int index) {
        return QuestionPanel.Mode.SOLUTION;
    }

    @Override
    protected List<QuestionIdWithAnswer> prepareQuestionIdWithAnswers() {
        // Reads the cached ids for this course and keypoint without any network call.
        return getKeypointLogic().getErrorQuestionIdWithAnswersFromLocal(getCourseId(), getKeypoint().getId());
    }

    @Override
    protected List<QuestionIdWithAnswer> loadQuestionIdWithAnswersSync() throws RequestAbortedException, ApiException {
        // This fetch blocks. Its result is saved locally before it is returned. Request failures
        // propagate to the caller as the declared exceptions.
        final int keypointId = getKeypoint().getId();
        ListErrorQuestionIdWithAnswerApi api = new ListErrorQuestionIdWithAnswerApi(getCourseId(), keypointId);
        List<QuestionIdWithAnswer> content = api.syncCall(this);

        getKeypointLogic().saveErrorQuestionIdWithAnswers(getCourseId(), keypointId, content);

        return content;
    }

    @Override
    protected void loadQuestionIdWithAnswersAsync() {
        final int keypointId = getKeypoint().getId();
        ListErrorQuestionIdWithAnswerApi api = new ListErrorQuestionIdWithAnswerApi(getCourseId(), keypointId) {
            @Override
            protected void afterDecode(List<QuestionIdWithAnswer> content) {
                super.afterDecode(content);

                // afterDecode stores the list in the shared field and in local storage. onSuccess
                // then broadcasts an UpdateAnswerIntent.
                questionIdWithAnswers = content;
                getKeypointLogic().saveErrorQuestionIdWithAnswers(getCourseId(), keypointId, content);
            }

            @Override
            protected void onSuccess(List<QuestionIdWithAnswer> list) {
                mContextDelegate.sendLocalBroadcast(new UpdateAnswerIntent());
            }
        };

        api.call(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_solution;
    }

    @Override
    protected void renderSolutionBar() {
        // The collected state is taken from the page currently shown in the pager.
        solutionBar.render(isQuestionCollected(viewPager().getCurrentItem()));
    }

    @Override
    protected String getBrowseType() {
        return "wrong";
    }

    @Override
    protected String getQuestionTitle() {
        return getKeypoint().getName() + getString(R.string.error_questions);
    }

    @Override
    protected int getTotalQuestionIndexCount() {
        // The count follows the prefetcher, so it drops as questions are removed.
        return solutionPrefetcher.size();
    }

    @Override
    protected boolean isSolutionInitCollapse() {
        return true;
    }

    @Override
    protected String getBrowseFromStartTip() {
        return getString(R.string.browse_error_again_tip);
    }

    @Override
    protected boolean needReloadWhenBrowseAgain() {
        // Browsing again on this screen always reloads the list.
        return true;
    }

    @Override
    protected boolean showUserAnswer() {
        return true;
    }

    @Override
    protected boolean hasRemainedQuestions() {
        return true;
    }

    @Override
    protected String getStatPage() {
        return "我的错题解析";
    }
}
