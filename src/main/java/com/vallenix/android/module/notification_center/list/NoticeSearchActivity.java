/*
 * Runs a text search over notices, filtered by the category and label ids passed through the
 * route. onCreate sets up the API, hides the progress bar, and binds a view model and adapter to a
 * local LoadListController. The list is queried when the search bar submits text: the text is set
 * as the query with the fixed filter ids, and an auto refresh follows.
 */
package com.vallenix.android.module.notification_center.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.notification_center.R;
import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.LoadListController;
import unnamed.NoticeListViewModel;

public abstract class NoticeSearchActivity extends BaseActivity {

    @BindView(R.id.search_bar)
    SearchBar searchBar;
    ProgressBar loadingBar;
    @RequestParam
    protected int location;
    @RequestParam
    protected String locationId;
    /**
     * The list screen sends 0 here when no category or label was chosen.
     */
    @RequestParam
    private long categoryId;
    @RequestParam
    private long labelId;

    protected NoticeApi api;

    protected NoticeListViewModel createListModel() {
        return new NoticeListViewModel(location, locationId, api);
    }

    protected NoticesAdapter createAdapter(NoticeListViewModel listModel) {
        return new NoticesAdapter(listModel::loadNextPage, createApi());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before createListModel, which reads the api field.
        api = createApi();
        loadingBar = findViewById(R.id.loading);
        loadingBar.setVisibility(View.GONE);

        NoticeListViewModel listModel = createListModel();
        NoticesAdapter adapter = createAdapter(listModel);
        adapter.setupDecoration(findViewById(R.id.list_view));

        LoadListController<Notice, Long, RecyclerView.ViewHolder> loadHelper = new LoadListController<>();
        loadHelper.initViews(findViewById(R.id.load_list_view));
        loadHelper.bindData(this, listModel, adapter, false);

        searchBar.setListener(new SearchBar.EmptySearchBarListener() {
            @Override
            public boolean handleBack() {
                onBackPressed();
                return true;
            }

            @Override
            public void onSearch(String content) {
                // Each search reuses the same two filter ids with the new text, so a later search
                // replaces the earlier query.
                listModel.setQuery(categoryId, labelId, content);
                loadHelper.autoRefresh(true);
            }
        });
    }

    protected abstract NoticeApi createApi();
}
