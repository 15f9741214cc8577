/*
 * Shows two ranking lists for a course as swipeable pages under a tab bar. onCreate installs a
 * two-page adapter whose pages are PKRankListFragment instances built from the course path value
 * and a list type. It then links tabBar to viewPager.
 */
package com.vallenix.android.module.pk.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.ui.PKRankListFragment;
import com.vallenix.android.router.annotation.PathVariable;

import androidx.fragment.app.FragmentPagerAdapter;

public class PKRankActivity extends BaseActivity {

    @BindView(R.id.tabBar)
    TabBar tabBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @PathVariable
    private String course;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager.setAdapter(new PKRankPagerAdapter());
        // The adapter is set first, so the tab bar is linked to a pager that already has its
        // pages.
        tabBar.setViewPager(viewPager);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pk_activity_rank;
    }

    class PKRankPagerAdapter extends FragmentPagerAdapter {

        public PKRankPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 asks for list type 0, and any other position asks for type 1. The titles
            // follow the same split: today's list, then the weekly total.
            return PKRankListFragment.newInstance(course, position == 0 ? 0 : 1);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of pages that getItem and getPageTitle tell apart.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "今日榜单" : "本周总榜";
        }
    }
}
