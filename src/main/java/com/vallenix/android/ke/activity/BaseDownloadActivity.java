/*
 * Base for download screens that show one tab per course the user owns. onCreate starts
 * loadCourses, which shows a progress dialog, fetches the course list on the IO scheduler and
 * delivers it on the main thread. On success the list goes into courses and the subclass's
 * setupTabs builds the pager; an API error closes the activity instead. Between onResume and
 * onPause, a local broadcast receiver listens for "action.download.load.end" and forwards each
 * broadcast to onDownloadLoadEnd.
 */
package com.vallenix.android.ke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

import unnamed.CoursePagerAdapter;
import unnamed.LocalBroadcast;
import unnamed.IoScheduler;
import unnamed.MainScheduler;

public abstract class BaseDownloadActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    protected TitleBar titleBar;

    @BindView(R.id.view_pager)
    protected ViewPager viewPager;

    @BindView(R.id.tab_layout)
    protected TabLayout tabLayout;

    protected CoursePagerAdapter pagerAdapter;

    /**
     * Index of the current tab. It stays 0 until a tab selection changes it, and subclasses read
     * it to find the current fragment.
     */
    protected int selectedTab;

    /**
     * Set only by a successful course request, just before setupTabs runs.
     */
    protected List<LectureCourse> courses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCourses();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDownloadReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts sent while the activity is
        // paused are not delivered.
        LocalBroadcast.getInstance(getSelf()).unregisterReceiver(downloadReceiver);
    }

    private void registerDownloadReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction("action.download.load.end");
        LocalBroadcast.getInstance(getSelf()).registerReceiver(downloadReceiver, f);
    }

    /**
     * Assigned during construction, so the same receiver instance is registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.download.load.end")) {
                onDownloadLoadEnd();
            }
        }
    };

    // 收到下载加载结束广播时调用
    protected abstract void onDownloadLoadEnd();

    protected void loadCourses() {
        getDialogManager().showProgress(this, getString(R.string.loading));
        KeApis.getInstance().myCourses()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<LectureCourse>>>() {
                    @Override
                    public void onData(BaseRsp<List<LectureCourse>> rsp) {
                        courses = rsp.getData();
                        setupTabs();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        finish();
                    }

                    @Override
                    public void disposeSubscription() {
                        // The dialog is dismissed when the subscription is disposed, not in onData
                        // or onApiException.
                        super.disposeSubscription();
                        getDialogManager().dismissProgress();
                    }
                });
    }

    protected abstract void setupTabs();
}
