/*
 * Pages through the columns for one owner id, using each item's score as the cursor. The first
 * page is sent without a score and each later page with the score of the previous page's last
 * column; an empty page yields a null key. reloadIfEmpty refreshes only when nothing has been
 * loaded or the loaded list is empty.
 */
package unnamed;

import com.vallenix.android.moment.article.model.Column;

import java.util.List;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

/**
 * 用户加入的专栏列表
 */
public class ColumnListViewModel extends PagingViewModel<Column, Long> {
    private final long ownerId;

    /**
     * Private, so instances come only from ColumnListFactory.
     */
    private ColumnListViewModel(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected void loadPage(final Long score, final int count, final ResultCallback<Column> callback) {
        ApiHelper.fromSupplier(() -> requestColumns(count, score))
                .subscribe(new ListResultSubscriber<>(callback));
    }

    private List<Column> requestColumns(int count, Long score)
            throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("num", count);
        form.addParam("ownerId", ownerId);
        // Long.MIN_VALUE is treated like null: no score parameter is sent, as for the first page.
        if (score != null && score != Long.MIN_VALUE) {
            form.addParam("score", score);
        }
        return ApiHelper.requestList(HeraUrls.buildWebUrl("/column/interest/list"), form, Column.class);
    }

    @Override
    protected Long nextKey(Long cur, List<Column> columns) {
        return CollectionUtils2.isNotEmpty(columns) ? columns.get(columns.size() - 1).getScore() : null;
    }

    @Override
    protected Long initialKey() {
        return null;
    }

    public void reloadIfEmpty() {
        if (getResults() != null && getResults().getValue() != null && !CollectionUtils2.isEmpty(getResults().getValue().items)) {
            return;
        }
        refresh();
    }

    public static class ColumnListFactory implements ViewModelProvider.Factory {
        private final long ownerId;

        public ColumnListFactory(long ownerId) {
            this.ownerId = ownerId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always returns a ColumnListViewModel for the stored owner id.
            return (T) new ColumnListViewModel(ownerId);
        }
    }
}
