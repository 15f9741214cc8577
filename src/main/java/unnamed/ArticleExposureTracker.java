/*
 * Measures how long feed articles stay on screen and reports them in batches under action 27.
 * start and the idle-scroll listener each flush the current set, gather the articles now visible
 * and reset startTime. flush reports every gathered article with one shared duration and then
 * empties the set. The set, pageId and startTime are state shared by these calls.
 */
package unnamed;

import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.article.model.Article;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ArticleExposureTracker
{
    /**
     * Because this is a HashSet, an article seen in repeated collections is reported once per
     * batch, as far as Article equality allows.
     */
    private Set<Article> articles = new HashSet<>();

    private String pageId;

    private long startTime;

    public void start(RecyclerView recyclerView, String pageId) {
        if (recyclerView == null) {
            return;
        }
        // pageId is replaced before flush runs, so articles left over from an earlier start are
        // reported under the new page id.
        this.pageId = pageId;
        flush();
        collectVisibleArticles(recyclerView, articles);
        startTime = SystemClock.elapsedRealtime();
        // Removing the listener first keeps a repeated start from registering it twice.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void collectVisibleArticles(RecyclerView recyclerView, Set<Article> articleSet) {
        // Other adapters leave the set unchanged. The code below also expects a
        // LinearLayoutManager.
        if (!(recyclerView.getAdapter() instanceof PagingAdapter)) {
            return;
        }
        flush();
        PagingAdapter adapter = (PagingAdapter) recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // The adapter's final item is skipped. For example, visible positions 2 to 5 check
        // 2, 3, 4 and 5 unless 5 is the final item.
        for (int i = Math.max(first, 0); i <= last && i < adapter.getItemCount() - 1; ++i) {
            Object item = adapter.getItem(i);
            if (item instanceof Article) {
                articleSet.add(((Article) item));
            }
        }
    }

    public void flush() {
        if (CollectionUtils2.isEmpty(articles)) return;
        // Elapsed milliseconds are rounded up to whole seconds, so 2100 ms gives 3.
        long duration = (long) Math.ceil((SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000);
        List<ActionJsonBuilder> builders = new LinkedList<>();
        for (Article article : articles) {
            ActionJsonBuilder builder = ActionFactory.createFromPairs().put("duration", duration);
            builder.put("id", article.getId());
            builder.put("type", 1);
            if (article.getExtendInfo() != null) {
                builder.put("reqId", article.getExtendInfo().getReqId());
            }
            builders.add(builder);
        }
        final ActionJsonBuilder data = ActionFactory.createFromPairs().putList("objects", builders);
        send(ActionFactory.createAction(27)
                .put("subjectType", 1)
                .put("pageId", pageId)
                .putActionInfo(data),
                pageId
        );
        articles.clear();
    }

    private void send(ActionJsonBuilder builder, String pageId) {
        StatUploader.upload(builder, pageId);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a settled list counts, so the visible set is reported and gathered again when
            // scrolling stops, not during a fling.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
            if (!(recyclerView.getAdapter() instanceof PagingAdapter)) return;
            flush();
            collectVisibleArticles(recyclerView, articles);
            startTime = SystemClock.elapsedRealtime();
        }
    };

}
