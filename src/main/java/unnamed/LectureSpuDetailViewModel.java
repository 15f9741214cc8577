/*
 * Holds the lecture detail for a detail page in a LiveData and fills it through a loader chosen by
 * the factory that creates it. The SPU factory's loader fetches the full SPU detail on the first
 * load. Once a detail is held, it re-fetches the detail filtered by that detail's chosen labels.
 * The for-sale factory's loader fetches one lecture and wraps it into an SPU detail. setDetail
 * lets callers replace the held detail directly, which also changes what the next SPU load sends.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.spec.SpecRequest;
import com.vallenix.android.retrofit.data.BaseRsp;

public class LectureSpuDetailViewModel extends BaseViewModel {
    /**
     * Shared with the loader, which both reads the current value and posts each response into this
     * same object.
     */
    private MutableLiveData<LectureSPUDetail> detailLiveData = new MutableLiveData<>();
    private final Callback2<MutableLiveData<LectureSPUDetail>, Void> loader;

    /**
     * Private, so instances come only from the two factories, each supplying its own loader.
     */
    private LectureSpuDetailViewModel(Callback2<MutableLiveData<LectureSPUDetail>, Void> loader) {
        this.loader = loader;
    }


    public MutableLiveData<LectureSPUDetail> getDetailLiveData() {
        return detailLiveData;
    }

    /**
     * Each call hands the shared LiveData to the loader, which issues one request and posts its
     * response.
     */
    public void load() {
        loader.apply(detailLiveData);
    }

    /**
     * postValue updates the value only when the main thread processes the post. A load() made
     * right after setDetail, in the same main-thread pass, still reads the previous value.
     */
    public void setDetail(LectureSPUDetail detail) {
        detailLiveData.postValue(detail);
    }

    public static class LectureSpuViewModelFactory implements ViewModelProvider.Factory {
        private final String courseId;
        private final long lectureId;

        public LectureSpuViewModelFactory(String courseId, long lectureId) {
            this.courseId = courseId;
            this.lectureId = lectureId;
        }

        /**
         * Both factories ignore modelClass and always build this view model.
         */
        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new LectureSpuDetailViewModel(createLoader());
        }

        private Callback2<MutableLiveData<LectureSPUDetail>, Void> createLoader() {
            return new Callback2<MutableLiveData<LectureSPUDetail>, Void>() {
                @Override
                public Void apply(MutableLiveData<LectureSPUDetail> liveData) {
                    // When liveData.getValue() returns null, the whole SPU detail is fetched. Otherwise
                    // the chosen labels of the detail it returns are sent as a filter, so spec
                    // choices held in that detail drive the next request.
                    if (liveData.getValue() == null) {
                        KeApis.getInstance().getLectureSPUDetail(courseId, lectureId)
                                .subscribe(new ApiObserver2<BaseRsp<LectureSPUDetail>>() {
                                    @Override
                                    public void onNext(BaseRsp<LectureSPUDetail> rsp) {
                                        super.onNext(rsp);
                                        // This observer overrides no error handling and cannot
                                        // touch the LiveData on failure. A failed load therefore
                                        // posts nothing, and the held value stays.
                                        liveData.postValue(rsp.getData());
                                    }
                                });
                    } else {
                        // The else branch guarantees liveData.getValue() is non-null here.
                        SpecRequest specRequest = SpecRequest.make(liveData.getValue().getChosenLabels());
                        KeApis.getInstance().filterLectureSPUDetail(courseId, lectureId, specRequest)
                                .subscribe(new ApiObserver2<BaseRsp<LectureSPUDetail>>() {
                                    @Override
                                    public void onNext(BaseRsp<LectureSPUDetail> rsp) {
                                        super.onNext(rsp);
                                        liveData.postValue(rsp.getData());
                                    }
                                });
                    }
                    return null;
                }
            };
        }
    }

    public static class LectureForSaleViewModelFactory implements ViewModelProvider.Factory {
        private final String courseId;
        private final long lectureId;

        public LectureForSaleViewModelFactory(String courseId, long lectureId) {
            this.courseId = courseId;
            this.lectureId = lectureId;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new LectureSpuDetailViewModel(createLoader());
        }

        private Callback2<MutableLiveData<LectureSPUDetail>, Void> createLoader() {
            return new Callback2<MutableLiveData<LectureSPUDetail>, Void>() {
                @Override
                public Void apply(MutableLiveData<LectureSPUDetail> liveData) {
                    KeApis.getInstance().getLectureDetail(courseId, lectureId)
                            .subscribe(new ApiObserver2<BaseRsp<LectureSPUDetail.LectureForSale>>() {
                                @Override
                                public void onNext(BaseRsp<LectureSPUDetail.LectureForSale> rsp) {
                                    super.onNext(rsp);
                                    // mockFromLecture turns the single lecture into an SPU detail,
                                    // so observers get the same type from either factory.
                                    LectureSPUDetail spuDetail = LectureSPUDetail.mockFromLecture(rsp.getData());
                                    liveData.postValue(spuDetail);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Unlike the SPU loader, a failure here posts null, so
                                    // observers receive a cleared detail.
                                    liveData.postValue(null);
                                }
                            });
                    return null;
                }
            };
        }
    }

}
