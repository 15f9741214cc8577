/*
 * Shows a punch activity's history as two tabs over a view pager. The first tab holds
 * current-period tasks and the second earlier ones, and both get the activityId from the route
 * path. The back view calls onBackPressed and records the click for analytics.
 */
package com.vallenix.android.module.vip.punchclock.punchhistory;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import androidx.fragment.app.FragmentPagerAdapter;

public class PunchHistoryActivity extends BaseActivity {
    @PathVariable
    private int activityId;
    @BindView(R.id.back)
    View back;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Always exposes exactly two pages. Each page fragment is created on demand in getItem with
     * the activity's current activityId.
     */
    class PeriodPagerAdapter extends FragmentPagerAdapter {
        public PeriodPagerAdapter() {
            super(PunchHistoryActivity.this.getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            // Position 0 gives the current-period list. Any other position, which with two pages
            // means 1, gives the earlier-period list.
            if (i == 0) {
                return CurrentPeriodFragment.newInstance(PunchHistoryActivity.this.activityId);
            }
            return BeforePeriodFragment.newInstance(PunchHistoryActivity.this.activityId);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Tab titles follow the same order as getItem, so index 0 is the current task title.
            if (i == 0) {
                return PunchHistoryActivity.this.getString(R.string.punch_current_task);
            }
            return PunchHistoryActivity.this.getString(R.string.punch_before_task);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
        // The click is recorded for analytics after the back action runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.punch_history_activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.back.setOnClickListener(view -> onBackClicked(view));
        this.viewPager.setAdapter(new PeriodPagerAdapter());
        // This call comes after setAdapter so that the tabs can take their labels from
        // getPageTitle.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }
}
