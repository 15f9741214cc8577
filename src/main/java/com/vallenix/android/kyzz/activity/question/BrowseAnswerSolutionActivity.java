/*
 * Supplies question ids for one keypoint together with the user's stored answers to them, for
 * solution screens filtered by a category. prepareQuestionIds reads answers from local storage and
 * returns null if any one is missing. loadData reads local answers first and then replaces them
 * with server answers when that request succeeds. Both methods write the shared userAnswers array,
 * which getUserAnswer indexes by page position.
 */
package com.vallenix.android.kyzz.activity.question;

import androidx.viewpager.widget.PagerAdapter;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.list.QKeypoint;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.logic.KeypointLogic;

public abstract class BrowseAnswerSolutionActivity extends BrowseSolutionActivity {

    protected UserAnswer[] userAnswers;

    @Override
    protected int[] prepareQuestionIds() {
        int[] questionIds = keypoint.getQuestionIds();
        userAnswers = prepareUserAnswers(questionIds);
        // A single missing local answer makes the whole local preparation return null rather than
        // partial data.
        for (UserAnswer userAnswer : userAnswers) {
            if (userAnswer == null) {
                questionIds = null;
                break;
            }
        }
        return questionIds;
    }

    @Override
    protected QKeypoint reloadKeypoint(int keypointId) {
        // Rereads the keypoint from local storage with this screen's filter; reload uses it when
        // browsing restarts.
        return KeypointLogic.getInstance().getQKeypointFromLocal(getCourseId(), getFilter(), keypointId);
    }

    @Override
    protected int[] loadData() throws RequestAbortedException, ApiException {
        int[] questionIds = keypoint.getQuestionIds();
        userAnswers = prepareUserAnswers(questionIds);
        try {
            // If the server call throws, userAnswers keeps the local array assigned just above,
            // and the same question ids are returned either way.
            userAnswers = loadUserAnswersSync(questionIds);
        } catch (Exception e) {
            // keep the local answers if the server request fails
        }
        return questionIds;
    }

    @Override
    protected UserAnswer getUserAnswer(int arrayIndex) {
        // Returns null when there is no answer array or the array index is past its end, instead
        // of throwing.
        return (userAnswers != null && arrayIndex < userAnswers.length) ? userAnswers[arrayIndex] : null;
    }

    private UserAnswer[] prepareUserAnswers(int[] questionIds) {
        return KeypointLogic.getInstance().getUserAnswersFromLocal(getCourseId(), questionIds);
    }

    private UserAnswer[] loadUserAnswersSync(int[] questionIds) throws RequestAbortedException, ApiException {
        return KeypointLogic.getInstance().getUserAnswersFromServer(getCourseId(), questionIds);
    }

    @Override
    protected boolean needShowSlidingMenu(int position) {
        boolean result = false;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            // Unlike the base version, this allows the sliding menu on a single page: with a count
            // of 1, position 0 gives true, where the base check gives false.
            if (position == count - 1) {
                result = true;
            }
        }

        return result;
    }

    protected abstract ListCategoriesApi.Filter getFilter();
}
