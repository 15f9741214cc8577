/*
 * Pages questions by page number from 0. Each response posts its exercise module to a LiveData and
 * hands the question list to the paging callback. The latest callback is kept, so
 * updateQuestionStatus can change a question's status in the results already loaded and hand the
 * whole list back again.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.module.kaoyan.home.tiku.temp.ExerciseModule;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.uni.feature.question.list.api.QuestionListApis;
import com.vallenix.android.uni.feature.question.list.data.KYQuestionPage;
import com.vallenix.android.uni.feature.question.list.data.Question;

import java.util.List;

/**
 * Pages the questions of one exercise module of a quiz; each page also brings the module itself,
 * published through getExerciseModule.
 */
public class CustomExerciseLoader extends PagingViewModel<Question, Integer> {

    private final String tiCourse;
    private final int quizId;
    private final int moduleId;
    private final MutableLiveData<ExerciseModule> exerciseModule = new MutableLiveData<>();
    /**
     * Set by each loadPage and null until the first one; updateQuestionStatus does nothing without
     * it.
     */
    private ResultCallback<Question> callback;

    public CustomExerciseLoader(String tiCourse, int quizId, int moduleId) {
        this.tiCourse = tiCourse;
        this.quizId = quizId;
        this.moduleId = moduleId;
    }

    public LiveData<ExerciseModule> getExerciseModule() {
        return exerciseModule;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer currentPage, List<Question> previous) {
        // A page index, not an offset: 0, 1, 2, … whatever the page size or count returned.
        return currentPage + 1;
    }

    @Override
    protected void loadPage(Integer page, int pageSize, ResultCallback<Question> callback) {
        this.callback = callback;
        QuestionListApis.create().getCustomExerciseQuestionList(tiCourse, quizId, moduleId, page, pageSize)
                .subscribe(new ApiObserver2<BaseRsp<KYQuestionPage>>() {
                    @Override
                    public void onNext(BaseRsp<KYQuestionPage> rsp) {
                        super.onNext(rsp);
                        KYQuestionPage data = rsp.getData();
                        // A response without a module leaves the last posted one in place.
                        if (data != null && data.getExerciseModule() != null) {
                            exerciseModule.postValue(data.getExerciseModule());
                        }
                        // A missing page or missing question page reaches the callback as a null
                        // list.
                        callback.onSuccess(data == null || data.getQuestionPage() == null
                                ? null : data.getQuestionPage().getList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    /**
     * The question of this sheet or exercise takes the exercise as its own, finished (status 1)
     * or left unfinished (status 0), and the list is handed back again.
     */
    public void updateQuestionStatus(long sheetId, long exerciseId, boolean isFinish) {
        PagingResult<Question> result = getResults().getValue();
        // Nothing to update before the first page or while no questions are loaded.
        if (result == null || CollectionUtils.isEmpty(result.items) || callback == null) {
            return;
        }
        for (Question question : result.items) {
            // An id of 0 or less never matches. Example: sheetId 0 and exerciseId 5 match only a
            // question whose exercise id is 5.
            if ((sheetId > 0 && question.getSheetId() == sheetId)
                    || (exerciseId > 0 && question.getExerciseId() == exerciseId)) {
                question.setStatus(isFinish ? 1 : 0);
                question.setExerciseId(exerciseId);
                // The whole loaded list, not just the changed question, goes through the stored
                // callback.
                callback.onSuccess(result.items);
                // Only the first matching question is changed.
                return;
            }
        }
    }
}
