/*
 * Paging ViewModel that loads a lecture's co-study-room history in one request and flattens it
 * into each day value followed by that day's rooms. The paging base asks initialKey for key 0 and
 * then calls loadPage, which subscribes on the io scheduler and passes the flattened list to the
 * callback. nextKey adds the page size to the key, so the next load has a nonzero key and returns
 * an empty list. hasData and errors are posted with postValue from that background thread.
 * onCleared disposes the most recent request.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.module.coroom.apis.CoRoomApi;
import com.vallenix.android.module.coroom.history.StudyRoomDayTime;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StudyHistoryLoader extends PagingViewModel {

    /**
     * Only the latest request is kept, and it is the one onCleared disposes.
     */
    private Disposable subscription;
    private final MutableLiveData<Throwable> errorData;

    private final long userLectureId;
    private MutableLiveData<Boolean> hasData;

    StudyHistoryLoader(long userLectureId) {
        this.userLectureId = userLectureId;
        hasData = new MutableLiveData<>();
        errorData = new MutableLiveData<>();
    }

    public MutableLiveData<Throwable> getError() {
        return errorData;
    }

    /**
     * size is not used; every key fetches the whole history.
     */
    protected void loadHistory(Integer key, int size, ResultCallback<Object> callback) {
        subscription = CoRoomApi.getApiService().coStudyRoomStudyHistory(userLectureId)
                .map(StudyHistoryLoader::extractList)
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                            dispatchResult(key, callback, list);
                        },
                        errorData::postValue);
    }

    /**
     * A null result becomes an empty list, so the page counts as having no items.
     */
    private static List extractList(BaseRsp rsp) throws Exception {
        if (rsp.getDataWhenSuccess() == null) {
            return new ArrayList();
        }
        return (List) rsp.getDataWhenSuccess();
    }

    /**
     * Only key 0 yields items, so the next page is empty and paging stops. Each day adds its day
     * value and then its rooms. For example, days with 3 and 1 rooms give 6 items. `hasData`
     * becomes false when the first page added nothing.
     */
    private void dispatchResult(Integer key, ResultCallback<Object> callback, List rsp) throws Exception {
        List<Object> list = new ArrayList<>();
        if (key == 0) {
            if (rsp.size() == 0) {
                hasData.postValue(false);
            } else {
                for (StudyRoomDayTime dayTime : (List<StudyRoomDayTime>) rsp) {
                    list.add(dayTime.getDayTime());
                    if (dayTime.getUserStudyRooms() != null) {
                        list.addAll(dayTime.getUserStudyRooms());
                    }
                }
            }
        }
        if (key == 0) {
            hasData.postValue(list.size() > 0);
        }
        callback.onSuccess(list);
    }


    /**
     * Ignores the requested class and always returns a StudyHistoryLoader for the stored lecture
     * id.
     */
    public static class HistoryLoaderFactory implements ViewModelProvider.Factory {

        private long lectureId;

        public HistoryLoaderFactory(long lectureId) {
            this.lectureId = lectureId;
        }

        @Override
        public ViewModel create(Class modelClass) {
            return createLoader(modelClass);
        }

        public StudyHistoryLoader createLoader(Class modelClass) {
            return new StudyHistoryLoader(lectureId);
        }
    }

    protected Integer computeItemCount(Integer key, List<Object> list) {
        // A null list adds nothing. From key 0 with 6 items, the next key is 6.
        return key + (list == null ? 0 : list.size());
    }

    @Override
    protected Object nextKey(Object key, List list) {
        return computeItemCount((Integer) key, list);
    }

    @Override
    protected void loadPage(Object key, int size, ResultCallback callback) {
        loadHistory((Integer) key, size, callback);
    }

    /**
     * The first page uses key 0, the only key dispatchResult fills.
     */
    protected Integer initialValue() {
        return 0;
    }

    @Override
    protected Object initialKey() {
        return initialValue();
    }


    public MutableLiveData<Boolean> getHasData() {
        return hasData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
