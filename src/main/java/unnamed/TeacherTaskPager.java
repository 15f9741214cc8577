/*
 * Loads a teacher's tasks page by page through the paging base class, keyed by the offset of the
 * first item. The first request starts at 0, and each following start is the previous one plus the
 * number of items returned.
 */
package unnamed;

import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

/**
 * Pages a master teacher's tasks in a coaching class by item offset (start, len).
 */
public class TeacherTaskPager extends PagingViewModel<Task, Integer> {
    private final int lectureId;
    private final int teacherId;

    public TeacherTaskPager(int pageSize, int lectureId, int teacherId) {
        super(pageSize);
        this.lectureId = lectureId;
        this.teacherId = teacherId;
    }

    /** The list's load-more callback: the next page, or a retry of the failed one. */
    public void loadNextPage(boolean retry) {
        setAutoRefresh(retry);
    }

    @Override
    protected void loadPage(Integer start, int len, ResultCallback<Task> callback) {
        JPBKeApi.getApi().getTaskByTeacher(lectureId, teacherId, start, len)
                .subscribe(new ApiObserverNew<BaseRsp<List<Task>>>() {
                    @Override
                    public void onData(BaseRsp<List<Task>> rsp) {
                        // The data is passed on as returned, null included.
                        callback.onSuccess(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Integer nextKey(Integer start, List<Task> page) {
        // Example: a start of 20 with 10 items gives 30. A null page adds nothing, so the next
        // request repeats the same start.
        return start + (page != null ? page.size() : 0);
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}
