/*
 * Shows the hot-search topics in a two-column grid, with a link to the full topic ranking. After
 * the view is ready, it creates an empty adapter and then asks the API for 10 topics behind a
 * loading dialog. The response fills the adapter.
 */
package com.vallenix.android.moment.search.hot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.HotSearchAdapter;
import unnamed.Router;

public class HotSearchFragment extends FbFragment {

    @BindView(R.id.list_view)
    RecyclerView listView;
    private HotSearchAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.moment_hot_search_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Starts empty so the grid is attached before the network reply fills it.
        adapter = new HotSearchAdapter(new ArrayList<>());
        listView.setAdapter(adapter);

        loadHotSearch();
    }

    private void loadHotSearch() {
        getDialogManager().showLoading(getFbActivity(), "");
        // Requests the top 10 hot topics.
        HeraApis.create().getHotSearchList(10).subscribe(new ApiObserverNew<BaseRsp<List<Topic>>>() {
            @Override
            public void onData(BaseRsp<List<Topic>> data) {
                // Both the data and the error path dismiss the loading dialog shown above.
                getDialogManager().dismissLoading();
                adapter.setTopics(data.getData());
            }

            @Override
            public void handleError(Throwable e) {
                // The base observer's error handling runs before the dialog is dismissed; the
                // adapter stays empty.
                super.handleError(e);
                getDialogManager().dismissLoading();
            }
        });
    }

    @OnClick(R.id.go_more)
    public void onGoMoreClicked() {
        Router.getInstance().open(getContext(), "/moment/search/topic_rank");
        // Logs the event after opening the ranking page.
        EventTracker.logEvent(30030026);
    }
}
