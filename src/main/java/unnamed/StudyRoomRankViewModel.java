package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.rank.model.StudyRoomRankList;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The study room's ranks of one day: a single page of the users' ranks, and the user's own rank as
 * the report. It is a daily report model because the rank strategy asks the provider for that
 * class whatever the rank type.
 */
public class StudyRoomRankViewModel extends DailyReportViewModel {

    StudyRoomRankViewModel(long userId, long courseId, long day) {
        super(userId, courseId, day);
    }

    @Override
    protected void loadReport(long day, MutableLiveData<BaseData> reportData) {
        Disposable subscribe = JPBKeApi.getApi().getStudyRoomUserRank(userId, day)
                .map(BaseRsp::getDataWhenSuccess)
                .subscribeOn(IoScheduler.get())
                .subscribe(list -> reportData.postValue(list.getUserRank()), error -> {
                    reportData.postValue(null);
                    errorData.postValue(error);
                });
        subscriptions.add(subscribe);
    }

    @Override
    protected void loadPage(Integer start, int pageSize, ResultCallback<BaseData> callback) {
        Disposable subscribe = JPBKeApi.getApi().getStudyRoomUserRank(userId, day)
                .map(BaseRsp::getDataWhenSuccess)
                .subscribeOn(IoScheduler.get())
                .subscribe(list -> onRanks(list, callback), error -> {
                    errorData.postValue(error);
                    callback.onError(error);
                });
        subscriptions.add(subscribe);
    }

    private void onRanks(StudyRoomRankList list, ResultCallback<BaseData> callback) {
        // The day's ranks come whole: one page, then no more.
        hasMore = false;
        List<BaseData> data = new ArrayList<>();
        if (list.getRanks() != null) {
            data.addAll(list.getRanks());
        }
        emptyData.postValue(!data.isEmpty());
        callback.onSuccess(data);
    }

    static class StudyRoomRankFactory implements ViewModelProvider.Factory {
        private final long userId;
        private final long courseId;
        private final long day;

        StudyRoomRankFactory(long userId, long courseId, long day) {
            this.userId = userId;
            this.courseId = courseId;
            this.day = day;
        }

        @Override
        public StudyRoomRankViewModel create(Class modelClass) {
            return new StudyRoomRankViewModel(userId, courseId, day);
        }
    }
}
