/*
 * Paging source for topic search. With no keyword, it loads recent and hot topics together, merges
 * them into one list with header markers, caches it in topics, and serves that cache on later
 * loads. With a keyword, it pages recommendation results from offset 0 and turns each one into a
 * Topic. setKeyword refreshes only when the keyword actually changes, and hasMore stops paging for
 * the keyword-less list.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.LinkedList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class TopicSearchDataSource extends PagingViewModel<Topic, Integer> {

    /**
     * Marker topics that TopicSelectAdapter matches by reference to render the two section
     * headers.
     */
    static final Topic recentHeader = new Topic();
    static final Topic hotHeader = new Topic();

    private String keyword;
    private List<Topic> topics;

    /**
     * TextUtils.equals treats two nulls as equal, so setting null over an unset keyword does not
     * refresh.
     */
    public void setKeyword(String newKeyword) {
        if (!TextUtils.equals(newKeyword, keyword)) {
            this.keyword = newKeyword;
            this.refresh();
        }
    }

    @Override
    protected Integer initialKey() {
        return defaultOffset();
    }

    @Override
    protected void loadPage(Integer offset, int size, ResultCallback<Topic> callback) {
        // If either emptiness check holds, the load goes to the keyword-less suggestion path.
        if (TextUtils.isEmpty(keyword) || StringUtils2.isEmpty(keyword)) {
            // Once the merged list is cached, later keyword-less loads return it without a network
            // call.
            if (CollectionUtils2.isNotEmpty(topics)) {
                callback.onSuccess(topics);
            } else {
                // zip waits for both calls and combines their results. If either call fails, no
                // merged list is produced.
                Observable.zip(HeraApis.create().getRecentTopics(), HeraApis.create().getHotTopics(),
                        (t1, t2) -> mergeHeaders(t1, t2))
                        .subscribe(new ApiObserver2() {
                            @Override
                            public void onNext(Object o) {
                                handleTopics((List<Topic>) o);
                            }

                            private void handleTopics(List<Topic> topics) {
                                TopicSearchDataSource.this.topics = topics;
                                // The keyword may have changed while the requests were running.
                                // The list is cached either way, but it is delivered only if the
                                // keyword is still empty.
                                if (StringUtils2.isEmpty(keyword)) {
                                    callback.onSuccess(TopicSearchDataSource.this.topics);
                                }
                            }
                        });
            }
        } else {
            // Each page of keyword results is mapped to Topics and delivered through
            // ListResultSubscriber.
            HeraApis.create()
                    .getRecommendInfos(keyword, 8, offset, size, "vallenix.feeds.topic.select")
                    .flatMap(t -> toTopics(t))
                    .subscribe(new ListResultSubscriber(callback));
        }
    }

    private static ObservableSource<List<Topic>> toTopics(BaseRsp<List<RecommendInfo>> t) throws Exception {
        return Observable.fromIterable(t.getData())
                .map(rec -> toTopic(rec)).toList().toObservable();
    }

    private static Topic toTopic(RecommendInfo rec) throws Exception {
        return rec.getData(Topic.class);
    }

    /**
     * Example: 2 recent and 3 hot topics give [recentHeader, r1, r2, hotHeader, h1, h2, h3]. No
     * recent topics give [hotHeader, h1, h2, h3], and neither gives an empty list. The recent list
     * is modified in place.
     */
    private static List<Topic> mergeHeaders(BaseRsp<List<Topic>> recentRes,
                                     BaseRsp<List<Topic>> hotRes) throws Exception {
        List<Topic> recent = recentRes.getData();
        if (null == recent) {
            recent = new LinkedList<>();
        }
        if (CollectionUtils2.isNotEmpty(recent)) {
            recent.add(0, recentHeader);
        }
        List<Topic> hot = hotRes.getData();
        if (CollectionUtils2.isNotEmpty(hot)) {
            recent.add(hotHeader);
            recent.addAll(hot);
        }
        return recent;
    }

    @Override
    protected boolean hasMore(List<Topic> keys, List<Topic> items, int pageSize) {
        // Keyword-less lists never page further, whatever the base class decides.
        return !StringUtils2.isEmpty(keyword) && super.hasMore(keys, items, pageSize);
    }

    /**
     * Advances by the number of items received. Offset 0 with 20 items gives 20, an empty page
     * keeps the offset, and a null offset counts as 0.
     */
    protected Integer nextKey(Integer lastOffset, List<Topic> items) {
        int offset = lastOffset == null ? 0 : lastOffset;
        offset += CollectionUtils2.isNotEmpty(items) ? items.size() : 0;
        return offset;
    }

    protected Integer defaultOffset() {
        return 0;
    }
}
