/*
 * Loads a user lecture's past daily reports in pages for PagingViewModel, keyed by the offset of a
 * page's first item. The first key is 0, and each next key adds the size of the page just loaded.
 * A page at offset 0 also posts whether any report exists. Any failure is posted to error and also
 * passed to the paging callback. Requests are collected so clearing the model disposes those still
 * pending.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.rank.model.UserDailyReport;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Pages a user lecture's past daily reports by item offset. The first page tells whether there is
 * any report; a failed page is handed on as the error.
 */
public class ReportHistoryViewModel extends PagingViewModel<UserDailyReport, Integer> {
    private final long userLectureId;
    private final MutableLiveData<Boolean> hasData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> error = new MutableLiveData<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public ReportHistoryViewModel(long userLectureId) {
        this.userLectureId = userLectureId;
    }

    public MutableLiveData<Boolean> getHasData() {
        return hasData;
    }

    public MutableLiveData<Throwable> getError() {
        return error;
    }

    /** The list's load-more callback: the next page, or a retry of the failed one. */
    public void loadPage(boolean retry) {
        setAutoRefresh(retry);
    }

    @Override
    protected void loadPage(Integer start, int len, ResultCallback<UserDailyReport> callback) {
        // There is no observeOn, so onPage and onError run on the IO thread; that is why they use
        // postValue and not setValue.
        subscriptions.add(JPBKeApi.getApi().getUserDailyReportHistory(userLectureId, start, len)
                .map(BaseRsp::getDataWhenSuccess)
                .subscribeOn(IoScheduler.get())
                .subscribe(list -> onPage(start, list, callback), e -> onError(e, callback)));
    }

    private void onPage(int start, List<UserDailyReport> list, ResultCallback<UserDailyReport> callback) {
        if (start == 0) {
            // Only the first page decides hasData, e.g. an empty page at offset 0 posts false,
            // while an empty later page leaves it unchanged.
            hasData.postValue(!list.isEmpty());
        }
        callback.onSuccess(list);
    }

    private void onError(Throwable e, ResultCallback<UserDailyReport> callback) {
        error.postValue(e);
        callback.onError(e);
    }

    @Override
    protected Integer nextKey(Integer start, List<UserDailyReport> page) {
        // E.g. start 20 with a page of 10 gives 30; a null page keeps the key at start.
        return start + (page != null ? page.size() : 0);
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes in-flight requests so none of their callbacks fire after the model is cleared.
        subscriptions.clear();
    }

    /** Builds the model for one user lecture. */
    public static class Factory implements ViewModelProvider.Factory {
        private final long userLectureId;

        public Factory(long userLectureId) {
            this.userLectureId = userLectureId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds a ReportHistoryViewModel, so the cast holds
            // only when that class is asked for.
            return (T) new ReportHistoryViewModel(userLectureId);
        }
    }
}
