/*
 * Download screen that lists materials for each owned course, with an edit toggle in the title
 * bar. BaseDownloadActivity calls setupTabs once the courses load. It adds one
 * DownloadMaterialListFragment per course, built from the course prefix and titled with its short
 * name, and links the pager to the tab layout. The right button, tab changes and download
 * broadcasts each end in onDownloadLoadEnd, which derives the button state from the fragment at
 * selectedTab.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.DownloadMaterialListFragment;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import unnamed.CoursePagerAdapter;

public class DownloadMaterialListActivity extends BaseDownloadActivity {
    @Override
    protected void setupTabs() {
        titleBar.setTitleRes(R.string.material_title);
        titleBar.setRightText(getString(R.string.edit));
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                // The right button acts on the fragment at selectedTab. The title bar is then
                // recomputed so its text matches the new edit mode.
                DownloadMaterialListFragment fragment =
                        (DownloadMaterialListFragment) pagerAdapter.getFragment(selectedTab);
                fragment.toggleEditMode();
                onDownloadLoadEnd();
            }
        });
        FragmentPagerItems.Creator builder = FragmentPagerItems.with(this);
        // One tab is added per course, in the order courses holds them.
        for (LectureCourse course : courses) {
            Bundle args = DownloadMaterialListFragment.newArguments(course.getPrefix());
            builder.add(course.getShortName(), DownloadMaterialListFragment.class, args);
        }
        pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), builder.create());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The previous tab leaves edit mode before selectedTab changes, when the fragment
                // for the old index exists.
                DownloadMaterialListFragment prev = (DownloadMaterialListFragment) pagerAdapter.getFragment(selectedTab);
                if (prev != null) {
                    prev.setEditMode(false);
                }
                selectedTab = tab.getPosition();
                // Recomputes the button for the newly selected tab, whose fragment may be in
                // another mode or hold no items.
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
        DownloadMaterialListFragment fragment = getCurrentFragment();
        // Example: a fragment with 5 items outside edit mode gives an enabled "edit", and the same
        // fragment in edit mode gives "cancel". No fragment or 0 items gives a disabled "edit".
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

    private DownloadMaterialListFragment getCurrentFragment() {
        // Null before setupTabs runs, for example if a download broadcast arrives while the course
        // request is still pending.
        if (pagerAdapter == null) {
            return null;
        }
        return (DownloadMaterialListFragment) pagerAdapter.getFragment(selectedTab);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_download_material_list;
    }
}
