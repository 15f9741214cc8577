/*
 * Supplies labels to a PagingViewModel, either by returning a fixed list given at construction or
 * by fetching them from the subLabels endpoint with the filter. Keys are integer offsets that
 * start at 0 and advance by each page's size. The page size passed to super is Integer.MAX_VALUE,
 * and loadLabels ignores both key and size, so each load delivers the whole list.
 */
package unnamed;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LabelListLoader extends PagingViewModel {
    private final String filter;
    private final List<Label> labels;

    @Override
    protected Object nextKey(Object previousKey, List data) {
        // Example: key 0 with a page of 15 labels gives next key 15.
        return addLabelCount((Integer) previousKey, data);
    }

    @Override
    protected void loadPage(Object key, int pageSize, ResultCallback callback) {
        loadLabels((Integer) key, pageSize, callback);
    }

    @Override
    protected Object initialKey() {
        return initialValue();
    }

    public LabelListLoader(String filter) {
        this(filter, null);
    }

    public LabelListLoader(String filter, List<Label> labels) {
        super(Integer.MAX_VALUE);
        this.filter = filter;
        this.labels = labels;
    }

    protected void loadLabels(final Integer key, final int n, final ResultCallback<Label> callback) {
        // A non-empty preset list skips the network; a null or empty one falls through to the
        // fetch.
        if (!CollectionUtils2.isEmpty(this.labels)) {
            callback.onSuccess(this.labels);
            return;
        }
        // The supplier runs the request inside ApiHelper's stream; the observer forwards the list
        // or the error to the paging callback after the base observer sees it.
        ApiHelper.fromSupplier(() -> fetchLabels())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object data) {
                        List<Label> labels = (List<Label>) data;
                        super.onNext(labels);
                        callback.onSuccess(labels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    private List fetchLabels() throws Exception {
        return (List) ApiHelper.sendRequest(PapersUrls.subLabelsUrl(filter), null, new TypeToken<List<Label>>() {
        }.getType(), false);
    }

    protected Integer addLabelCount(Integer integer, List<Label> items) {
        integer += items.size();
        return integer;
    }

    protected Integer initialValue() {
        return 0;
    }
}
