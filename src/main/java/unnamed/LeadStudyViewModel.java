package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.module.kaoyan.leadstudy.api.KaoyanLeadStudyApis;
import com.vallenix.android.module.kaoyan.leadstudy.detail.LeadStudyDetail;
import com.vallenix.android.module.kaoyan.leadstudy.detail.calendar.data.LeadStudyCalendar;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.LeadStudyTask;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The lead-study camp of the detail screen: the camp (by its camp id, else by the content id that sells it), its
 * calendar, the day chosen on it (today until the user picks one) and that day's tasks. A camp locked by another
 * device shows the screen's occupied dialog instead of the error.
 */
public class LeadStudyViewModel extends ViewModel {
    private final String tiCourse;
    private int campId;
    private final long contentId;
    private final Consumer<Boolean> loadingListener;
    private final Supplier<DialogParams> occupiedHandler;

    private final MutableLiveData<LeadStudyDetail> detailLiveData = new MutableLiveData<>();
    private final MutableLiveData<LeadStudyCalendar> calendarLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedDayLiveData = new MutableLiveData<>();
    private final MutableLiveData<LeadStudyTask> taskLiveData = new MutableLiveData<>();
    private int taskRequestSeq;

    public LeadStudyViewModel(String tiCourse, int campId, long contentId, Consumer<Boolean> loadingListener,
                              Supplier<DialogParams> occupiedHandler) {
        this.tiCourse = tiCourse;
        this.campId = campId;
        this.contentId = contentId;
        this.loadingListener = loadingListener;
        this.occupiedHandler = occupiedHandler;
    }

    public MutableLiveData<LeadStudyDetail> getDetailLiveData() {
        return detailLiveData;
    }

    public MutableLiveData<LeadStudyCalendar> getCalendarLiveData() {
        return calendarLiveData;
    }

    public MutableLiveData<Integer> getSelectedDayLiveData() {
        return selectedDayLiveData;
    }

    public MutableLiveData<LeadStudyTask> getTaskLiveData() {
        return taskLiveData;
    }

    public void loadDetail() {
        KaoyanLeadStudyApis api = KaoyanLeadStudyApis.create(tiCourse);
        request(CollectionUtils2.isPositive(campId) ? api.campDetailByCampId(campId) : api.campDetailByContentId(contentId),
                detail -> {
                    campId = detail.getId();
                    detailLiveData.setValue(detail);
                });
    }

    public void loadCalendar() {
        request(KaoyanLeadStudyApis.create(tiCourse).getCalendar(campId), calendar -> {
            if (selectedDayLiveData.getValue() == null) {
                selectedDayLiveData.setValue(calendar.getToday());
            }
            calendarLiveData.setValue(calendar);
        });
    }

    public void loadTask() {
        Integer day = selectedDayLiveData.getValue();
        KaoyanLeadStudyApis api = KaoyanLeadStudyApis.create(tiCourse);
        final int seq = ++taskRequestSeq;
        request(day == null ? api.getTask(campId) : api.getTask(campId, day), task -> {
            if (seq == taskRequestSeq) {
                taskLiveData.setValue(task);
            }
        });
    }

    public void selectDay(int day) {
        selectedDayLiveData.setValue(day);
        loadTask();
    }

    private <T> void request(Observable<BaseRsp<T>> call, ValueConsumer<T> onData) {
        loadingListener.accept(true);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<T>>() {
                    @Override
                    public void onData(BaseRsp<T> rsp) {
                        loadingListener.accept(false);
                        onData.accept(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        loadingListener.accept(false);
                        DialogParams params;
                        try {
                            params = occupiedHandler.get();
                        } catch (Exception ex) {
                            params = null;
                        }
                        if (params != null && MultiOccupiedLogic.showOccupiedDialogIfLocked(e, params)) {
                            return;
                        }
                        super.handleError(e);
                    }
                });
    }

    public static class LeadStudyViewModelFactory implements ViewModelProvider.Factory {
        private final String tiCourse;
        private final int campId;
        private final long contentId;
        private final Consumer<Boolean> loadingListener;
        private final Supplier<DialogParams> occupiedHandler;

        public LeadStudyViewModelFactory(String tiCourse, int campId, long contentId, Consumer<Boolean> loadingListener,
                                         Supplier<DialogParams> occupiedHandler) {
            this.tiCourse = tiCourse;
            this.campId = campId;
            this.contentId = contentId;
            this.loadingListener = loadingListener;
            this.occupiedHandler = occupiedHandler;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
            return (T) new LeadStudyViewModel(tiCourse, campId, contentId, loadingListener, occupiedHandler);
        }
    }
}
