/*
 * Download screen that shows one lecture-list tab per owned course, with an edit toggle in the
 * title bar. BaseDownloadActivity calls setupTabs once the courses arrive. Each tab gets a
 * DownloadLectureListFragment built from the course prefix and labeled with the course's short
 * name. Right-button clicks, tab switches and download broadcasts all end in onDownloadLoadEnd,
 * which sets the button's text and enabled state from the current fragment.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.DownloadLectureListFragment;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import unnamed.CoursePagerAdapter;
import unnamed.EventTracker;

public class DownloadLectureListActivity extends BaseDownloadActivity {
    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume has registered the download receiver, and again on each
        // resume.
        EventTracker.getInstance().setUserId(getSelf(), "download");
    }

    @Override
    protected void setupTabs() {
        titleBar.setTitle("课程缓存");
        titleBar.setRightText(getString(R.string.edit));
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                // The fragment for selectedTab may not exist yet. The toggle is then skipped, but
                // the title bar is refreshed either way.
                DownloadLectureListFragment fragment =
                        (DownloadLectureListFragment) pagerAdapter.getFragment(selectedTab);
                if (fragment != null) {
                    fragment.toggleEditMode();
                }
                onDownloadLoadEnd();
            }
        });
        FragmentPagerItems.Creator builder = FragmentPagerItems.with(this);
        // Tab order follows the order of the courses returned by the request.
        for (LectureCourse course : courses) {
            Bundle args = DownloadLectureListFragment.newArguments(course.getPrefix());
            builder.add(course.getShortName(), DownloadLectureListFragment.class, args);
        }
        pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), builder.create());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The fragment at the old index leaves edit mode before selectedTab moves, when
                // that fragment exists.
                DownloadLectureListFragment prev = (DownloadLectureListFragment) pagerAdapter.getFragment(selectedTab);
                if (prev != null) {
                    prev.setEditMode(false);
                }
                selectedTab = tab.getPosition();
                onDownloadLoadEnd();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDownloadLoadEnd() {
        DownloadLectureListFragment fragment = getCurrentFragment();
        // Example: a current fragment with 3 items in edit mode gives an enabled "cancel" button.
        // With 0 items or no fragment, the button reads "edit" and is disabled.
        if (fragment == null || fragment.getTotalCount() == 0) {
            titleBar.setRightText(getString(R.string.edit));
            titleBar.setRightEnabled(false);
        } else {
            titleBar.setRightEnabled(true);
            if (fragment.isEditMode()) {
                titleBar.setRightText(getString(R.string.cancel));
            } else {
                titleBar.setRightText(getString(R.string.edit));
            }
        }
    }

    private DownloadLectureListFragment getCurrentFragment() {
        // Null until setupTabs has built the adapter, for example when a broadcast arrives before
        // the course request returns.
        if (pagerAdapter == null) {
            return null;
        }
        return (DownloadLectureListFragment) pagerAdapter.getFragment(selectedTab);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_download_lecture_list;
    }
}
