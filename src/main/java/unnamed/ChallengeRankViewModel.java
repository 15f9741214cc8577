/*
 * Loads a paged challenge ranking and the current user's own challenge rank for a rank list
 * screen, on top of the paging and LiveData state kept by RankListViewModel. loadPage fetches one
 * page on the IO scheduler, turns a missing payload into an empty list, and on the main thread
 * updates emptyData and hasMore before passing a copy to the paging callback. loadReport is
 * reached from the superclass constructor and pushes the user's rank into reportData. Each
 * request's Disposable joins the shared subscriptions so onCleared can stop it.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

public class ChallengeRankViewModel extends RankListViewModel {

    /**
     * Set only after super() returns, so it is still 0 while the superclass constructor runs
     * loadReport; the loadReport override below does not read it.
     */
    protected long challengeId;

    ChallengeRankViewModel(long userId, long courseId, long challengeId, long day) {
        super(userId, courseId, day);
        this.challengeId = challengeId;
    }

    @Override
    protected void loadPage(Integer start, int pageSize, ResultCallback<BaseData> callback) {
         Disposable subscribe =JPBKeApi.getApi().getChallengeRankList(challengeId,courseId, start, pageSize)
                 .map(ChallengeRankViewModel::extractRankList)
                 .subscribeOn(IoScheduler.get())
                 .observeOn(MainScheduler.get())
                .subscribe(list -> onListLoaded(start, pageSize, callback, list), error -> onListError(callback, error));
         subscriptions.add(subscribe);
    }

    /**
     * A successful response with no data becomes an empty list, so onListLoaded can call size() on
     * the first page.
     */
    private static List extractRankList(BaseRsp rsp) throws Exception {
        if (rsp.getDataWhenSuccess() == null) {
            return new ArrayList();
        }
        return (List) rsp.getDataWhenSuccess();
    }

    private void onListLoaded(Integer start, int pageSize, ResultCallback callback, List list) throws Exception {
                    // Only the first page (start 0) writes emptyData: false when it has no rows,
                    // true otherwise; an empty first page is then handled like a null list below.
                    if (start == 0) {
                        if (list.size() == 0) {
                            emptyData.setValue(false);
                            list = null;
                        } else {
                            emptyData.setValue(true);
                        }
                    }
                    // A page shorter than pageSize ends paging: with pageSize 20, a page of 13
                    // rows sets hasMore to false, and nothing here sets it back to true.
                    if (list == null || list.size() < pageSize) {
                        hasMore = false;
                    }

                    List data = new ArrayList();
                    if (list != null) {
                        data.addAll(list);
                    }
                    callback.onSuccess(data);
    }

    private void onListError(ResultCallback callback, Throwable error) throws Exception {
        errorData.setValue(error);
        callback.onError(error);
    }

    @Override
    protected void loadReport(long day, MutableLiveData<BaseData> reportData) {
        Disposable subscribe = JPBKeApi.getApi().getChallengeUserRank(userId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(rsp -> dispatchReport(reportData, rsp), error -> onReportError(reportData, error));
         subscriptions.add(subscribe);
    }

    private static void dispatchReport(MutableLiveData reportData, BaseRsp rsp) throws Exception {
        reportData.setValue(rsp.getDataWhenSuccess());
    }

    /**
     * On failure the report LiveData is set to null so observers can drop a stale report, and the
     * error goes to errorData.
     */
    private void onReportError(MutableLiveData reportData, Throwable error) throws Exception {
        reportData.setValue(null);
        errorData.setValue(error);
    }

    /**
     * Builds the ViewModel from the four ids it was given; modelClass is not consulted.
     */
    static class ChallengeRankFactory implements ViewModelProvider.Factory {
        private final long courseId;
        private final long day;
        private final long challengeId;
        private long userId;

        ChallengeRankFactory(long userId, long courseId, long challengeId, long day) {
            this.userId = userId;
            this.courseId = courseId;
            this.day = day;
            this.challengeId = challengeId;
        }

        @Override
        public ChallengeRankViewModel create(Class modelClass) {
            return new ChallengeRankViewModel(userId, courseId, challengeId, day);
        }
    }

}
