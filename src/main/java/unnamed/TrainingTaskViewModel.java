/*
 * Holds a training task's detail for the UI. loadTrainingTask remembers the id, fetches the detail
 * and posts the response data into detailHolder, which observers read through getDetailLiveData.
 * reloadTask repeats the fetch for the remembered id.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.prime_article.home.ArticleTrainingApi;
import com.vallenix.android.module.prime_article.home.TrainingTaskDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

public class TrainingTaskViewModel extends ViewModel {

    private final MutableLiveData<TrainingTaskDetail> detailHolder = new MutableLiveData<>();
    private long taskId;

    public MutableLiveData<TrainingTaskDetail> getDetailLiveData() {
        return detailHolder;
    }

    public void loadTrainingTask(long taskId) {
        this.taskId = taskId;
        ArticleTrainingApi.create().getTaskDetail(taskId).subscribe(new ApiObserverNew<BaseRsp<TrainingTaskDetail>>() {
            @Override
            public void onData(BaseRsp<TrainingTaskDetail> data) {
                // postValue may be called from any thread, and observers receive the value on the
                // main thread. A later post replaces the previous detail.
                detailHolder.postValue(data.getData());
            }
        });
    }

    public void reloadTask() {
        // The field defaults to 0, so an id of 0 means no task has been loaded yet and nothing is
        // fetched.
        if (taskId != 0) {
            loadTrainingTask(taskId);
        }
    }
}
