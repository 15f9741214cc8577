/*
 * Pages the fans of one column, named by sourceId, as FollowItem entries keyed by a score cursor.
 * The first page is requested without a cursor. Each later page sends the score of the last fan
 * received, and an empty page yields a null key. The nested factory gives sourceId to the
 * protected constructor for ViewModelProvider. Subclasses can override the path and cursor rules.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;

import java.util.List;

/**
 * 专栏粉丝
 */
public class ColumnFansViewModel extends PagingViewModel {
    protected final int sourceId;

    public static class ColumnFansFactory implements ViewModelProvider.Factory {
        private final int sourceId;

        public ColumnFansFactory(int sourceId) {
            this.sourceId = sourceId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> clazz) {
            //noinspection unchecked
            return (T) new ColumnFansViewModel(sourceId);
        }
    }

    protected ColumnFansViewModel(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * The int argument is the page size from the paging base and goes out as num;
     * ListResultSubscriber carries the result to the callback.
     */
    protected void loadPage(Long cursor, int offset, ResultCallback<FollowItem> callback) {
        ApiHelper.fromSupplier(() -> requestFans(offset, cursor))
                .subscribe(new ListResultSubscriber<>(callback));
    }

    /**
     * With num 20, sourceId 5 and cursor 640, the form is num=20&sourceId=5&score=640; a null
     * cursor leaves score out.
     */
    private List requestFans(int num, Long cursor) throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("num", num);
        form.addParam("sourceId", sourceId);
        if (cursor != null) {
            form.addParam("score", cursor);
        }
        return ApiHelper.requestList(HeraUrls.buildWebUrl(getListPath()), form, FollowItem.class);
    }

    @Override
    protected Object nextKey(Object currentKey, List previous) {
        return nextCursor((Long) currentKey, previous);
    }

    @Override
    protected void loadPage(Object pageKey, int pageSize, ResultCallback resultCallback) {
        loadPage((Long) pageKey, pageSize, resultCallback);
    }

    @Override
    protected Object initialKey() {
        return initialCursor();
    }

    protected Long nextCursor(Long cursor, List<FollowItem> data) {
        // The score of the last fan becomes the next key; an empty or null page gives null.
        return CollectionUtils2.isNotEmpty(data) ? data.get(data.size() - 1).getScore() : null;
    }

    /**
     * Triggers refresh only when there is no LiveData, no value or an empty item list, so
     * returning to the tab keeps loaded fans.
     */
    public void loadIfEmpty() {
        if (getResults() == null || getResults().getValue() == null || CollectionUtils2.isEmpty(((PagingResult) getResults().getValue()).items)) {
            refresh();
        }
    }

    protected Long initialCursor() {
        return null;
    }

    protected String getListPath() {
        return "/column/fan/list";
    }
}
