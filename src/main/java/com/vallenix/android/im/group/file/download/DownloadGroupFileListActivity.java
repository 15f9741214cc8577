package com.vallenix.android.im.group.file.download;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.im.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

import unnamed.IoScheduler;
import unnamed.MainScheduler;

/**
 * The group files the user downloaded, one tab per course of the user (groupList, loaded once
 * before setupTabs, which subclasses may filter first). A tab shows its course's downloaded files;
 * none are kept yet, so each shows the empty tip.
 */
public class DownloadGroupFileListActivity extends BaseActivity {

    protected List<LectureCourse> groupList;

    protected TitleBar titleBar;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    public int getLayoutResId() {
        return R.layout.im_download_group_file_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = findViewById(R.id.title_bar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        KeApis.getInstance().myCourses()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<LectureCourse>>>() {
                    @Override
                    public void onData(BaseRsp<List<LectureCourse>> rsp) {
                        groupList = rsp.getData();
                        setupTabs();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        finish();
                    }
                });
    }

    public void setupTabs() {
        titleBar.setTitle(getString(R.string.im_download_group_file_title));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return groupList == null ? 0 : groupList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return groupList.get(position).getShortName();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView emptyView = new TextView(container.getContext());
                emptyView.setText(R.string.im_download_group_file_empty);
                container.addView(emptyView);
                return emptyView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }
}
