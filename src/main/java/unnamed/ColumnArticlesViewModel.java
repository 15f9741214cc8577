/*
 * Pages the articles of one column, named by sourceId, with a score cursor as the page key. The
 * first page goes without a cursor. Each later page sends the score of the last article received,
 * and an empty page yields a null key. The nested factory passes sourceId to the protected
 * constructor so ViewModelProvider can build it. Subclasses can change getListPath, initialCursor
 * and nextCursor.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.moment.article.model.Article;

import java.util.List;

/**
 * 某专栏的文章
 */
public class ColumnArticlesViewModel extends PagingViewModel {

    protected final int sourceId;

    public static class ColumnArticlesFactory implements ViewModelProvider.Factory {
        private final int sourceId;

        public ColumnArticlesFactory(int sourceId) {
            this.sourceId = sourceId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> clazz) {
            //noinspection unchecked
            return (T) new ColumnArticlesViewModel(sourceId);
        }
    }

    protected ColumnArticlesViewModel(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * The int argument is the page size from the paging base and is sent as num; results reach the
     * callback through ListResultSubscriber, with no scheduler chosen here.
     */
    protected void loadPage(Long cursor, int offset, ResultCallback<Article> callback) {
        ApiHelper.fromSupplier(() -> requestArticles(offset, cursor))
                .subscribe(new ListResultSubscriber<>(callback));
    }

    /**
     * With sourceId 5, num 20 and a null cursor, the form is sourceId=5&num=20. When the previous
     * page ended at score 987, score=987 is added.
     */
    private List requestArticles(int num, Long cursor) throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("sourceId", sourceId);
        form.addParam("num", num);
        if (cursor != null) {
            form.addParam("score", cursor);
        }
        return ApiHelper.requestList(HeraUrls.buildWebUrl(getListPath()), form, Article.class);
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

    protected Long nextCursor(Long cursor, List<Article> data) {
        // The last article's score becomes the next key; an empty or null page gives null.
        return CollectionUtils2.isNotEmpty(data) ? data.get(data.size() - 1).getScore() : null;
    }

    /**
     * Refreshes only when the results LiveData, its value or its item list is missing or empty;
     * data already loaded is kept.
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
        return "/column/article/list";
    }
}
