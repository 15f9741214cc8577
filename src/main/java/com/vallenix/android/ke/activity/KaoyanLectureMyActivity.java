/*
 * A LectureMyActivity variant with its own layout. It passes the loaded courses through
 * KaoyanFilter.filterKaoyan and builds its own pager tabs. For every course with a non-zero status
 * int, it adds two fragment pages, a LectureMyFragment and a One2OneLectureMyFragment, both keyed
 * by the course prefix. When there are no courses, or none with a non-zero status, the empty view
 * is shown instead. Selecting a page updates the title bar's right item depending on whether page
 * 0 is selected.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.fragment.LectureMyFragment;
import com.vallenix.android.ke.fragment.One2OneLectureMyFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.KaoyanFilter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

public class KaoyanLectureMyActivity extends LectureMyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_activity_lecture_my;
    }

    @Override
    protected List<LectureCourse> loadCourses() throws ApiException, RequestAbortedException {
        return KaoyanFilter.filterKaoyan(super.loadCourses());
    }

    @Override
    protected void setupTabs() {
        if (CollectionUtils.isEmpty(courses)) {
            showEmptyView();
        } else {
            FragmentPagerItems.Creator pagerItems = FragmentPagerItems.with(this);
            boolean hasTabs = false;
            for (LectureCourse course : courses) {
                // Courses with status 0 are skipped; hasTabs records whether any course added
                // pages.
                if (course.getStatusInt() == 0) {
                    continue;
                }

                hasTabs = true;
                // Two pages are added per course, so two active courses give four tabs whose
                // labels repeat.
                pagerItems.add("系统课", LectureMyFragment.class,
                        LectureMyFragment.newArguments(course.getPrefix(), "系统课"));

                pagerItems.add("1v1体系课", One2OneLectureMyFragment.class,
                        One2OneLectureMyFragment.newArguments(course.getPrefix()));
            }

            if (!hasTabs) {
                showEmptyView();
                return;
            }
            // The adapter is created and attached only once at least one page exists.
            pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagerItems.create());
            courseLectureContainer.setAdapter(pagerAdapter);
            courseLectureContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 0 passes true and every other page passes false.
                    titleBar.setRightTextOrImage(position == 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabLayout.setupWithViewPager(courseLectureContainer);
        }
    }
}
