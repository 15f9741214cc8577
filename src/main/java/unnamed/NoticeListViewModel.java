/*
 * Builds a notice-list request from the fixed place and the current filters, fetches each page on
 * the IO scheduler through the API, and hands the notices to the paging base class. Category
 * loading is separate and publishes to a LiveData. setQuery only stores the filters, and loadPage
 * reads them when the next request is built.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.vallenix.android.module.notification_center.list.DayNotice;
import com.vallenix.android.module.notification_center.list.Notice;
import com.vallenix.android.module.notification_center.list.NoticeCat;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages the notices of one place (location and locationId) through a NoticeApi, filtered by
 * category, label and keyword. The key is the number of notices loaded so far.
 */
public class NoticeListViewModel extends PagingViewModel<Notice, Long> {

    private final int location;
    private final String locationId;
    private final NoticeApi api;
    private final MutableLiveData<List<NoticeCat>> categories = new MutableLiveData<>();
    private long categoryId;
    private long labelId;
    private String keyword;

    public NoticeListViewModel(int location, String locationId, NoticeApi api) {
        this.location = location;
        this.locationId = locationId;
        this.api = api;
    }

    /** The list's load-more callback. */
    public void loadNextPage(boolean isRetry) {
        // Only passes isRetry on to setAutoRefresh; any actual loading is left to the paging base
        // class.
        setAutoRefresh(isRetry);
    }

    /**
     * Nothing is fetched here; the new filters apply from the next loadPage call onward.
     */
    public void setQuery(long categoryId, long labelId, String keyword) {
        this.categoryId = categoryId;
        this.labelId = labelId;
        this.keyword = keyword;
    }

    public LiveData<List<NoticeCat>> getCategories() {
        return categories;
    }

    /**
     * Sends the location argument, not the field. No observeOn is set, so onData runs on the IO
     * thread, which is why postValue is used. Errors fall through to ApiObserver's default
     * handling and leave the categories unchanged.
     */
    public void loadCategories(int location) {
        api.getNoticeClassification(location)
                .subscribeOn(IoScheduler.io())
                .subscribe(new ApiObserver<BaseRsp<List<NoticeCat>>>() {
                    @Override
                    public void onData(BaseRsp<List<NoticeCat>> rsp) {
                        categories.postValue(rsp.getData());
                    }
                });
    }

    @Override
    protected Long initialKey() {
        return 0L;
    }

    @Override
    protected Long nextKey(Long currentKey, List<Notice> previous) {
        // For example, a previous list of 20 notices makes the next request start at 20.
        return (long) previous.size();
    }

    @Override
    protected void loadPage(Long start, int pageSize, ResultCallback<Notice> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("location", location);
        // The optional filters are added only when set: locationId when non-null, category and
        // label only when positive (so 0 means no filter), and keyword only when non-empty.
        if (locationId != null) {
            params.put("location_id", locationId);
        }
        if (categoryId > 0) {
            params.put("category_id", categoryId);
        }
        if (labelId > 0) {
            params.put("label_id", labelId);
        }
        if (!CollectionUtils2.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        // start and len are always sent; a second page of 20 sends start=20 and len=20.
        params.put("start", start);
        params.put("len", pageSize);
        api.getNoticeList(params)
                .subscribeOn(IoScheduler.io())
                .subscribe(new ApiObserver<DayNotice<List<Notice>>>() {
                    @Override
                    public void onData(DayNotice<List<Notice>> rsp) {
                        callback.onSuccess(rsp.getData());
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // super runs first to keep ApiObserver's own handling, and then the paging
                        // callback learns of the failure.
                        super.onApiException(e);
                        callback.onError(e);
                    }
                });
    }
}
