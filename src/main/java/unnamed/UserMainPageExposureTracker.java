/*
 * Records which user home page rows a RecyclerView shows and reports them in batches, one exposure
 * event per batch. startTracking flushes anything pending, gathers the visible rows, stamps the
 * time and adds a scroll listener. At each scroll stop, the batch is timed from the stamp and
 * sent, then the set is refilled and the stamp reset. reportExposures is public, so the last batch
 * can be flushed without a scroll.
 */
package unnamed;

import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.post.homepage.UserMainPageInfo;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 用户主页流曝光统计
 */
public class UserMainPageExposureTracker {

    /**
     * Rows seen since the last flush, emptied after each upload.
     */
    private Set<UserMainPageInfo> exposedUserPages = new HashSet<>();
    /**
     * Start of the current batch in elapsed-realtime milliseconds, which keep counting through
     * deep sleep and ignore wall-clock changes.
     */
    private long lastExposureTime;
    private String pageId;

    public void startTracking(RecyclerView recyclerView, String pageId) {
        if (recyclerView == null) {
            return;
        }
        this.pageId = pageId;
        // 之前上报一次
        reportExposures();

        // 取一次当前的可见资源
        collectVisibleUserPages(recyclerView, exposedUserPages);
        lastExposureTime = SystemClock.elapsedRealtime();
        recyclerView.addOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Scroll state changes other than coming to rest are ignored.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (!(adapter instanceof PagingAdapter)) {
                return;
            }
            reportExposures();
            collectVisibleUserPages(recyclerView, exposedUserPages);
            lastExposureTime = SystemClock.elapsedRealtime();
        }
    };

    private void collectVisibleUserPages(RecyclerView target, Set<UserMainPageInfo> visibleItems) {
        if (!(target.getAdapter() instanceof PagingAdapter)) {
            return;
        }
        // Flushing here keeps old rows out of the new batch; right after a flush by the caller, it
        // returns early.
        reportExposures();
        PagingAdapter adapter = (PagingAdapter) target.getAdapter();
        LinearLayoutManager layoutManager = ((LinearLayoutManager) target.getLayoutManager());

        for (int p = layoutManager.findFirstVisibleItemPosition(), lp = layoutManager.findLastVisibleItemPosition();
                p >= 0 && p <= lp && p < adapter.getItemCount() - 1; p++) {
            Object item = adapter.getItem(p);
            if (item instanceof UserMainPageInfo) {
                visibleItems.add((UserMainPageInfo) item);
            }
        }
    }

    /**
     * 上报曝光集合里的用户主页
     */
    public void reportExposures() {
        if (CollectionUtils2.isEmpty(exposedUserPages)) {
            return;
        }

        // Whole seconds rounded up, one value for the whole batch: 0 ms gives 0, and 1 ms gives 1.
        long duration = (long) Math.ceil((SystemClock.elapsedRealtime() - lastExposureTime) * 1.0f / 1000);
        List<ActionJsonBuilder> objects = new LinkedList<>();
        for (UserMainPageInfo info : exposedUserPages) {
            ActionJsonBuilder object = ActionFactory.createFromPairs().put("duration", duration);
            // getUserInfo must be non-null for every row; the user id is the reported id.
            object.put("id", info.getUserInfo().getUserId());
            object.put("type", 1);
            // reqId is left out, not set to -1, when extend info is missing.
            if (info.getUserInfo().getExtendInfo() != null) {
                object.put("reqId", info.getUserInfo().getExtendInfo().getReqId());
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
        exposedUserPages.clear();
    }

    private static void uploadStat(ActionJsonBuilder actionJsonBuilder, String pageId) {
        StatUploader.upload(actionJsonBuilder, pageId);
    }
}
