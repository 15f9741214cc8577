/*
 * Pages through punch-clock awards for one clock type using an integer cursor. The paging base
 * gets cursor 0 from initialKey and loads each page through loadPage and requestAwards.
 * requestAwards sends the clock type given to the constructor along with the cursor and page size.
 * nextKey then advances the cursor by the number of awards the page returned.
 */
package unnamed;

import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchAward;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

public class PunchAwardsTask extends PagingViewModel {
    private int clockType;

    @Override
    protected Object nextKey(Object currentKey, List items) {
        return nextCursor((Integer) currentKey, items);
    }

    @Override
    protected void loadPage(Object key, int loadSize, ResultCallback callback) {
        requestAwards((Integer) key, loadSize, callback);
    }

    @Override
    protected Object initialKey() {
        return initialCursor();
    }

    public PunchAwardsTask(int clockType) {
        this.clockType = clockType;
    }
    
    protected void requestAwards(Integer cursor, int pageSize, final ResultCallback<PunchAward> callback) {
        PunchApis.create().punchAwards(clockType, cursor, pageSize).subscribe(new ApiObserverNew<BaseRsp<List<PunchAward>>>() {
            @Override
            public void onData(BaseRsp<List<PunchAward>> rsp) {
                // The data list is passed to the callback unchanged, with no title item added.
                callback.onSuccess(rsp.getData());
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                // The base error handling runs first, then the callback gets the error so the
                // paging list can show it.
                callback.onError(e);
            }
        });
    }

    protected Integer nextCursor(Integer currentCursor, List<PunchAward> items) {
        // Example: cursor 40 with 20 awards gives 60, and an empty page keeps the cursor at 40.
        return currentCursor + (CollectionUtils2.isEmpty(items) ? 0 : items.size());
    }

    protected Integer initialCursor() {
        return 0;
    }
}
