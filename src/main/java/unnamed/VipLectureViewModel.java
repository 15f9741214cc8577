/*
 * ViewModel that holds LiveData for lecture screens: the current lecture, a lecture list, a count,
 * a phase-days map and a phase-by-id map. Each load method calls an API on the IO scheduler,
 * observes on the main scheduler and posts its outcome into a LiveData. It posts null when
 * onRspResult or onError is called, and for single lectures also when the id is zero or less.
 * loadLecture and loadLatestLecture both write the same lecture LiveData, so observers see
 * whichever response is delivered last.
 */
package unnamed;

import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.home.data.VIPLecture;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhase;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.MutableLiveData;

public class VipLectureViewModel extends BaseViewModel {

    public MutableLiveData<VIPLecture> lecture = new MutableLiveData();
    public MutableLiveData<List<VIPLecture>> lectureList = new MutableLiveData();
    /**
     * These three are package-private; other code reaches them through the getters below.
     */
    MutableLiveData<Integer> count = new MutableLiveData<>();
    MutableLiveData<Map<Long, List<Integer>>> phaseDaysMap = new MutableLiveData<>();
    MutableLiveData<Map<String, VIPLecturePhase>> phaseByIdMap = new MutableLiveData<Map<String, VIPLecturePhase>>();

    public MutableLiveData<VIPLecture> getLecture() {
        return lecture;
    }

    public MutableLiveData<List<VIPLecture>> getLectureList2() {
        return lectureList;
    }

    public MutableLiveData<Integer> getCount() {
        return count;
    }

    public MutableLiveData<Map<Long, List<Integer>>> getPhaseDays() {
        return phaseDaysMap;
    }

    /**
     * Seeds an empty HashMap the first time, so getValue() after this getter is never null.
     * setValue here means the first call must be made on the main thread.
     */
    public MutableLiveData<Map<String, VIPLecturePhase>> getPhaseMap() {
        if (phaseByIdMap.getValue() == null) {
            phaseByIdMap.setValue(new HashMap<>());
        }
        return phaseByIdMap;
    }

    public void loadLecture(long lectureId) {
        VIPLectureKeApis.getInstance()
                .getLectureDetail(lectureId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new RspObserver<VIPLecture>() {
                    @Override
                    public void onRspSuccess(VIPLecture lectureData) {
                        // An id of zero or less is treated as no lecture, so observers get null
                        // just as on failure.
                        if (lectureData.getId() <= 0) {
                            // postValue hands the value to the main thread on a later pass; if
                            // several values are posted before then, only the last one reaches
                            // observers.
                            lecture.postValue((VIPLecture) null);
                            return;
                        }
                        lecture.postValue(lectureData);
                    }

                    @Override
                    public void onRspResult(BaseRsp<VIPLecture> baseRsp) {
                        // Posts null after the superclass handling, so observers see no lecture
                        // for this response.
                        super.onRspResult(baseRsp);
                        lecture.postValue((VIPLecture) null);
                    }

                    @Override
                    public void onError(Throwable th) {
                        super.onError(th);
                        lecture.postValue((VIPLecture) null);
                    }
                });
    }

    /**
     * Same handling as loadLecture, but the request selects the latest lecture for a course; the
     * result also lands in lecture.
     */
    public void loadLatestLecture(String keCourse) {
        VIPLectureKeApis.getInstance()
                .getLatestLecture(keCourse)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new RspObserver<VIPLecture>() {
                    @Override
                    public void onRspSuccess(VIPLecture lectureData) {
                        if (lectureData.getId() <= 0) {
                            lecture.postValue((VIPLecture) null);
                            return;
                        }
                        lecture.postValue(lectureData);
                    }

                    @Override
                    public void onRspResult(BaseRsp<VIPLecture> baseRsp) {
                        super.onRspResult(baseRsp);
                        lecture.postValue((VIPLecture) null);
                    }

                    @Override
                    public void onError(Throwable th) {
                        super.onError(th);
                        lecture.postValue((VIPLecture) null);
                    }
                });
    }

    public void loadLectureList(String keCourse) {
        VIPLectureKeApis.getInstance()
                .getLectureList(keCourse)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new RspObserver<List<VIPLecture>>() {
                    @Override
                    public void onRspSuccess(List<VIPLecture> data) {
                        // The list is posted as received, with no id check like the single-lecture
                        // loaders have, so null or empty data passes straight through.
                        lectureList.postValue(data);
                    }

                    @Override
                    public void onRspResult(BaseRsp<List<VIPLecture>> lectureData) {
                        super.onRspResult(lectureData);
                        // Posts null after the superclass handling, so observers see no list for
                        // this response.
                        lectureList.postValue((List<VIPLecture>) null);
                    }

                    @Override
                    public void onError(Throwable th) {
                        super.onError(th);
                        // On error observers also get null, the same value as for the response
                        // case above, so the two look alike to them.
                        lectureList.postValue((List<VIPLecture>) null);

                    }
                });
    }
}
