/*
 * Loads the user's courses off the main thread, then builds one tab per course and fills the list
 * with the files already downloaded for the selected course, looked up by that course's prefix.
 * groupList stays null until the request answers, and setupTabs and showFiles both read it, so
 * they may only run after onData. A failed request closes the screen.
 */
package com.vallenix.android.im.group.file.download;

import android.os.Bundle;
import android.widget.ListView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.im.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadGroupFileAdapter;
import unnamed.GroupFileDownloadManager;
import unnamed.IoScheduler;
import unnamed.MainScheduler;

/**
 * Downloaded group files ("/download/group/file"): one tab per course of the user, each listing the
 * group files GroupFileDownloadManager saved under that course.
 */
public class DownloadGroupFileListActivity extends BaseActivity {

    protected TitleBar titleBar;

    protected TabLayout tabLayout;

    protected ListView listView;

    /**
     * Null until onData runs; after that it is never null, only possibly empty.
     */
    protected List<LectureCourse> groupList;

    private DownloadGroupFileAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = findViewById(R.id.title_bar);
        tabLayout = findViewById(R.id.tab_layout);
        listView = findViewById(R.id.list_view);
        titleBar.setTitleRes(R.string.group_file);
        // The adapter is attached before the request returns, so the list stays empty until the
        // tabs exist.
        adapter = new DownloadGroupFileAdapter(this);
        listView.setAdapter(adapter);
        KeApis.getInstance().myCourses()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<LectureCourse>>>() {
                    @Override
                    public void onData(BaseRsp<List<LectureCourse>> rsp) {
                        // A copy of the data, or an empty list when the response has none; with no
                        // courses no tabs are added and showFiles(0) clears the list.
                        groupList = rsp.getData() == null ? new ArrayList<>() : new ArrayList<>(rsp.getData());
                        setupTabs();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        // The screen closes after the base observer has handled the error.
                        finish();
                    }
                });
    }

    /** One tab per entry of groupList; the selected tab's downloaded files fill the list. */
    public void setupTabs() {
        // Clearing first keeps a repeated call from doubling the tabs.
        tabLayout.removeAllTabs();
        for (LectureCourse course : groupList) {
            tabLayout.addTab(tabLayout.newTab().setText(course.getShortName()));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFiles(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Fills the list for the first course directly, since the listener only reacts to later
        // selections; with no courses, position 0 is out of range and the list is cleared.
        showFiles(0);
    }

    private void showFiles(int position) {
        // Covers an empty groupList and any position past its end, such as -1.
        if (position < 0 || position >= groupList.size()) {
            adapter.clearItems();
        } else {
            adapter.setItems(GroupFileDownloadManager.getInstance().listDownloadedFiles(groupList.get(position).getPrefix()));
        }
        // Runs in both branches, so the list redraws even when it was only cleared.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_download_group_file_list;
    }
}
