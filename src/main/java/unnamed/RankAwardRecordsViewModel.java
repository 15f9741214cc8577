/*
 * Pages a punch activity's award records by offset through PagingViewModel. initialKey starts at 0
 * and nextKey advances by what was loaded. loadPage requests pageSize records from that offset and
 * hands the list or the error to the paging callback.
 */
package unnamed;

import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchAwardRecord;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

/**
 * Pages the award records of one punch activity.
 */
public class RankAwardRecordsViewModel extends PagingViewModel<PunchAwardRecord, Integer> {
    private final int activityId;

    public RankAwardRecordsViewModel(int activityId) {
        this.activityId = activityId;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    /**
     * For example, two pages of 20 records give keys 0, 20 and 40; an empty or null page leaves
     * the key unchanged.
     */
    @Override
    protected Integer nextKey(Integer currentKey, List<PunchAwardRecord> previous) {
        // The key is the start offset: it moves on by the number of items loaded.
        return currentKey + (CollectionUtils2.isEmpty(previous) ? 0 : previous.size());
    }

    @Override
    protected void loadPage(Integer start, int pageSize, final ResultCallback<PunchAwardRecord> callback) {
        // The second argument is a fixed 0; start and pageSize come from the paging base class.
        PunchApis.create().punchAwardRecords(activityId, 0, start, pageSize).subscribe(new ApiObserverNew<BaseRsp<List<PunchAwardRecord>>>() {
            @Override
            public void onData(BaseRsp<List<PunchAwardRecord>> rsp) {
                // The data is passed on unchanged, with no null-to-empty step.
                callback.onSuccess(rsp.getData());
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                callback.onError(e);
            }
        });
    }
}
