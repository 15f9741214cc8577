/*
 * Pages through the exercise history by offset. loadPage fetches one page from the endpoint built
 * from appKey, and nextKey moves the offset on by the number of items received. Each request runs
 * on the IO scheduler and reports to the callback on the main thread.
 */
package unnamed;

import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.module.interview_qa.student.history.ExerciseBrief;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.List;

public class ExerciseHistoryLoader extends PagingViewModel<ExerciseBrief, Integer> {
    protected String appKey;

    public ExerciseHistoryLoader(String appKey) {
        this.appKey = appKey;
    }

    @Override
    protected void loadPage(Integer offset, int limit, ResultCallback<ExerciseBrief> callback) {
        loadExerciseList(offset, limit, callback);
    }

    @Override
    protected Integer nextKey(Integer offset, List<ExerciseBrief> items) {
        // Offset 20 with 20 items gives 40; an empty page gives the same offset back.
        return offset + items.size();
    }

    @Override
    protected Integer initialKey() { return 0;}

    protected void loadExerciseList(Integer offset,
                                    int limit,
                                    ResultCallback<ExerciseBrief> callback) {
        ApiServiceFactory.getInstance()
                .createService(InterviewQAStudentApis.getKePrefixUrl(appKey), InterviewQAStudentApis.class)
                .interviewExerciseList(offset, limit)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver<BaseRsp<List<ExerciseBrief>>>() {
                    @Override
                    public void onData(BaseRsp<List<ExerciseBrief>> data) {
                        // Only the first page logs an event, with one code for a non-empty list
                        // and another for an empty one.
                        if (offset == 0) {
                            EventTracker.getInstance().onCustomEvent(
                                    CollectionUtils2.isNotEmpty(data.getData())
                                    ? "10014002" : "10014003");
                        }
                        callback.onSuccess(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The observer's own error handling runs before the caller is told.
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }
}
