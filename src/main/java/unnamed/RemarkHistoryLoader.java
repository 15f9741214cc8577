/*
 * Pages through remark history by offset. loadPage fetches one page from the endpoint built from
 * appKey, and nextKey advances the offset by the number of items received. Requests run on the IO
 * scheduler and results reach the callback on the main thread.
 */
package unnamed;

import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.module.interview_qa.student.history.ExerciseBrief;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.List;

public class RemarkHistoryLoader extends PagingViewModel<ExerciseBrief, Integer> {
    protected String appKey;

    public RemarkHistoryLoader(String appKey) {
        this.appKey = appKey;
    }

    @Override
    protected void loadPage(Integer offset, int limit, ResultCallback<ExerciseBrief> callback) {
        loadRemarkList(offset, limit, callback);
    }

    @Override
    protected Integer nextKey(Integer offset, List<ExerciseBrief> items) {
        // Offset 0 with 10 items gives 10 for the next request.
        return offset + items.size();
    }

    @Override
    protected Integer initialKey() { return 0;}

    protected void loadRemarkList(Integer offset,
                                  int limit,
                                  ResultCallback<ExerciseBrief> callback) {
        ApiServiceFactory.getInstance()
                .createService(InterviewQAStudentApis.getKePrefixUrl(appKey), InterviewQAStudentApis.class)
                .remarkHistoryList(offset, limit)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver<BaseRsp<List<ExerciseBrief>>>() {
                    @Override
                    public void onData(BaseRsp<List<ExerciseBrief>> data) {
                        // The response's data list is handed over directly.
                        callback.onSuccess(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The observer's default handling runs before the caller hears of the
                        // error.
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }
}
