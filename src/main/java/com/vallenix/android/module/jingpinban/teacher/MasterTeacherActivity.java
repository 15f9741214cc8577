/*
 * Screen that lists a lecture's teachers as swipeable pages under an avatar tab strip. onCreate
 * shows a progress dialog and requests the teacher list for lectureId, and the dialog is dismissed
 * in disposeSubscription. On data, the list is stored and showTeachers builds one
 * TeacherContentFragment page per teacher. The tab layout then calls back in two ways: once after
 * its first layout, to jump to the requested teacherId, and each time the selected avatar's center
 * moves, to slide the arrow under it.
 */
package com.vallenix.android.module.jingpinban.teacher;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

import unnamed.EventTracker;
import androidx.fragment.app.FragmentPagerAdapter;

public class MasterTeacherActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    AvatarTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.select_arrow)
    View selectArrow;
    @PathVariable
    private int lectureId;

    @RequestParam
    private int teacherId;

    private List<Teacher> teachers;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_teacher_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogManager.showProgress(getSelf(), getString(R.string.loading));
        JPBKeApi.getApi().getMasterTeacherList(lectureId).subscribe(new ApiObserverNew<BaseRsp<TeacherList>>() {
            @Override
            public void onData(BaseRsp<TeacherList> rsp) {
                // Kept in a field because selectTeacherIndex reads it later, after the tab layout
                // has finished its first layout.
                teachers = rsp.getData().getTeachers();
                showTeachers(teachers);
            }

            @Override
            public void disposeSubscription() {
                dialogManager.dismissProgress();
            }
        });
        EventTracker.logEvent(60010076L);
    }

    private void showTeachers(final List<Teacher> teachers) {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return TeacherContentFragment.newInstance(lectureId, teachers.get(position));
            }

            @Override
            public int getCount() {
                return teachers.size();
            }
        });

        this.tabLayout.setupWithViewPager(viewPager, teachers,
                this::scrollToTeacher,
                this::moveArrow);

        // Added alongside the tab layout's own selection listener. It only logs an event.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                EventTracker.logEvent(60010077L);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void scrollToTeacher() {
        selectTeacherIndex();
    }

    private void moveArrow(int x) {
        // The arrow is shifted from its laid-out position by the reported center x.
        selectArrow.setTranslationX(x);
    }

    /**
     * Moves the pager to the first teacher whose id matches teacherId. Index 0 is skipped because
     * the pager already starts there. Returns the index moved to, or 0 when teacherId is 0 or less
     * or no teacher matches. scrollToTeacher ignores the result.
     */
    private int selectTeacherIndex() {
        if (teacherId > 0) {
            for (int i = 0; i < teachers.size(); i++) {
                if (teachers.get(i).getId() == teacherId && i != 0) {
                    viewPager.setCurrentItem(i);
                    return i;
                }
            }
        }

        return 0;
    }
}
