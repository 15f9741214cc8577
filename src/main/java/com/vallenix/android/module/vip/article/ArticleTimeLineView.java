/*
 * Inflates the time-line list layout into the given root, binds its RecyclerView, and attaches a
 * vertical list backed by an initially empty ArticleTimeLineAdapter that forwards taps to the
 * supplied listener. loadTimeLine requests entries for the given card types, hands the returned
 * list to the adapter, and redraws it. The loaded flag records whether the latest finished request
 * delivered data.
 */
package com.vallenix.android.module.vip.article;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipApis;
import com.vallenix.android.module.vip.article.data.ArticleTimeLine;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;

public class ArticleTimeLineView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private boolean loaded = false;

    private FbActivity activity;

    ArticleTimeLineAdapter adapter;

    public ArticleTimeLineView(FbActivity activity, ViewGroup root, ArticleTimeLineAdapter.OnItemClickListener listener) {
        this.activity = activity;
        // The layout is inflated with root as its parent and attached to it, so the bind below can
        // find recycler_view by searching root.
        LayoutInflater.from(activity).inflate(R.layout.vip_article_time_line_list, root);
        ButterKnife.bind(this, root);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ArticleTimeLineAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public void loadTimeLine(int[] cardTypeList) {
        // The card types go to CollectionUtils.join with "," as the separator argument, and the
        // activity is handed to the observer.
        VipApis.create().articleTimeLine(CollectionUtils.join(cardTypeList, ",")).subscribe(new ApiObserverNew<BaseRsp<List<ArticleTimeLine>>>(activity) {
            @Override
            public void onData(BaseRsp<List<ArticleTimeLine>> timeLineBaseRsp) {
                // loaded becomes true only when data arrives and false again after any error, so
                // it reflects the latest finished request.
                loaded = true;
                adapter.setTimeLines(timeLineBaseRsp.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs first, and then the flag is cleared.
                super.onError(e);
                loaded = false;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

}
