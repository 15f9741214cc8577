/*
 * Fetches one page of day groups for the lecture and flattens each group into a date marker
 * followed by that day's notices. The flat list then goes to the paging base class. Because
 * markers are mixed in, both the next start offset and the end-of-data test count only real
 * notices through countNotices.
 */
package unnamed;

import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.notification.DayNotice;
import com.vallenix.android.module.jingpinban.notification.Notice;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a coaching class's notices: each day a date row (Notice.Date) followed by that day's
 * notices. The key is the number of notices loaded so far.
 */
public class NoticesViewModel extends PagingViewModel<Notice, Integer> {
    private final long lectureId;

    public NoticesViewModel(long lectureId) {
        this.lectureId = lectureId;
    }

    /** The list's load-more callback. */
    public void loadNextPage(boolean isRetry) {
        // Only passes isRetry on to setAutoRefresh; loading itself is driven by the base class.
        setAutoRefresh(isRetry);
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer currentKey, List<Notice> previous) {
        // For example, [Date, n1, n2, Date, n3] gives a next start of 3, not 5.
        return countNotices(previous);
    }

    @Override
    protected boolean hasMore(List<Notice> previous, List<Notice> currentPage, int pageSize) {
        // A page counts as full only by its real notices. With pageSize 10, a page of 3 dates and
        // 8 notices (11 items) gives false, so paging stops.
        return countNotices(currentPage) >= pageSize;
    }

    @Override
    protected void loadPage(Integer start, int pageSize, ResultCallback<Notice> callback) {
        JPBKeApi.getApi().getNotices(lectureId, start, pageSize)
                .subscribe(new ApiObserverNew<BaseRsp<List<DayNotice>>>() {
                    @Override
                    public void onData(BaseRsp<List<DayNotice>> rsp) {
                        List<Notice> items = new ArrayList<>();
                        // Null data gives an empty page. A day with null notices still adds its
                        // Date row on its own.
                        if (rsp.getData() != null) {
                            for (DayNotice day : rsp.getData()) {
                                items.add(new Notice.Date(day));
                                if (day.getNotices() != null) {
                                    items.addAll(day.getNotices());
                                }
                            }
                        }
                        callback.onSuccess(items);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Every error reaches the paging callback, so the list can leave its
                        // loading state.
                        callback.onError(e);
                    }
                });
    }

    /**
     * Counts items that are not Notice.Date markers; an empty list gives 0.
     */
    private static int countNotices(List<Notice> items) {
        int count = 0;
        for (Notice notice : items) {
            if (!(notice instanceof Notice.Date)) {
                count++;
            }
        }
        return count;
    }
}
