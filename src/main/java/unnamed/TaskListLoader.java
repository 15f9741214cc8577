/*
 * Pages a teacher's task lists by offset. dataType, fixed at construction, picks which of four
 * lists is fetched. loadPage builds the request for that list, runs it on the IO scheduler and
 * hands the result to the callback on the main thread, while nextKey adds the received count to
 * the offset.
 */
package unnamed;

import com.vallenix.android.module.interview_qa.teacher.InterviewQATeacherApis;
import com.vallenix.android.module.interview_qa.teacher.tasks.TaskInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;
import io.reactivex.Observable;

public class TaskListLoader extends PagingViewModel<TaskInfo, Integer> {
    @RequestParam
    private int dataType;

    public TaskListLoader(int dataType) {
        this.dataType = dataType;
    }

    @Override
    protected void loadPage(Integer offset, int limit, ResultCallback<TaskInfo> callback) {
        loadTaskList(offset, limit, callback);
    }

    @Override
    protected Integer nextKey(Integer offset, List<TaskInfo> items) {
        // Offset 40 with 15 items gives 55.
        return offset + items.size();
    }

    @Override
    protected Integer initialKey() { return 0;}

    protected void loadTaskList(Integer offset,
                                int limit,
                                ResultCallback<TaskInfo> callback) {
        Observable<BaseRsp<List<TaskInfo>>> observable = null;
        // Each value from 0 to 3 selects a different endpoint on the same base URL, called with
        // the same offset and limit.
        switch (dataType) {
            case 0: {
                observable = ApiServiceFactory.getInstance()
                        .createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class)
                        .homeworkToCorrectList(offset, limit);
            }
            break;
            case 1: {
                observable = ApiServiceFactory.getInstance()
                        .createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class)
                        .finshedHomeworkToCorrectList(offset, limit);
            }
            break;
            case 2: {
                observable = ApiServiceFactory.getInstance()
                        .createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class)
                        .remarkCorrectionList(offset, limit);
            }
            break;
            case 3: {
                observable = ApiServiceFactory.getInstance()
                        .createService(InterviewQATeacherApis.getAndroidBaseUrl(), InterviewQATeacherApis.class)
                        .finishedRemarkCorrectionList(offset, limit);
            }
            break;
            default:break;
        }
        // For any other dataType no request is made, and the callback is never called for that
        // page.
        if (observable == null) return;
        observable.subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver<BaseRsp<List<TaskInfo>>>() {
                    @Override
                    public void onData(BaseRsp<List<TaskInfo>> data) {
                        // The response's data list is handed over directly.
                        callback.onSuccess(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The observer's default handling runs before the caller is told.
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }
}
