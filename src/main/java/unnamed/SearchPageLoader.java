/*
 * Loads global search results page by page, as friends when searchType is 1 and as message groups
 * otherwise. Each page calls the search API with offset and length parameters whose names depend
 * on the search type. The result is enriched, and then only the matching list is flattened into
 * items and collected. The paging key is the item offset, starting at 0 and moving forward by each
 * page's size.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.search.common.SearchResult;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class SearchPageLoader extends PagingViewModel<SearchResult.SearchItem, Integer> {

    private String keyword;
    private final int searchType;

    public SearchPageLoader(int searchType) {
        this.searchType = searchType;
    }

    public void setKeyword(String keyword) {
        if (TextUtils.equals(this.keyword, keyword)) {
            return;
        }

        this.keyword = keyword;
        retry();
        // A keyword that differs but is empty only resets the pager; no search request is made.
        if (keyword.length() != 0) {
            refresh();
        }
    }

    @Override
    protected void loadPage(Integer key, int pageSize, ResultCallback<SearchResult.SearchItem> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the offset and length pair for the chosen type is sent, for example user_start=0
        // and user_len=20 on the first friend page.
        if (searchType == 1) {
            params.put("user_start", key);
            params.put("user_len", pageSize);

        } else {
            params.put("message_start", key);
            params.put("message_len", pageSize);
        }

        // The steps are: unwrap the response data, enrich the SearchResult, flatten the chosen
        // item list, then gather everything into one list for the callback.
        IMApis.getApi().search(keyword, params)
                .map(BaseRsp::getData)
                .flatMap(SearchResultEnricher::enrichSearchResult)
                .flatMap(this::toItems)
                .toList()
                .toObservable()
                .subscribe(new ApiObserverNew<List<SearchResult.SearchItem>>() {
                    @Override
                    public void onData(List<SearchResult.SearchItem> searchItems) {
                        callback.onSuccess(searchItems);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Failures go straight to the pager callback, and the observer's default
                        // handling is not called.
                        callback.onError(e);
                    }
                });

    }

    private ObservableSource<SearchResult.SearchItem> toItems(SearchResult searchResult) throws Exception {
        // searchType 1 takes the friend items; any other value takes the message group items.
        return Observable.fromIterable(searchType == 1 ?
                searchResult.getFriendItems() : searchResult.getMessageGroupItems());
    }

    @Override
    protected Integer nextKey(Integer key, List<SearchResult.SearchItem> items) {
        // Example: a page of 15 items at offset 0 makes the next key 15.
        return key + items.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}
