/*
 * Collects the topics a RecyclerView shows and reports them in batches as one exposure event, each
 * with the time the batch was on screen. startTracking flushes leftovers, gathers the visible
 * topics, stamps the time and listens for scrolling. Whenever scrolling stops, the batch is sent,
 * the set is refilled from the newly visible rows, and the stamp is reset.
 */
package unnamed;

import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.topic.Topic;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 话题流曝光统计
 */
public class TopicExposureTracker {

    /**
     * Topics gathered since the last flush; being a set, it lists each topic once per batch.
     */
    private Set<Topic> exposedTopics = new HashSet<>();
    private long lastExposureTime;
    private String pageId;

    public void startTracking(RecyclerView recyclerView, String pageId) {
        if (recyclerView == null) {
            return;
        }
        // Set before the flush below, so leftovers from an earlier call are reported under the new
        // pageId.
        this.pageId = pageId;
        // 之前上报一次
        reportExposures();

        // 取一次当前的可见资源
        collectVisibleTopics(recyclerView, exposedTopics);
        lastExposureTime = SystemClock.elapsedRealtime();
        // The layout manager must be a LinearLayoutManager, because the gather casts it.
        recyclerView.addOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (!(adapter instanceof PagingAdapter)) {
                return;
            }
            reportExposures();
            collectVisibleTopics(recyclerView, exposedTopics);
            lastExposureTime = SystemClock.elapsedRealtime();
        }
    };

    private void collectVisibleTopics(RecyclerView target, Set<Topic> visibleItems) {
        if (!(target.getAdapter() instanceof PagingAdapter)) {
            return;
        }
        reportExposures();
        PagingAdapter adapter = (PagingAdapter) target.getAdapter();
        LinearLayoutManager layoutManager = ((LinearLayoutManager) target.getLayoutManager());

        // Rows are read from the first to the last visible position, stopping before the adapter's
        // last position; -1 from an empty list ends the loop at once.
        for (int p = layoutManager.findFirstVisibleItemPosition(), lp = layoutManager.findLastVisibleItemPosition();
                p >= 0 && p <= lp && p < adapter.getItemCount() - 1; p++) {
            Object item = adapter.getItem(p);
            if (item instanceof Topic) {
                visibleItems.add((Topic) item);
            }
        }
    }

    /**
     * 上报曝光集合里的话题
     */
    public void reportExposures() {
        if (CollectionUtils2.isEmpty(exposedTopics)) {
            return;
        }

        // Shared duration in whole seconds, rounded up: 800 ms since the stamp is sent as 1.
        long duration = (long) Math.ceil((SystemClock.elapsedRealtime() - lastExposureTime) * 1.0f / 1000);
        List<ActionJsonBuilder> objects = new LinkedList<>();
        for (Topic topic : exposedTopics) {
            ActionJsonBuilder object = ActionFactory.createFromPairs().put("duration", duration);
            object.put("id", topic.getId());
            // Topic rows use type 1 here, while the action itself keeps subject type 3.
            object.put("type", 1);
            objects.add(object);
        }

        // 上报统计
        ActionJsonBuilder statBuilder = ActionFactory.createFromPairs().putList("objects", objects);
        ActionJsonBuilder actionInfo = ActionFactory.createAction(27)
                .put("subjectType", 3)
                .put("pageId", pageId)
                .putActionInfo(statBuilder);
        uploadStat(actionInfo, pageId);
        exposedTopics.clear();
    }

    private static void uploadStat(ActionJsonBuilder actionJsonBuilder, String pageId) {
        StatUploader.upload(actionJsonBuilder, pageId);
    }
}
