/*
 * Shows message matches within one conversation group, which arrives as a request parameter
 * together with an optional starting keyword. On create it builds a loader for the group's
 * conversation id and an adapter for the group, and hands both to a list controller bound to the
 * content view. Every search bar submission then sets the same keyword on the adapter and the
 * loader.
 */
package com.vallenix.android.im.search.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchBar;
import com.vallenix.android.im.search.common.SearchResult;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.LoadListController;
import unnamed.MessageGroupAdapter;
import unnamed.MessageSearchLoader;

public class SearchMessageActivity extends BaseActivity {
    @BindView(R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.cancel_search)
    TextView cancelSearch;
    @BindView(R.id.header_text)
    TextView headerText;

    @RequestParam
    SearchResult.MessageGroup messageGroup;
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
        // messageGroup must be supplied; a null value throws here.
        int conversationId = messageGroup.getConversationId();
        MessageSearchLoader loader = new MessageSearchLoader(conversationId);
        MessageGroupAdapter adapter =
                new MessageGroupAdapter(loader::setAutoRefresh, messageGroup);
        loadController.initViews(findViewById(android.R.id.content));
        loadController.bindData(this, loader, adapter, false);

        headerText.setText("聊天记录");
        cancelSearch.setOnClickListener(this::onCancelClicked);
        searchBar.setSearchListener(
                newQuery -> dispatchSearch(adapter, loader, newQuery));

        // This runs after bindData, so the keyword reaches a loader that is already bound to the
        // controller; a null keyword leaves both untouched.
        if (keyword != null) {
            adapter.setKeyword(keyword);
            loader.setKeyword(keyword);
        }
    }

    private void onCancelClicked(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void dispatchSearch(
            MessageGroupAdapter adapter, MessageSearchLoader loader, String query) {
        adapter.setKeyword(query);
        loader.setKeyword(query);
    }
}
