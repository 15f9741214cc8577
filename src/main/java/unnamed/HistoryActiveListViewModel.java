/*
 * Gives PagingViewModel an offset key that starts at 0, fetches each page from the punch history
 * API, and hands data or errors back through the callback.
 */
package unnamed;

import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchActive;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

/**
 * Pages the user's past punch activities.
 */
public class HistoryActiveListViewModel extends PagingViewModel<PunchActive, Integer> {

    @Override
    protected Integer initialKey() {
        return 0;
    }

    /**
     * For example, key 0 with 10 items loaded gives 10, and a null or empty page leaves the key
     * unchanged.
     */
    @Override
    protected Integer nextKey(Integer currentKey, List<PunchActive> previous) {
        // The key is the start offset: it moves on by the number of items loaded.
        return currentKey + (CollectionUtils2.isEmpty(previous) ? 0 : previous.size());
    }

    @Override
    protected void loadPage(Integer start, int pageSize, final ResultCallback<PunchActive> callback) {
        PunchApis.create().punchHistoryActiveList(start, pageSize).subscribe(new ApiObserverNew<BaseRsp<List<PunchActive>>>() {
            @Override
            public void onData(BaseRsp<List<PunchActive>> rsp) {
                callback.onSuccess(rsp.getData());
            }

            @Override
            public void handleError(Throwable e) {
                // The base handling runs first, and then the paging callback learns of the
                // failure.
                super.handleError(e);
                callback.onError(e);
            }
        });
    }
}
