/*
 * Fetches one user's daily report for a single day and exposes either the report or the load error
 * through LiveData. The constructor settles the day, creates the disposable container and
 * LiveData, and starts the request at once. Results arrive on the main thread through
 * onReportLoaded or onReportError, and onCleared drops any request still pending.
 */
package unnamed;

import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.rank.model.UserDailyReport;
import com.vallenix.android.retrofit.data.BaseRsp;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

public class DailyReportDetailViewModel extends BaseViewModel {
    protected long userId;
    protected long courseId;
    protected long day;

    protected CompositeDisposable subscriptions;

    protected MutableLiveData<UserDailyReport> reportData;

    protected MutableLiveData<Throwable> errorData;

    public DailyReportDetailViewModel(long userId, long courseId, long day) {
        this.userId = userId;
        this.courseId = courseId;
        // A day of 0 means now, taken as the current epoch time in milliseconds.
        this.day = (day == 0) ? System.currentTimeMillis() : day;
        subscriptions = new CompositeDisposable();
        reportData = new MutableLiveData<>();
        loadReport(this.day);
        errorData = new MutableLiveData<>();
    }

    protected void loadReport(long day) {
        // The response is unwrapped with getDataWhenSuccess before it reaches the main thread, so
        // reportData receives the report object itself.
        Disposable subscribe = JPBKeApi.getApi().getUserDailyReportOnDay(day, userId)
                .map(BaseRsp::getDataWhenSuccess)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(this::onReportLoaded, this::onReportError);
        subscriptions.add(subscribe);
    }

    private void onReportLoaded(UserDailyReport report) throws Exception {
        reportData.setValue(report);
    }

    private void onReportError(Throwable error) throws Exception {
        errorData.setValue(error);
    }


    public MutableLiveData<UserDailyReport> getReportData() {
        return reportData;
    }

    public MutableLiveData<Throwable> getErrorData() {
        return errorData;
    }

    @Override
    protected void onCleared() {
        // clear() disposes pending requests but leaves the container usable.
        subscriptions.clear();
    }

    /**
     * Passes its stored ids straight to the constructor; modelClass is ignored, so the result is
     * always a DailyReportDetailViewModel.
     */
    public static class DailyReportFactory implements ViewModelProvider.Factory {
        private long userId;
        private final long courseId;
        private final long day;

        public DailyReportFactory(long userId, long courseId, long day) {
            this.userId = userId;
            this.courseId = courseId;
            this.day = day;
        }

        @Override
        public DailyReportDetailViewModel create(Class modelClass) {
            return new DailyReportDetailViewModel(userId, courseId, day);
        }
    }

}
