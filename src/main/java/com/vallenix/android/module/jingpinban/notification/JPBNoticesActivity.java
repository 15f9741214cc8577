/*
 * Lists the notices of one lecture on a routed screen whose path carries the lecture id. onCreate
 * builds a view model for that id and an adapter that asks it for the next page, attaches the
 * adapter to the list, lets LoadListController wire the loading views to both, then sends a
 * page-view event.
 */
package com.vallenix.android.module.jingpinban.notification;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import unnamed.EventTracker;
import unnamed.NoticesAdapter;
import unnamed.NoticesViewModel;
import unnamed.LoadListController;

@Route("/jingpinban/lecture/{lectureId}/notices")
public class JPBNoticesActivity extends BaseActivity {

    @PathVariable
    private long lectureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadListController listController = new LoadListController<>();
        NoticesViewModel dataAdapter = new NoticesViewModel(lectureId);
        // The method reference is the adapter's load-more callback, so paging requests go straight
        // to the view model.
        NoticesAdapter listAdapter = new NoticesAdapter(dataAdapter::loadNextPage);
        listAdapter.attachToRecyclerView((RecyclerView) findViewById(R.id.list_view));
        listController.initViews(findViewById(R.id.load_list_view));
        listController.bindData(this, dataAdapter, listAdapter);

        EventTracker.track(60010012L, new Object[0]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jpb_notices_activity;
    }
}
