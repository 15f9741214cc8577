/*
 * Tracks how long mixed feed entries stay visible and reports them in batches under action 16.
 * start and the idle-scroll listener flush the pending set, gather the entries now on screen and
 * reset startTime. flush turns each entry into an id, a type and a request id chosen by its type,
 * then sends them all with one shared duration. The set, pageId and startTime are state shared by
 * these calls.
 */
package unnamed;

import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.topic.Topic;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RecommendExposureTracker
{
    /**
     * Holds the entries seen since the last flush. Because this is a HashSet, entries that are
     * equal are reported once per batch.
     */
    private Set<RecommendInfo> recommendInfos = new HashSet<>();

    private String pageId;

    private long startTime;

    public void start(RecyclerView recyclerView, String pageId) {
        if (recyclerView == null) {
            return;
        }
        // This flush runs before pageId is replaced, so pending entries are reported under the
        // previous page id.
        flush();
        this.pageId = pageId;
        collectVisibleItems(recyclerView, recommendInfos);
        startTime = SystemClock.elapsedRealtime();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Needs a PagingAdapter and a LinearLayoutManager. It skips the adapter's final item.
     */
    private void collectVisibleItems(RecyclerView recyclerView, Set<RecommendInfo> items) {
        if (!(recyclerView.getAdapter() instanceof PagingAdapter)) {
            return;
        }
        // Any pending entries are reported before collecting, so the set only ever holds one
        // visible window.
        flush();
        PagingAdapter adapter = (PagingAdapter) recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = Math.max(first, 0); i <= last && i < adapter.getItemCount() - 1; ++i) {
            Object item = adapter.getItem(i);
            if (item instanceof RecommendInfo) {
                items.add(((RecommendInfo) item));
            }
        }
    }

    public void flush() {
        if (CollectionUtils2.isEmpty(recommendInfos)) return;
        // Rounded up to whole seconds, so 400 ms gives 1, and every entry in the batch shares this
        // value.
        long duration = (long) Math.ceil((SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000);
        List<ActionJsonBuilder> builders = new LinkedList<>();
        for (RecommendInfo recommendInfo : recommendInfos) {
            ActionJsonBuilder builder = ActionFactory.createFromPairs().put("duration", duration);
            // Type 1 reads the article, 3 the post, 5 the question and 8 a Topic parsed from the
            // entry's data. Each branch writes its own number as the type key.
            if (recommendInfo.getType() == 1) {
                builder.put("id", recommendInfo.getArticle().getId());
                builder.put("type", 1);
                if (recommendInfo.getArticle().getExtendInfo() != null) {
                    builder.put("reqId", recommendInfo.getArticle().getExtendInfo().getReqId());
                }
            } else if (recommendInfo.getType() == 3) {
                builder.put("id", recommendInfo.getPost().getId());
                builder.put("type", 3);
                if (recommendInfo.getPost().getExtendInfo() != null) {
                    builder.put("reqId", recommendInfo.getPost().getExtendInfo().getReqId());
                }
            } else if (recommendInfo.getType() == 5) {
                builder.put("id", recommendInfo.getQuestion().getId());
                builder.put("type", 5);
                if (recommendInfo.getQuestion().getExtendInfo() != null) {
                    builder.put("reqId", recommendInfo.getQuestion().getExtendInfo().getReqId());
                }
            } else if (recommendInfo.getType() == 8) {
                Topic topic = recommendInfo.getData(Topic.class);
                builder.put("id", topic.getId());
                builder.put("type", 8);
                if (topic.getExtendInfo() != null) {
                    builder.put("reqId", topic.getExtendInfo().getReqId());
                }
            }
            // An entry of any other type is still added, holding only the duration.
            builders.add(builder);
        }
        final ActionJsonBuilder data = ActionFactory.createFromPairs().putList("objects", builders);
        // subjectType is written as -1 for this mixed batch, while createAction alone would leave
        // the key out.
        send(ActionFactory.createAction(16)
                        .put("subjectType", -1)
                        .put("pageId", pageId)
                        .putActionInfo(data),
                pageId
        );
        // Clearing the set after upload is what lets the next flush with no new entries return
        // early.
        recommendInfos.clear();
    }

    private void send(ActionJsonBuilder builder, String pageId) {
        StatUploader.upload(builder, pageId);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle scroll state triggers a batch, so a fling reports once when it
            // settles.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
            if (!(recyclerView.getAdapter() instanceof PagingAdapter)) return;
            flush();
            collectVisibleItems(recyclerView, recommendInfos);
            startTime = SystemClock.elapsedRealtime();
        }
    };

}
