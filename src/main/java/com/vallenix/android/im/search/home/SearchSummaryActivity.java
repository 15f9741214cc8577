/*
 * Runs the top-level search screen. Each query submitted from the search bar is sent to the search
 * API for the first few friends and message groups. The result passes through an enrichment step
 * and then goes to the summary adapter together with the query. The list uses a vertical linear
 * layout and keeps one adapter instance for the activity's lifetime, and cancel leaves the screen.
 */
package com.vallenix.android.im.search.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchBar;
import com.vallenix.android.im.search.common.SearchResult;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

import unnamed.SearchResultEnricher;

public class SearchSummaryActivity extends BaseActivity {
    @BindView(R.id.cancel_search)
    TextView cancelSearch;
    @BindView(R.id.search_bar)
    SearchBar searchBar;

    @BindView(R.id.search_result)
    RecyclerView searchResultList;

    private final SummaryAdapter adapter = new SummaryAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.im_search_summary_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchResultList.setAdapter(adapter);

        // Only submissions start a request; onQueryChanged keeps its no-op default, so typing
        // alone does not search.
        searchBar.setSearchListener(this::search2);
        cancelSearch.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void search2(String newQuery) {
        // Asks for offset 0 and at most 3 items of each kind; the totals in the response let the
        // adapter decide whether to show more.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_start", 0);
        params.put("user_len", 3);
        params.put("message_start", 0);
        params.put("message_len", 3);
        // Each submission starts its own request, and whichever result arrives last fills the
        // list, paired with the query captured for that request.
        IMApis.getApi()
                .search(newQuery, params)
                .map(BaseRsp::getData)
                .flatMap(SearchResultEnricher::enrichSearchResult)
                .subscribe(
                        new ApiObserverNew<SearchResult>(this) {
                            @Override
                            public void onData(SearchResult data) {
                                adapter.updateData(newQuery, data);
                            }
                        });
    }
}
