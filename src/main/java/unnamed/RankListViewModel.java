/*
 * Base for paged rank lists keyed by row offset. Subclasses fetch pages and set hasMore, while
 * this class computes the next offset, answers hasMore from that flag, and owns the shared
 * LiveData and disposables. The constructor also starts loading the user's own report for the day
 * into reportData; subclasses may override loadReport to fetch something else. onCleared drops any
 * request still running.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import androidx.lifecycle.MutableLiveData;

public abstract class RankListViewModel extends PagingViewModel<BaseData, Integer> {

    /**
     * Starts true and is cleared by subclasses when a page comes back short; nothing here sets it
     * back.
     */
    protected boolean hasMore = true;

    protected long userId;
    protected long courseId;
    protected long day;

    protected CompositeDisposable subscriptions;
    protected String title;

    protected MutableLiveData<Boolean> emptyData;
    protected MutableLiveData<BaseData> reportData;

    protected MutableLiveData<Throwable> errorData;

    @Override
    protected Integer nextKey(Integer key, List list) {
        Integer start = key;
        return computeTotal(start, list);
    }

    @Override
    protected Integer initialKey() {
        return getStartIndex();
    }

    public RankListViewModel(long userId, long courseId, long day) {
        this.userId = userId;
        this.courseId = courseId;
        this.day = day;
        subscriptions = new CompositeDisposable();
        emptyData = new MutableLiveData<>();

        reportData = new MutableLiveData<>();
        // Runs during construction, so a subclass override executes before the subclass's own
        // fields are assigned.
        loadReport(day, reportData);
        errorData = new MutableLiveData<>();
    }



    protected void loadReport(long day, MutableLiveData<BaseData> reportData) {
        Disposable subscribe = JPBKeApi.getApi().getUserDailyReportOnDay(day, userId)
                .map(BaseRsp::getDataWhenSuccess)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(reportData::setValue, error -> onReportError(reportData, error));
        subscriptions.add(subscribe);
    }

    /**
     * Setting reportData to null lets observers clear a stale report, and errorData carries the
     * cause.
     */
    private void onReportError(MutableLiveData reportData, Throwable error) throws Exception {
        reportData.setValue(null);
        errorData.setValue(error);
    }

    public MutableLiveData<BaseData> getReportData() {
        return reportData;
    }

    public MutableLiveData<Throwable> getErrorData() {
        return errorData;
    }

    @Override
    protected void onCleared() {
        subscriptions.clear();
    }

    @Override
    protected boolean hasMore(List oldList, List newList, int pageSize) {
        return hasMore;
    }

    protected Integer computeTotal(Integer start, List<BaseData> list) {
        // For example, start 40 with 20 rows gives 60, while a null list leaves the offset
        // unchanged.
        return start + ((list == null) ? 0 : list.size());
    }

    protected Integer getStartIndex() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

}
