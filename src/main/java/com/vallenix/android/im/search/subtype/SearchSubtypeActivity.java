/*
 * Sets up a paged result list whose loader is chosen by subtype, and keeps the adapter and the
 * loader on the same keyword. Each query from the search bar, like the keyword passed in, is given
 * to both of them. The adapter is handed the loader's setAutoRefresh as its callback.
 */
package com.vallenix.android.im.search.subtype;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchBar;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.FriendSearchAdapter;
import unnamed.LoadListController;
import unnamed.SearchPageLoader;

/**
 * All the results of one section of the search home ("more" there): subtype 1 pages the
 * conversations found, any other subtype the chat records. keyword presets the first query.
 */
public class SearchSubtypeActivity extends BaseActivity {
    @BindView(R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.cancel_search)
    TextView cancelSearch;
    @BindView(R.id.header_text)
    TextView headerText;

    @RequestParam
    int subtype;
    @RequestParam
    String keyword;

    @Override
    public int getLayoutResId() {
        return R.layout.im_search_subtype_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoadListController loadController = new LoadListController();
        SearchPageLoader loader = new SearchPageLoader(subtype);
        // The adapter can switch the loader's auto refresh through this callback.
        FriendSearchAdapter adapter = new FriendSearchAdapter(loader::setAutoRefresh);
        loadController.initViews(findViewById(android.R.id.content));
        // The controller finds its list views under the activity's content root and pairs them
        // with this loader and adapter.
        loadController.bindData(this, loader, adapter, false);

        // subtype 1 gets the first caption and any other value the second.
        headerText.setText(subtype == 1 ? "全部会话" : "聊天记录");
        cancelSearch.setOnClickListener(this::onCancelClicked);
        searchBar.setSearchListener(newQuery -> {
            adapter.setKeyword(newQuery);
            loader.setKeyword(newQuery);
        });

        // A preset keyword fills the search field and reaches the adapter and the loader just as a
        // typed query would.
        if (keyword != null) {
            searchBar.getEditText().setText(keyword);
            adapter.setKeyword(keyword);
            loader.setKeyword(keyword);
        }
    }

    private void onCancelClicked(View view) {
        onBackPressed();
        // The click is reported to the analytics SDK after going back.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
