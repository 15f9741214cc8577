/*
 * Pages through the daily reports of all users in a course for one day, reusing RankListViewModel
 * for the user's own report, the offset arithmetic and the LiveData. Each page request runs on the
 * IO scheduler and is unwrapped from its response. On the main thread the first page sets
 * emptyData, a short page clears hasMore, and the paging callback receives a fresh list.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.ViewModelProvider;

public class DailyReportViewModel extends RankListViewModel {

    DailyReportViewModel(long userId, long courseId, long day) {
        super(userId, courseId, day);
    }

    @Override
    protected void loadPage(Integer start, int pageSize, ResultCallback<BaseData> callback) {
        // day is the value stored by the superclass constructor, and start is the running row
        // offset produced by nextKey.
        Disposable subscribe = JPBKeApi.getApi().getAllUserDailyReportOnDay(day, courseId, start, pageSize)
                .map(BaseRsp::getDataWhenSuccess)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(list -> onListLoaded(start, pageSize, callback, list), error -> onListError(callback, error));
        subscriptions.add(subscribe);

    }

    private void onListLoaded(Integer start, int pageSize, ResultCallback callback, List list) throws Exception {
                    // Only start 0 writes emptyData; there an empty page sets it to false and is
                    // then treated as null, so hasMore is cleared and the callback gets an empty
                    // list.
                    if (start == 0) {
                        if (list.size() == 0) {
                            emptyData.setValue(false);
                            list = null;
                        } else {
                            emptyData.setValue(true);
                        }
                    }
                    // With pageSize 20, a page of 20 rows keeps paging open, while 19 or fewer
                    // closes it.
                    if (list == null || list.size() < pageSize) {
                        hasMore = false;
                    }

                    List data = new ArrayList();
                    if (list != null) {
                        data.addAll(list);
                    }
                    callback.onSuccess(data);
    }

    /**
     * Errors go both to errorData observers and to the paging callback, so the list can stop
     * loading.
     */
    private void onListError(ResultCallback callback, Throwable error) throws Exception {
        errorData.setValue(error);
        callback.onError(error);

    }

    static class ReportFactory implements ViewModelProvider.Factory {
        private long userId;
        private final long courseId;
        private final long day;

        ReportFactory(long userId, long courseId, long day) {
            this.userId = userId;
            this.courseId = courseId;
            this.day = day;
        }

        @Override
        public DailyReportViewModel create(Class modelClass) {
            return new DailyReportViewModel(userId, courseId, day);
        }
    }

}
