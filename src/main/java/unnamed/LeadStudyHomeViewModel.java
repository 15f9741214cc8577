/*
 * Loads the lead-study home screen for one course and pages its camp list by label. loadHome
 * fetches page key 0 with label 0 and publishes the header image, my camps, labels, current label
 * id and a load state. The paging base then calls loadPage, which queries with the resolved label
 * and stores the response's nextId; nextKey returns that cursor. selectLabel resets the cursor and
 * posts the new id only when it differs. Every LiveData here is written with postValue, so a read
 * made right after a post may still see the old value.
 */
package unnamed;

import com.blankj.utilcode.util.ObjectUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.vallenix.android.module.kaoyan.leadstudy.api.KaoyanLeadStudyApis;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCampPage;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import io.reactivex.schedulers.Schedulers;

public class LeadStudyHomeViewModel extends PagingViewModel<LeadStudyCamp, Integer> {
    /**
     * Goes to idle when loadHome starts and to success or failure when it ends; page loads never
     * touch it.
     */
    public final MutableLiveData<ApiResult> loadState = new MutableLiveData<>();

    private final String courseName;
    // Cursor for the next page, as returned by the last page response.
    private int nextId;

    private final MutableLiveData<String> headImg = new MutableLiveData<>();
    private final MutableLiveData<List<LeadStudyCamp>> myCamps = new MutableLiveData<>();
    private final MutableLiveData<List<LeadStudyLabel>> labels = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedLabelId = new MutableLiveData<>();

    public LeadStudyHomeViewModel(String courseName) {
        // Page size 10 for the paging base; loadHome passes the same 10 itself.
        super(10);
        this.courseName = courseName;
    }

    public void loadHome() {
        // Resets the cursor so the next paging pass starts again from the first page.
        nextId = 0;
        loadState.postValue(ApiResult.STATE_IDLE);
        // Always asks for key 0, size 10 and label id 0, whatever label is currently selected.
        KaoyanLeadStudyApis.create(courseName)
                .homeData(0, 10, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<LeadStudyCampPage>>() {
                    @Override
                    public void onData(BaseRsp<LeadStudyCampPage> rsp) {
                        // Empty or null fields become "" or an empty list, so observers of these
                        // three values get no null from here; curLabelId is posted as received.
                        headImg.postValue(ObjectUtils.isEmpty(rsp.getData().getHeadImg()) ? "" : rsp.getData().getHeadImg());
                        myCamps.postValue(ObjectUtils.isEmpty(rsp.getData().getMyCamps()) ? new ArrayList<>() : rsp.getData().getMyCamps());
                        labels.postValue(ObjectUtils.isEmpty(rsp.getData().getLabels()) ? new ArrayList<>() : rsp.getData().getLabels());
                        selectedLabelId.postValue(rsp.getData().getCurLabelId());
                        loadState.postValue(ApiResult.STATE_SUCCESS);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        loadState.postValue(ApiResult.STATE_FAILURE);
                    }
                });
    }

    public void selectLabel(LeadStudyLabel label) {
        // Choosing the label already in effect changes nothing. This method posts the id but
        // starts no load itself.
        if (resolveSelectedLabelId() != label.getId()) {
            nextId = 0;
            selectedLabelId.postValue(label.getId());
        }
    }

    @Override
    protected void loadPage(Integer key, int pageSize, ResultCallback<LeadStudyCamp> callback) {
        KaoyanLeadStudyApis.create(courseName)
                .homeData(key, pageSize, resolveSelectedLabelId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<LeadStudyCampPage>>() {
                    @Override
                    public void onData(BaseRsp<LeadStudyCampPage> rsp) {
                        // The cursor is stored before onSuccess, so it is in place if the base
                        // asks nextKey during that callback.
                        nextId = rsp.getData().getNextId();
                        List<LeadStudyCamp> camps = rsp.getData().getCamps();
                        callback.onSuccess(ObjectUtils.isEmpty(camps) ? new ArrayList<>() : camps);
                        // Only the first page (key 0) refreshes my camps; later pages leave them
                        // unchanged.
                        if (key == 0) {
                            myCamps.postValue(ObjectUtils.isEmpty(rsp.getData().getMyCamps()) ? new ArrayList<>() : rsp.getData().getMyCamps());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // Page errors go only to the paging callback, not to loadState.
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Integer initialKey() {
        return gettDefaultId();
    }

    @Override
    protected Integer nextKey(Integer currentKey, List<LeadStudyCamp> currentItems) {
        return getNextId(currentKey, currentItems);
    }

    /**
     * Ignores both arguments and returns the cursor from the most recent page response, e.g. 0
     * right after loadHome or selectLabel.
     */
    protected Integer getNextId(Integer currentKey, List<LeadStudyCamp> currentItems) {
        return nextId;
    }

    protected Integer gettDefaultId() {
        return 0;
    }

    public MutableLiveData<String> getHeadImg() {
        return headImg;
    }

    public MutableLiveData<List<LeadStudyCamp>> getMyCamps() {
        return myCamps;
    }

    public MutableLiveData<List<LeadStudyLabel>> getLabels() {
        return labels;
    }

    public MutableLiveData<Integer> getSelectedLabelId() {
        return selectedLabelId;
    }

    // Falls back to the first label, then to 0, when no label has been selected yet.
    private Integer resolveSelectedLabelId() {
        // A non-null selected id wins. Otherwise, labels [id 5, id 8] give 5, and no labels give
        // 0.
        if (ObjectUtils.isNotEmpty(selectedLabelId.getValue())) {
            return selectedLabelId.getValue();
        }
        if (ObjectUtils.isNotEmpty(labels.getValue())) {
            return labels.getValue().get(0).getId();
        }
        return 0;
    }

    /**
     * Ignores modelClass and always builds a LeadStudyHomeViewModel, so the unchecked cast holds
     * only when that class is requested.
     */
    public static class LeadStudyHomeViewModelFactory implements ViewModelProvider.Factory {
        private final String courseName;

        public LeadStudyHomeViewModelFactory(String courseName) {
            this.courseName = courseName;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new LeadStudyHomeViewModel(this.courseName);
        }
    }
}
