/*
 * Fetches one punch ranking through PagingViewModel. initialKey, nextKey and hasMore together make
 * the load a single page. loadPage sends one request, and its detail feeds both the rank list and
 * detailData.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchRankDetail;
import com.vallenix.android.module.vip.punchclock.data.UserPunchRanking;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one ranking of a punch activity. The detail comes whole in one response: its ranks are
 * the only page, and the detail itself is posted to getDetailData().
 */
public class PunchRankViewModel extends PagingViewModel<UserPunchRanking, Integer> {
    private final int activityId;
    private final int rankingId;
    private final MutableLiveData<PunchRankDetail> detailData = new MutableLiveData<>();

    public PunchRankViewModel(int activityId, int rankingId) {
        this.activityId = activityId;
        this.rankingId = rankingId;
    }

    public LiveData<PunchRankDetail> getDetailData() {
        return detailData;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer currentKey, List<UserPunchRanking> previous) {
        return currentKey + 1;
    }

    @Override
    protected boolean hasMore(List<UserPunchRanking> previous, List<UserPunchRanking> currentPage, int pageSize) {
        // Always false, so paging stops after the first page and the key from nextKey is not
        // needed.
        return false;
    }

    @Override
    protected void loadPage(Integer page, int pageSize, final ResultCallback<UserPunchRanking> callback) {
        // page and pageSize are not sent; the request asks for the whole ranking by activityId and
        // rankingId.
        PunchApis.create().punchRankDetail(activityId, rankingId).subscribe(new ApiObserverNew<BaseRsp<PunchRankDetail>>() {
            @Override
            public void onData(BaseRsp<PunchRankDetail> rsp) {
                PunchRankDetail detail = rsp.getData();
                if (detail != null) {
                    // postValue lets this run off the main thread; a null detail leaves the last
                    // posted value in place.
                    detailData.postValue(detail);
                }
                // A missing detail or a null allRank yields an empty page rather than null.
                callback.onSuccess(detail == null || detail.allRank == null
                        ? new ArrayList<>() : detail.allRank);
            }

            @Override
            public void handleError(Throwable e) {
                // The shared error handling runs first, then the paging callback is told of the
                // failure.
                super.handleError(e);
                callback.onError(e);
            }
        });
    }
}
