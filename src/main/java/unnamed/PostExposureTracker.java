/*
 * Batches the posts a RecyclerView shows and uploads them as one exposure event with a shared
 * on-screen duration. startTracking flushes any pending batch, gathers the visible rows, stamps
 * the time and attaches a scroll listener. Each time scrolling comes to rest, the listener sends
 * the batch timed from that stamp, gathers the newly visible posts and restamps. reportExposures
 * is public, so the last batch can be sent without waiting for a scroll.
 */
package unnamed;

import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.post.data.Post;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 帖子流曝光统计
 */
public class PostExposureTracker {

    /**
     * Posts seen since the last flush; reportExposures empties it after each upload.
     */
    private Set<Post> exposedPosts = new HashSet<>();
    /**
     * Elapsed-realtime stamp of the last gather, where the current batch's duration starts.
     */
    private long lastExposureTime;
    private String pageId;

    /**
     * The layout manager must be a LinearLayoutManager, because the gather casts it.
     */
    public void startTracking(RecyclerView recyclerView, String pageId) {
        if (recyclerView == null) {
            return;
        }
        this.pageId = pageId;
        // 之前上报一次
        reportExposures();

        // 取一次当前的可见资源
        collectVisiblePosts(recyclerView, exposedPosts);
        lastExposureTime = SystemClock.elapsedRealtime();
        recyclerView.addOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the rest state closes a batch; dragging and settling changes are ignored.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (!(adapter instanceof PagingAdapter)) {
                return;
            }
            // Flushing first times the old batch up to now, before the set is refilled and the
            // stamp reset.
            reportExposures();
            collectVisiblePosts(recyclerView, exposedPosts);
            lastExposureTime = SystemClock.elapsedRealtime();
        }
    };

    private void collectVisiblePosts(RecyclerView target, Set<Post> visibleItems) {
        if (!(target.getAdapter() instanceof PagingAdapter)) {
            return;
        }
        // Flushing here keeps earlier posts out of the new batch; right after a flush by the
        // caller it returns at once because the set is empty.
        reportExposures();
        PagingAdapter adapter = (PagingAdapter) target.getAdapter();
        LinearLayoutManager layoutManager = ((LinearLayoutManager) target.getLayoutManager());

        // An empty list gives -1 for both positions, so the loop body never runs. The last adapter
        // position, the footer row, is never read.
        for (int p = layoutManager.findFirstVisibleItemPosition(), lp = layoutManager.findLastVisibleItemPosition();
                p >= 0 && p <= lp && p < adapter.getItemCount() - 1; p++) {
            Object item = adapter.getItem(p);
            if (item instanceof Post) {
                visibleItems.add((Post) item);
            }
        }
    }

    /**
     * 上报曝光集合里的帖子
     */
    public void reportExposures() {
        if (CollectionUtils2.isEmpty(exposedPosts)) {
            return;
        }

        // Whole seconds rounded up, one value for every post: 2300 ms since the stamp gives 2.3,
        // sent as 3.
        long duration = (long) Math.ceil((SystemClock.elapsedRealtime() - lastExposureTime) * 1.0f / 1000);
        List<ActionJsonBuilder> objects = new LinkedList<>();
        for (Post post : exposedPosts) {
            ActionJsonBuilder object = ActionFactory.createFromPairs().put("duration", duration);
            object.put("id", post.getId());
            object.put("type", 3);
            if (post.getExtendInfo() != null) {
                object.put("reqId", post.getExtendInfo().getReqId());
            }
            objects.add(object);
        }

        // 上报统计
        ActionJsonBuilder statBuilder = ActionFactory.createFromPairs().putList("objects", objects);
        ActionJsonBuilder actionInfo = ActionFactory.createAction(27)
                .put("subjectType", 3)
                .put("pageId", pageId)
                .putActionInfo(statBuilder);
        uploadStat(actionInfo, pageId);
        // Cleared after the upload is queued, so the next call on an empty set is a no-op.
        exposedPosts.clear();
    }

    private static void uploadStat(ActionJsonBuilder actionJsonBuilder, String pageId) {
        StatUploader.upload(actionJsonBuilder, pageId);
    }
}
