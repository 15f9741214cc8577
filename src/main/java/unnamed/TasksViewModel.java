package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.training_camp.task.TaskCombineData;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The task page of a training camp (TasksActivity): loads the camp class's extreme tasks.
 * Guess: the path, {@code camp/extremeTasks?product_id=&class_id=} on the course's host, is named
 * nowhere in the code; it sits beside the other camp paths (kaoyan CampApis) in their form.
 */
public class TasksViewModel {

    interface Api {
        @GET("camp/extremeTasks")
        Observable<BaseRsp<TaskCombineData>> extremeTasks(@Query("product_id") int productId,
                                                          @Query("class_id") int classId);
    }

    private final String coursePrefix;
    private final int productId;
    private final int classId;
    private final MutableLiveData<TaskCombineData> data = new MutableLiveData<>();
    private final MutableLiveData<Boolean> failed = new MutableLiveData<>();

    public TasksViewModel(String coursePrefix, int productId, int classId) {
        this.coursePrefix = coursePrefix;
        this.productId = productId;
        this.classId = classId;
    }

    public MutableLiveData<TaskCombineData> getData() {
        return data;
    }

    public MutableLiveData<Boolean> getFailed() {
        return failed;
    }

    public void load() {
        ApiServiceFactory.getInstance().createService(ApiUrls.build(coursePrefix), Api.class)
                .extremeTasks(productId, classId)
                .subscribeOn(Schedulers.io())
                .subscribe(rsp -> {
                    if (rsp.isSuccess() && rsp.getData() != null) {
                        data.postValue(rsp.getData());
                    } else {
                        failed.postValue(true);
                    }
                }, e -> failed.postValue(true));
    }
}
