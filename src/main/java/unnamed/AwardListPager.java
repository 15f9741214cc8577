/*
 * Loads the user's lottery awards page by page for the paging view model. Keys start at 0 and grow
 * by the number of items each page returned, so the key counts the items loaded so far. Each page
 * is fetched through KeApi, and its list or its error is handed to the paging callback.
 */
package unnamed;

import com.vallenix.android.module.video.data.LotteryRsp;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

public class AwardListPager extends PagingViewModel<LotteryRsp.UserAwardDetail, Integer> {

    /**
     * Example: key 20 plus a page of 10 items gives 30. A null page leaves the key at 20.
     */
    @Override
    protected Integer nextKey(Integer prevKey, List<LotteryRsp.UserAwardDetail> newItems) {
        return prevKey + (newItems == null ? 0 : newItems.size());
    }

    @Override
    protected void loadPage(Integer key, int offset, ResultCallback<LotteryRsp.UserAwardDetail> callback) {
        KeApi.create().getMyLotteryAwardList(key, offset).subscribe(new ApiObserverNew<BaseRsp<List<LotteryRsp.UserAwardDetail>>>() {
            @Override
            public void onData(BaseRsp<List<LotteryRsp.UserAwardDetail>> data) {
                callback.onSuccess(data.getData());
            }

            // The base observer's error handling runs first, and then the failure is reported to
            // the paging callback.
            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                callback.onError(e);
            }
        });
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}
