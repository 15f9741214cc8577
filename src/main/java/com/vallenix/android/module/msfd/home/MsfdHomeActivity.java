/*
 * Hosts the interview home. It needs at least one of two course parameters and loads InterviewInfo
 * through a view model it shares with its two tab fragments. When data arrives it renders the
 * weekly enroll banner and attaches the tab layout to a pager with a lives tab and a replays tab.
 * Tapping an open banner routes to the enroll page for a result, and a successful result reloads
 * the info, which renders everything again.
 */
package com.vallenix.android.module.msfd.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.msfd.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.BaseFragmentPagerAdapter;
import unnamed.EventTracker;
import unnamed.InterviewInfoViewModel;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewHelper;
import androidx.lifecycle.ViewModelProviders;

public class MsfdHomeActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @RequestParam
    private String tiCourse;

    /**
     * keCourse is overwritten by the prefix in each loaded InterviewInfo, and that value is what
     * later reloads and the enroll route use.
     */
    @RequestParam
    private String keCourse;

    private InterviewInfoViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity closes with a toast only when both courses are empty; either one alone is
        // enough to load.
        if (TextUtils.isEmpty(tiCourse) && TextUtils.isEmpty(keCourse)) {
            ToastUtils.showShort("没有指定课程");
            finish();
            return;

        }
        initViewModel();
        EventTracker.logEvent(20017078L);
    }

    private void initViewModel() {
        // The view model is scoped to this activity, so the fragments that request it from their
        // activity with the same factory get this instance and its LiveData.
        viewModel = ViewModelProviders.of(getSelf(), new InterviewInfoViewModel.InterviewInfoViewModelFactory()).get(InterviewInfoViewModel.class);
        viewModel.getInterviewInfoLiveData().observe(this, this::onInfoLoaded);
        viewModel.loadInterviewInfo(tiCourse, keCourse);
    }

    private void onInfoLoaded(InterviewInfo interviewInfo) {
        // Storing the returned prefix keeps the enroll route and the reload after enrolling on the
        // same course, even when only tiCourse was given.
        keCourse = interviewInfo.getKeCourse();
        renderEntry(interviewInfo);
    }

    /**
     * Each load rebuilds the banner from the entry. An open entry shows the enrolled count and one
     * button color; a closed entry shows an ended message and the other color.
     */
    private void renderEntry(InterviewInfo interviewInfo) {
        InterviewInfo.WeeklyInterviewEntry weeklyInterviewEntry = interviewInfo.getWeeklyInterviewEntry();
        ViewHelper viewHelper = new ViewHelper(findViewById(R.id.content));
        viewHelper.setText(R.id.title, weeklyInterviewEntry.getTitle())
                .setText(R.id.desc, weeklyInterviewEntry.getSubTitle())
                .setText(R.id.date, weeklyInterviewEntry.getEnrollTime())
                .setText(R.id.enroll_count, weeklyInterviewEntry.isEntryOpened() ? String.format(Locale.CHINESE, "%d人已报名", weeklyInterviewEntry.getEnrolledCount()) : "本期报名已结束")
                .setText(R.id.action, weeklyInterviewEntry.isEntryOpened() ? "去报名" : "敬请期待")
                .setBackgroundColor(R.id.action, Color.parseColor(weeklyInterviewEntry.isEntryOpened() ? "#764500" : "#3C7CFC"))
                .setOnClickListener(R.id.action, (view) -> onEnrollClicked(weeklyInterviewEntry, view));

        viewHelper.findView(R.id.action).setSelected(weeklyInterviewEntry.isEntryOpened());

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Only an open entry navigates; the click is reported to the analytics helper either way.
     */
    private void onEnrollClicked(InterviewInfo.WeeklyInterviewEntry entry, View view) {
        if (entry.isEntryOpened()) {
            // Request code 1949 ties this launch to the matching branch in onActivityResult.
            RouteRequest request = new RouteRequest.Builder().setUrl("/msfd/enroll")
                    .putParam("keCourse", keCourse)
                    .setRequestCode(1949)
                    .build();
            Router.getInstance().open(MsfdHomeActivity.this, request);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1949:
                // Only RESULT_OK reloads, using the stored keCourse; any other result leaves the
                // current data in place.
                if (resultCode == RESULT_OK) {
                    viewModel.loadInterviewInfo(tiCourse, keCourse);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.msfd_home_activity;
    }


    static class HomePagerAdapter extends BaseFragmentPagerAdapter {


        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the lives tab and any other position is the replays tab; with a count
            // of 2, that covers positions 0 and 1.
            return position == 0 ? new InterviewLivesFragment() : new InterviewReplaysFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "直播课" : "回放课";
        }
    }
}
