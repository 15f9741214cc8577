/*
 * Download screen that lists notes for each owned course, with an edit toggle in the title bar.
 * After BaseDownloadActivity loads the courses, setupTabs creates one DownloadNoteListFragment per
 * course from its prefix, labels it with the course's short name, and links the pager and tabs.
 * Title-bar clicks, tab switches and download broadcasts all call onDownloadLoadEnd, which enables
 * and labels the right button from the fragment at selectedTab.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.DownloadNoteListFragment;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import unnamed.CoursePagerAdapter;

public class DownloadNoteListActivity extends BaseDownloadActivity {
    @Override
    protected void setupTabs() {
        titleBar.setTitleRes(R.string.download_note_title);
        titleBar.setRightText(getString(R.string.edit));
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                // Toggles the edit mode of the fragment at selectedTab, then recomputes the button
                // label.
                DownloadNoteListFragment fragment =
                        (DownloadNoteListFragment) pagerAdapter.getFragment(selectedTab);
                fragment.toggleEditMode();
                onDownloadLoadEnd();
            }
        });
        FragmentPagerItems.Creator builder = FragmentPagerItems.with(this);
        for (LectureCourse course : courses) {
            Bundle args = DownloadNoteListFragment.newArguments(course.getPrefix());
            builder.add(course.getShortName(), DownloadNoteListFragment.class, args);
        }
        pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), builder.create());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Turns edit mode off on the fragment at the old index before selectedTab changes
                // to the new tab.
                DownloadNoteListFragment prev = (DownloadNoteListFragment) pagerAdapter.getFragment(selectedTab);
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
        DownloadNoteListFragment fragment = getCurrentFragment();
        // The button is disabled and reads "edit" when the fragment is missing or empty. Otherwise
        // it reads "cancel" in edit mode and "edit" outside it.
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

    private DownloadNoteListFragment getCurrentFragment() {
        // Guards against calls that arrive before setupTabs has created the adapter.
        if (pagerAdapter == null) {
            return null;
        }
        return (DownloadNoteListFragment) pagerAdapter.getFragment(selectedTab);
    }

    @Override
    public int getLayoutResId() {
        // Uses the material-list layout, so that layout must supply the title bar, view pager and
        // tab layout ids that the base class binds.
        return R.layout.activity_download_material_list;
    }
}
