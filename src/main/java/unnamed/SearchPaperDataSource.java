/*
 * Runs a paper keyword search as a paged source. setKeyword stores the query and calls refresh.
 * Each page asks searchPrimeManualPaper for results from an item offset, and each response's total
 * hit count is posted to totalCountLiveData. Without a keyword, pages come back empty and no
 * request is sent.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.prime_manual.select.search.api.PrimeManualSearchApi;
import com.vallenix.android.module.prime_manual.select.search.paper.PaperResponse;
import com.vallenix.android.module.prime_manual.select.search.paper.SearchPaperItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPaperDataSource extends PagingViewModel<SearchPaperItem, Integer> {

    /**
     * Receives the server's total count after each non-null response. postValue allows this from
     * any thread.
     */
    public MutableLiveData<Integer> totalCountLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getTotalCountLiveData() {
        return totalCountLiveData;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    private String coursePrefix;
    private int rootKeypointId;

    public SearchPaperDataSource(String coursePrefix, int rootKeypointId) {
        this.coursePrefix = coursePrefix;
        this.rootKeypointId = rootKeypointId;
    }

    @Override
    protected void loadPage(Integer key,
                            int pageSize,
                            final ResultCallback<SearchPaperItem> callback) {

        // An empty keyword ends the page with an empty list before any request is made.
        if (StringUtils2.isEmpty(keyword)) {
            callback.onSuccess(new ArrayList<>());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("q", keyword);
        params.put("coursePrefix", coursePrefix);
        // offset is an item count, not a page number; see nextKey.
        params.put("offset", String.valueOf(key));
        params.put("length", String.valueOf(pageSize));
        params.put("format", "ubb");
        // A zero or negative rootKeypointId leaves this filter out of the search.
        if (rootKeypointId > 0) {
            params.put("rootKeypointId", String.valueOf(rootKeypointId));
        }
        PrimeManualSearchApi.create().searchPrimeManualPaper(params)
                .subscribe(new ApiObserverNew<BaseRsp<PaperResponse>>() {
                    @Override
                    public void onData(BaseRsp<PaperResponse> data) {
                        PaperResponse response = data.getData();
                        // A null body still completes the page with an empty list, and the total
                        // count is not updated.
                        if (response == null) {
                            callback.onSuccess(new ArrayList<>());
                            return;
                        }
                        callback.onSuccess(response.getItems());
                        totalCountLiveData.postValue(response.getTotalCount());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        callback.onError(e);
                    }
                });
    }

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Calls refresh so that paging loads again with the new query.
        refresh();
    }

    @Override
    protected Integer nextKey(Integer startKey, List<SearchPaperItem> loadedData) {
        // The next offset is the start plus the items received. A 20-item first page moves the
        // offset from 0 to 20, and 20 more items move it to 40.
        return startKey + loadedData.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}
