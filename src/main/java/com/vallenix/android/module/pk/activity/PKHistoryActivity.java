/*
 * Shows a course's PK history as a list loaded page by page with a cursor, and opens a result
 * screen when an entry is tapped. onCreate sets up an empty adapter and requests the first page at
 * cursor 0. Each response appends its items and stores the returned cursor. It then either
 * installs a load-more listener that calls loadHistory again or, for a negative cursor, stops
 * load-more. When no items are held after a response or failure, the container shows an
 * empty-state view.
 */
package com.vallenix.android.module.pk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.api.PKHistoryListApi;
import com.vallenix.android.module.pk.data.PKHistoryInfo;
import com.vallenix.android.module.pk.ui.PKHistoryItemView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import unnamed.CollectionUtils;
import unnamed.HeaderFooterAdapter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;

public class PKHistoryActivity extends BaseActivity {

    @BindView(R.id.main_container)
    ViewGroup mainContainer;
    @BindView(R.id.history_list)
    ListViewWithLoadMore listView;

    private PKHistoryActivity.PKHistoryAdapter adapter;

    @PathVariable private String course;
    private int cursor = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList();
        loadHistory();
    }

    private void initList() {
        adapter = new PKHistoryAdapter(getSelf());
        adapter.setItems(new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onHistoryItemClick(parent, view, position, id));
    }

    /**
     * Routes to /<course>/pk/result with the tapped entry's ids and a from value of 2, then
     * reports the click to the analytics helper.
     */
    private void onHistoryItemClick(AdapterView parent, View view, int position, long id) {
        PKHistoryInfo info = adapter.getItem(position);
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/result", course))
                .putParam("pkId", info.getPkId())
                .putParam("pkType", info.getPkType())
                .putParam("exerciseId", info.getExerciseId())
                .putParam("sheetId", info.getSheetId())
                .putParam("from", 2)
                .build());
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void loadHistory() {
        listView.setLoading(true);
        // Requests 20 items starting at the cursor field as it stands when this object is built,
        // so it must already hold the value stored from the previous response.
        PKHistoryListApi historyListApi = new PKHistoryListApi(course, this.cursor, 20) {
            @Override
            protected void onSuccess(ApiResult result) {
                super.onSuccess(result);
                if (result == null) {
                    listView.setLoading(false);
                    showEmptyView();
                    return;
                }
                listView.setLoading(false);
                // A negative cursor marks the last page; otherwise the listener is set again on
                // every page. A response with cursor 20 makes the next load ask from 20, and a
                // later response with -1 ends paging.
                if (result.getCursor() < 0) {
                    listView.resetLoadMore();
                } else {
                    listView.setOnLoadMoreListener(() -> loadNextPage());
                }
                if (!CollectionUtils.isEmpty(result.getDatas())) {
                    adapter.addItems(result.getDatas());
                }
                PKHistoryActivity.this.cursor = result.getCursor();
                refreshList();
            }

            private void loadNextPage() {
                loadHistory();
            }

            @Override
            public void onFailed(ApiException e) {
                // Stops load-more on failure; the empty view appears only if nothing was loaded,
                // so earlier pages stay on screen.
                super.onFailed(e);
                listView.resetLoadMore();
                showEmptyView();
            }
        };
        historyListApi.call(getSelf());
    }

    private void refreshList() {
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the item count itself, so callers may invoke it freely. It removes every child of
     * mainContainer, the list included, before adding the empty view.
     */
    private void showEmptyView() {
        if (adapter.getItemCount() == 0) {
            mainContainer.removeAllViews();
            UiHelper.showEmptyView(mainContainer, (CharSequence) getString(R.string.pk_history_none));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pk_activity_history;
    }

    public class PKHistoryAdapter extends HeaderFooterAdapter<PKHistoryInfo> {

        public PKHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new PKHistoryItemView(context);
        }

        @Override
        public void bindItemView(int position, View view) {
            // The cast holds because createItemView only ever returns a PKHistoryItemView.
            PKHistoryItemView historyItemView = (PKHistoryItemView) view;
            historyItemView.render(getItem(position));
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.pk_item_history;
        }
    }
}
