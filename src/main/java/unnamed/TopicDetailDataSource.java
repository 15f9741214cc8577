/*
 * Loads one topic's detail feed for a TopicRecommendLoader, keyed by topicId. fetchTopic gets the
 * topic itself. fetchRecommendPage gets a page of the topic detail and flattens its hot list and
 * object list into one BaseData list, with marker objects between sections. The nested Factory
 * lets a ViewModelProvider build an instance with a given topicId and sourceType.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.moment.topic.TopicDetail;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import io.reactivex.ObservableSource;

public class TopicDetailDataSource extends TopicRecommendLoader {

    /**
     * Shared marker instances placed in the item list. They carry no data, so only their identity
     * and position matter.
     */
    static final BaseData hotListMarker = new BaseData();
    static final BaseData objectListMarker = new BaseData();

    private final long topicId;
    private final int sourceType;

    public TopicDetailDataSource(long topicId, int sourceType) {
        this.topicId = topicId;
        this.sourceType = sourceType;
    }

    @Override
    protected Observable<BaseRsp<Topic>> fetchTopic() {
        return HeraApis.create().getTopic(topicId);
    }

    @Override
    protected Observable<List<BaseData>> fetchRecommendPage(Long score, int size) {
        return HeraApis.create().getTopicDetail(topicId, size, score)
                .flatMap(rsp -> buildItems(score, rsp));
    }

    private ObservableSource buildItems(Long score, BaseRsp<TopicDetail> rsp) throws Exception {
        // The response must carry data, because detail is read without a null check.
        final TopicDetail detail = rsp.getData();
        final List<BaseData> items = new ArrayList<>();
        // First page only, where the score equals the default. Example: sourceType 0 yields
        // HEADER, PLACEHOLDER, DIVIDER; any other sourceType yields HEADER, DIVIDER.
        if (score != null && score.equals(getDefaultScore())) {
            items.add(HEADER_MARKER);
            if (sourceType == 0) {
                items.add(PLACEHOLDER_MARKER);
            }
            items.add(DIVIDER_MARKER);
        }
        // Each scorable hot item gets its own hotListMarker in front, so two hot items give
        // marker, item, marker, item.
        if (detail.hotList != null && detail.hotList.size() > 0) {
            for (int i = 0, size = detail.hotList.size(); i < size; i++) {
                final RecommendInfo item = detail.hotList.get(i);
                if (isScorable(item)) {
                    items.add(hotListMarker);
                    items.add(item);
                }
            }
        }
        // objectListMarker is added once before the section, even if every object item then fails
        // isScorable.
        if (detail.objectList != null && detail.objectList.size() > 0) {
            items.add(objectListMarker);
            for (int i = 0, size = detail.objectList.size(); i < size; i++) {
                final RecommendInfo item = detail.objectList.get(i);
                if (isScorable(item)) {
                    items.add(item);
                }
            }
        }
        return Observable.just(items);
    }

    public static class Factory implements ViewModelProvider.Factory {

        private long topicId;
        private int sourceType;

        public Factory(long topicId, int sourceType) {
            this.topicId = topicId;
            this.sourceType = sourceType;
        }

        @Override
        public ViewModel create(Class cls) {
            return build(cls);
        }

        /**
         * cls is not used; each call returns a new instance with the stored topicId and
         * sourceType.
         */
        public TopicDetailDataSource build(Class cls) {
            return new TopicDetailDataSource(topicId, sourceType);
        }
    }
}
