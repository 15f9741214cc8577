/*
 * Keeps one LiveData holding the current lecture detail together with the customer service chosen
 * for it, and refreshes that value by chaining two network calls. loadLectureAndCustomer first
 * sends the spec items marked selected in the stored detail to a filter call. It then uses the
 * returned detail's chosen lecture to request a service, passing the previously stored customer.
 * Both results are merged into the LiveData on the main thread. getLectureAndCustomer loads lazily
 * on first read, and initLectureAndCustomer can seed the value so the first filter starts from a
 * given detail.
 */
package com.vallenix.android.ke.detail.spec;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.vallenix.android.business.salecenter.SaleCenterApi;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.CustomerRequest;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ApiObserver2;
import unnamed.CollectionUtils2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SpecAndServiceViewModel extends ViewModel {

    /**
     * Acts as both input and output: the selected spec items and the previous customer for each
     * request are read from here, and the merged result is written back.
     */
    private MutableLiveData<LectureAndCustomer> lectureAndCustomer = new MutableLiveData<>();
    private final String courseSetPrefix;
    private final long courseId;

    /**
     * Package-private; instances come from ViewModelFactory, which supplies the course prefix and
     * id.
     */
    SpecAndServiceViewModel(String courseSetPrefix, long courseId) {
        this.courseSetPrefix = courseSetPrefix;
        this.courseId = courseId;
    }

    public MutableLiveData<LectureAndCustomer> getLectureAndCustomer() {
        // Loads only while there is no value, so a value seeded by initLectureAndCustomer stops
        // this first read from starting a request.
        if (lectureAndCustomer.getValue() == null) {
            loadLectureAndCustomer();
        }
        return lectureAndCustomer;
    }

    public void loadLectureAndCustomer() {
        // The customer response is the only value that leaves flatMap, so the detail from the
        // first call reaches onNext through this holder.
        AtomicReference<LectureSPUDetail> spuDetailRef = new AtomicReference<>();
        // fetchFilteredDetail runs right away on the calling thread and reads the selected items
        // now; the chained service call is subscribed on the io scheduler.
        fetchFilteredDetail().flatMap(lectureSPUDetailBaseRsp -> chooseLectureService(spuDetailRef, lectureSPUDetailBaseRsp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<Customer>>() {
                    @Override
                    public void onNext(BaseRsp<Customer> rsp) {
                        super.onNext(rsp);
                        // The existing value object is updated in place when there is one, then
                        // posted again so observers are notified.
                        LectureAndCustomer lectureAndCustomer1 = lectureAndCustomer.getValue();
                        if (lectureAndCustomer1 == null) {
                            lectureAndCustomer1 = new LectureAndCustomer();
                        }
                        lectureAndCustomer1.setLectureSPUDetail(spuDetailRef.get());
                        // A missing response or missing data clears the stored customer instead of
                        // keeping the old one.
                        if (rsp != null && rsp.getData() != null) {
                            lectureAndCustomer1.setCustomer(rsp.getData());
                        } else {
                            lectureAndCustomer1.setCustomer(null);
                        }
                        lectureAndCustomer.postValue(lectureAndCustomer1);
                    }
                });
    }

    private Observable<BaseRsp<Customer>> chooseLectureService(AtomicReference<LectureSPUDetail> spuDetailRef, BaseRsp<LectureSPUDetail> lectureSPUDetailBaseRsp) throws Exception {
        // The detail is stored before the chosen-lecture check so that onNext receives the new
        // detail even when no service request follows.
        LectureSPUDetail spuDetail = lectureSPUDetailBaseRsp.getData();
        LectureSPUDetail.LectureForSale lectureForSale = spuDetail.getChosenLecture();
        spuDetailRef.set(spuDetail);
        // With no chosen lecture, an empty BaseRsp stands in for the service call, so the chain
        // still reaches onNext.
        if (lectureForSale == null) {
            return Observable.just(new BaseRsp<>());
        }
        // The lecture's content type is passed as the order type and its id as the label id.
        return chooseService2(lectureForSale.getContentType(), lectureForSale.getId());
    }

    private Observable<BaseRsp<LectureSPUDetail>> fetchFilteredDetail() {
        // Gathers every selected item across all labels of the stored detail. With no stored
        // detail or no labels the list stays empty, and the filter request is sent with no labels.
        List<SpecItem> selectedSpecItems = new LinkedList<>();
        if (lectureAndCustomer.getValue() != null && lectureAndCustomer.getValue().getLectureSPUDetail() != null) {
            LectureSPUDetail spuDetail = lectureAndCustomer.getValue().getLectureSPUDetail();
            if (CollectionUtils2.isNotEmpty(spuDetail.getLabels())) {
                for (Spec spec : spuDetail.getLabels()) {
                    for (SpecItem specItem : spec.getSpecItems()) {
                        if (specItem.isSelected()) {
                            selectedSpecItems.add(specItem);
                        }
                    }
                }
            }
        }

        return KeApis.getInstance().filterLectureSPUDetail(courseSetPrefix, courseId, SpecRequest.make(selectedSpecItems));
    }

    private Observable<BaseRsp<Customer>> chooseService2(int orderType, long labelId) {
        // The customer from the last result goes into the request, or null when nothing has loaded
        // yet.
        CustomerRequest request = CustomerRequest.create(labelId, orderType, lectureAndCustomer.getValue() == null ? null : lectureAndCustomer.getValue().getCustomer());
        return SaleCenterApi.getInstance().chooseService(request);
    }

    /**
     * Seeds the value only when it is empty, so data that is already loaded is never overwritten.
     */
    public void initLectureAndCustomer(LectureSPUDetail detail) {
        if (lectureAndCustomer.getValue() == null) {
            LectureAndCustomer lac = new LectureAndCustomer();
            lac.setLectureSPUDetail(detail);
            lectureAndCustomer.setValue(lac);
        }
    }

    /**
     * Pairs the filtered lecture detail with the customer service chosen for its lecture; either
     * may be null.
     */
    public static class LectureAndCustomer extends BaseData {
        private LectureSPUDetail lectureSPUDetail;
        private Customer customer;

        public LectureSPUDetail getLectureSPUDetail() {
            return lectureSPUDetail;
        }

        public void setLectureSPUDetail(LectureSPUDetail lectureSPUDetail) {
            this.lectureSPUDetail = lectureSPUDetail;
        }

        public Customer getCustomer() {
            return customer;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }
    }

    public static class ViewModelFactory implements ViewModelProvider.Factory {

        private final String courseSetPrefix;
        private final long courseId;

        public ViewModelFactory(String courseSetPrefix, long courseId) {
            this.courseSetPrefix = courseSetPrefix;
            this.courseId = courseId;
        }

        /**
         * Builds this view model whatever modelClass is asked for and casts it unchecked to T.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            SpecAndServiceViewModel viewModel = new SpecAndServiceViewModel(courseSetPrefix, courseId);
            return (T) viewModel;
        }
    }
}
