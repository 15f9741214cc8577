package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.training_camp.home.CampItem;
import com.vallenix.android.training_camp.services.CampKeApis;
import com.vallenix.android.training_camp.services.CampTikuCommonApis;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * The training camp home (TrainingCampHomeActivity): the user's camps of a course, then the home
 * of the chosen camp from the camp API it was made with (ordinary or hell camp).
 */
public class TrainingCampHomeViewModel {

    private final String coursePrefix;
    private final int courseId;
    private final CampTikuCommonApis apis;
    private final MutableLiveData<ApiResult> homeStatus = new MutableLiveData<>();
    private final MutableLiveData<List<CampItem>> campList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pathInteractive = new MutableLiveData<>();
    private final MutableLiveData<Integer> communityId = new MutableLiveData<>();

    public TrainingCampHomeViewModel(String coursePrefix, int courseId, CampTikuCommonApis apis) {
        this.coursePrefix = coursePrefix;
        this.courseId = courseId;
        this.apis = apis;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public LiveData<ApiResult> getHomeStatus() {
        return homeStatus;
    }

    public LiveData<List<CampItem>> getCampList() {
        return campList;
    }

    /** False while a camp home loads, true once it has arrived. */
    public LiveData<Boolean> getPathInteractive() {
        return pathInteractive;
    }

    public LiveData<Integer> getCommunityId() {
        return communityId;
    }

    /**
     * Loads the user's camps of the course; the screen picks the camp with this id from them. A
     * failed load posts a failed home status (2); the list stays as it was.
     */
    public void loadCamp(int campId) {
        CampKeApis.getService().getUserCamps(coursePrefix)
                .subscribe(rsp -> campList.postValue(rsp.getData()),
                        e -> homeStatus.postValue(new ApiResult(2, e.getMessage(), null)));
    }

    public void loadCamp(CampItem item) {
        loadCamp(item, 0L);
    }

    /** Loads the camp's home after delayMillis. */
    public void loadCamp(CampItem item, long delayMillis) {
        pathInteractive.postValue(false);
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .flatMap(t -> apis.getCampHome(coursePrefix, item.getProductId(), item.getCampId()))
                .subscribe(rsp -> {
                    CampHomeStatus status = rsp.getData();
                    if (status == null) {
                        homeStatus.postValue(new ApiResult(2, rsp.getMsg(), null));
                        return;
                    }
                    status.setInfo(item, coursePrefix, courseId);
                    homeStatus.postValue(new ApiResult(1, null, status));
                    pathInteractive.postValue(true);
                }, e -> homeStatus.postValue(new ApiResult(2, e.getMessage(), null)));
    }

    /** The camp's community, which the path offers to open. */
    public void loadCommunity(int campCommunityId) {
        communityId.postValue(campCommunityId);
    }

    /** Sends the user's hell-camp choice, then loads the camp home again to show it. */
    public void updateHellStatus(CampHomeStatus status, int hellStatus) {
        apis.updateHellStatus(coursePrefix, status.getProductId(), hellStatus)
                .subscribe(rsp -> loadCamp(status.getCampItem()),
                        e -> homeStatus.postValue(new ApiResult(2, e.getMessage(), null)));
    }
}
