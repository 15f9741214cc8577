/*
 * Holds the state of a keypoint list screen as LiveData and reloads the list from the network.
 * loadKeypoints reads keyword and sortOrder when it builds the request, so toggleOrder and
 * setKeyword update them first and then reload. Responses are fetched on an IO thread and
 * delivered on the main thread. There KeypointUtils prunes them and they are posted to keypoints.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.api.ListQKeypointApi;
import com.vallenix.android.uni.data.list.QKeypoint;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class KeypointListViewModel extends BaseViewModel {

    public final MutableLiveData<String> keyword = new MutableLiveData<>();
    public final MutableLiveData<List<QKeypoint>> keypoints = new MutableLiveData<>();

    public final MutableLiveData<Boolean> expanded = new MutableLiveData<>();
    public final MutableLiveData<Integer> sortOrder = new MutableLiveData<>();

    private final ListCategoriesApi.Filter filter;
    private final String courseId;

    public KeypointListViewModel(String courseId, ListCategoriesApi.Filter filter) {
        this.courseId = courseId;
        this.filter = filter;

        // setValue must run on the main thread, so the view model has to be constructed there;
        // keyword stays null until setKeyword is called and is sent as null.
        expanded.setValue(false);
        sortOrder.setValue(0);
    }

    public void toggleExpanded() {
        // postValue applies later and getValue returns the old value until then, so two calls
        // before dispatch both post the same flipped value.
        expanded.postValue(!expanded.getValue());
    }

    public void toggleOrder() {
        // Flips between 0 and 1; any other stored value becomes 1.
        if (sortOrder.getValue() == 1) {
            sortOrder.setValue(0);
        } else {
            sortOrder.setValue(1);
        }
        // setValue above takes effect at once, so this request already uses the new order.
        loadKeypoints();
    }

    public void setKeyword(String keyword) {
        this.keyword.setValue(keyword);
        loadKeypoints();
    }

    public void loadKeypoints() {

        ApiObserver<List<QKeypoint>> apiObserver = new ApiObserver<List<QKeypoint>>() {
            @Override
            public void onData(List<QKeypoint> keypoints) {
                KeypointUtils.sortAndPruneKeypoints(keypoints);
                KeypointListViewModel.this.keypoints.postValue(keypoints);
            }
        };

        // Accepts a cached response up to 60 seconds stale.
        ListQKeypointApi.create(courseId)
                .getQKeypoint(courseId,
                        ListQKeypointApi.filterParam(filter),
                        sortOrder.getValue(),
                        keyword.getValue(),
                        ListQKeypointApi.buildExtraParam(courseId, filter),
                        CacheControlHelper.maxStaleHeader(60L))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiObserver);
    }
}
