/*
 * Abstract paged loader for a topic feed, keyed by the score of the last loaded item. The first
 * page load also fetches the topic, publishes it through getTopicData, and only then fetches
 * recommendations; later pages go straight to fetchRecommendPage. Subclasses supply both fetches
 * and may change the starting score.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import io.reactivex.Observable;

public abstract class TopicRecommendLoader extends PagingViewModel<BaseData, Long> {

    /**
     * Sentinel rows that the adapter matches by identity to draw the header, placeholder and
     * divider.
     */
    public static final BaseData HEADER_MARKER = new BaseData();
    public static final BaseData PLACEHOLDER_MARKER = new BaseData();
    public static final BaseData DIVIDER_MARKER = new BaseData();

    protected abstract Observable<List<BaseData>> fetchRecommendPage(Long score, int count);

    protected abstract Observable<BaseRsp<Topic>> fetchTopic();

    private ValueLiveData<Topic> topicData = new ValueLiveData<>();

    @Override
    protected Long initialKey() {
        return getDefaultScore();
    }

    /**
     * Paging continues while the last page returned any item; an empty or null page stops it.
     */
    @Override
    protected boolean hasMore(List<BaseData> oldItems, List<BaseData> newItems, int size) {
        return newItems != null && newItems.size() > 0;
    }

    /**
     * True for the post, article and lecture types, the same three whose scores nextKey reads.
     */
    protected boolean isScorable(RecommendInfo info) {
        return info.getType() == 3
                || info.getType() == 1
                || info.getType() == 14;
    }

    protected Long getDefaultScore() {
        return -1L;
    }

    /**
     * The next key is the score of the last loaded item; a last item that is a marker or of
     * another type gives null.
     */
    @Override
    protected Long nextKey(Long score, List<BaseData> allItems) {
        if (CollectionUtils2.isEmpty(allItems)) {
            return null;
        }
        BaseData lastItem = allItems.get(allItems.size() - 1);
        if (lastItem instanceof RecommendInfo) {
            RecommendInfo info = (RecommendInfo) lastItem;
            if (info.getType() == 3) {
                return info.getPost().getScore();
            } else if (info.getType() == 1) {
                return info.getArticle().getScore();
            } else if (info.getType() == 14) {
                return info.getLecture().score;
            }
        }
        return null;
    }

    public LiveData<Topic> getTopicData() {
        return topicData;
    }

    @Override
    protected void loadPage(Long score, int count, ResultCallback<BaseData> baseDataResultCallback) {
        Observable<List<BaseData>> observable;
        // Once the topic is known, it is not fetched again.
        if (topicData.get() != null) {
            observable = fetchRecommendPage(score, count);
        } else {
            observable = fetchTopic()
                    .flatMap(topicRsp -> {
                        Topic topic = topicRsp.getData();
                        // Stored before the page is requested, so it stays set even if that
                        // request fails.
                        topicData.set(topic);
                        return fetchRecommendPage(score, count);
                    });
        }
        observable.subscribe(new ListResultSubscriber(baseDataResultCallback));
    }
}
