/*
 * Loads hot topics and exposes them as LiveData. getTopicData starts a request only while the
 * LiveData holds no value. Each call made before a response arrives starts another request. A
 * successful response posts its data list. Errors only go to the base observer, so the value stays
 * null and the next getTopicData call tries again.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.post.data.PostTag;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

public class TopicListViewModel extends ViewModel {
    private MutableLiveData<List<PostTag>> postTags = new MutableLiveData<>();

    private MutableLiveData<List<Topic>> topicData = new MutableLiveData<>();

    private final int limit;

    public TopicListViewModel(int limit) {
        this.limit = limit;
    }

    public LiveData<List<Topic>> getTopicData() {
        if (topicData.getValue() == null) {
            loadTopics();
        }
        return topicData;
    }

    private void loadTopics() {
        ApiObserver2 observer = new ApiObserver2() {
            @Override
            public void onNext(Object o) {
                //noinspection unchecked
                onTopicsLoaded((BaseRsp<List<Topic>>) o);
            }

            public void onTopicsLoaded(BaseRsp<List<Topic>> data) {
                // The base observer handles the response first, then the data list is posted;
                // postValue lets the response arrive on any thread.
                super.onNext(data);
                topicData.postValue(data.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        // No scheduler is chosen here, so the thread that delivers the response depends on what
        // getHotTopics returns.
        HeraApis.create().getHotTopics().subscribe(observer);
    }
}
