/*
 * Pages through one type of question in a course set, numbering pages from 0 and adding 1 per
 * page. loadPage requests on the io scheduler, delivers the page's list to the paging callback on
 * the main thread, and keeps that callback. updateQuestionStatus later pushes the edited results
 * back through that same callback. The zhyynl type uses its own endpoint and every other type uses
 * the common one.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.uni.feature.question.list.api.QuestionListApis;
import com.vallenix.android.uni.feature.question.list.data.Question;
import com.vallenix.android.uni.feature.question.list.data.QuestionPage;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QuestionListPager extends PagingViewModel<Question, Integer> {

    private String questionType;
    private int courseSetId;
    private ResultCallback<Question> answerCallback;

    public QuestionListPager(String questionType, int courseSetId) {
        this.questionType = questionType;
        this.courseSetId  = courseSetId;
    }

    @Override
    protected void loadPage(final Integer cursor, final int limit, ResultCallback<Question> callback) {
        this.answerCallback = callback;
        fetchQuestions(courseSetId, cursor, limit).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2<QuestionPage>() {
                    @Override
                    public void onNext(QuestionPage questionPage) {
                        super.onNext(questionPage);
                        callback.onSuccess(questionPage.getList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    private Observable<QuestionPage> fetchQuestions(int courseSetId, int cursor, int limit){
        // TextUtils.equals accepts a null questionType, which then goes to the common endpoint.
        if(TextUtils.equals(questionType, "zhyynl")) {
            return QuestionListApis.create().getZhyynlQuestionList(questionType, courseSetId, cursor, limit);
        }else {
            return QuestionListApis.create().getQuestionList(questionType, courseSetId, cursor, limit);
        }
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer cursor, List<Question> allData) {
        // Example: after page 0 the next key is 1, however many questions came back.
        return cursor + 1;
    }

    /**
     * Finds the first loaded question that matches sheetId or exerciseId, updates it, sends the
     * whole list back out, and returns its index. Returns -1 when nothing is loaded, no page has
     * been requested yet, or nothing matches. Non-positive ids never match: sheetId 0 with
     * exerciseId 12 matches only exercise 12.
     */
    public int updateQuestionStatus(long sheetId, long exerciseId, boolean isCorrect) {
        PagingResult<Question> result = getResults().getValue();
        if (result != null && !CollectionUtils.isEmpty(result.items) && answerCallback != null) {
            for (int i = 0; i < result.items.size(); i++) {
                Question question = result.items.get(i);
                if ((sheetId > 0 && question.getSheetId() == sheetId) || (exerciseId > 0 && exerciseId == question.getExerciseId())) {
                    question.setStatus(isCorrect?1:0);
                    // A correct answer sets status 1 and clears the exercise id to 0. A wrong
                    // answer sets status 0 and takes the passed exercise id, or keeps its own
                    // when 0 is passed.
                    question.setExerciseId(isCorrect?0:(exerciseId > 0 ? exerciseId : question.getExerciseId()));
                    // Sends the full list of loaded items, not one page, through the last page
                    // callback so observers see the change.
                    answerCallback.onSuccess(result.items);
                    return i;
                }
            }
        }
        return -1;
    }
}
