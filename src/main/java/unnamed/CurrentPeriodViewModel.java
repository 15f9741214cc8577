/*
 * Loads the tasks with an offset key starting at 0. Each page asks PunchApis for the tasks of this
 * activity's current period from that offset. The data of each response, or its error, goes to the
 * paging callback.
 */
package unnamed;

import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchTask;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

import io.reactivex.Observable;

/**
 * Pages the tasks of the current period of one punch activity.
 */
public class CurrentPeriodViewModel extends PagingViewModel<PunchTask, Integer> {
    protected final int activityId;

    public CurrentPeriodViewModel(int activityId) {
        this.activityId = activityId;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    /**
     * Example: key 20 with 10 tasks loaded gives 30; an empty or null page keeps 30.
     */
    @Override
    protected Integer nextKey(Integer currentKey, List<PunchTask> previous) {
        // The key is the start offset: it moves on by the number of items loaded.
        return currentKey + (CollectionUtils2.isEmpty(previous) ? 0 : previous.size());
    }

    @Override
    protected void loadPage(Integer start, int pageSize, final ResultCallback<PunchTask> callback) {
        request(start, pageSize).subscribe(new ApiObserverNew<BaseRsp<List<PunchTask>>>() {
            @Override
            public void onData(BaseRsp<List<PunchTask>> rsp) {
                // The data is passed on as is, so a response without data reaches the callback as
                // null.
                callback.onSuccess(rsp.getData());
            }

            @Override
            public void handleError(Throwable e) {
                // The base error handling runs first, then the paging state is told of the
                // failure.
                super.handleError(e);
                callback.onError(e);
            }
        });
    }

    /**
     * Protected, so a subclass can return another observable while keeping the offset paging
     * above.
     */
    protected Observable<BaseRsp<List<PunchTask>>> request(int start, int pageSize) {
        return PunchApis.create().punchTaskCurrentPeriod(activityId, start, pageSize);
    }
}
