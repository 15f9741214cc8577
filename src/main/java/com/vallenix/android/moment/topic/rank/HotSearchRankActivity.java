/*
 * Shows the hot-search ranking and marks the topic whose id arrived as the id route parameter.
 * onCreate sets up the window and gives the list a linear layout with an empty TopicRankAdapter.
 * It then requests the list, passing 30 to getHotSearchList, behind a progress dialog that is
 * dismissed on both data and error. On data the adapter receives the topics together with id, and
 * the list scrolls to that topic's row.
 */
package com.vallenix.android.moment.topic.rank;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.TopicRankAdapter;
import unnamed.WindowUtils;

public class HotSearchRankActivity extends BaseActivity {

    @BindView(R.id.list_view)
    RecyclerView listView;

    @RequestParam
    private int id;
    private TopicRankAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_hot_search_rank_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupWindow(getWindow());
        WindowUtils.setupWindow(getWindow(), 0);

        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TopicRankAdapter(new ArrayList<>());
        listView.setAdapter(adapter);

        loadHotSearchList();
    }

    private void loadHotSearchList() {
        getDialogManager().showProgress(this, "");
        HeraApis.create()
                .getHotSearchList(30)
                .subscribe(new ApiObserverNew<BaseRsp<List<Topic>>>() {
                    @Override
                    public void onData(BaseRsp<List<Topic>> rsp) {
                        // Dismissed before the list is touched, so the dialog closes even if
                        // updating the adapter throws.
                        getDialogManager().dismiss();

                        List<Topic> topics = rsp.getData();
                        adapter.updateData(topics, id);
                        scrollToCurrentTopic(topics);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base handler runs first, then the progress dialog is closed on
                        // failure as well.
                        super.handleError(e);
                        getDialogManager().dismiss();
                    }
                });
    }

    private void scrollToCurrentTopic(List<Topic> topics) {
        // An empty list or a non-positive id leaves the scroll position alone.
        if (ListUtils.isEmpty(topics) || id <= 0) {
            return;
        }
        for (Topic topic : topics) {
            // The loop stops at the first id match, e.g. id 42 in the third entry scrolls to
            // position 2; if no topic matches, nothing scrolls.
            if (topic.getId() == id) {
                int position = topics.indexOf(topic);
                listView.scrollToPosition(position);
                break;
            }
        }
    }
}
