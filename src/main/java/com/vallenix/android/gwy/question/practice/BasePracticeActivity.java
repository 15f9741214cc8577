/*
 * Shared base for the practice screens. It closes the screen when the return page asks to go back,
 * sets up the status bar through WindowUtils, and answers true to the toolbar and swipe-back
 * queries. Its nested pager adapter turns a list of question ids into one PracticeFragment page
 * per id, followed by a single trailing ReturnFragment page.
 */
package com.vallenix.android.gwy.question.practice;

import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.WindowUtils;

public abstract class BasePracticeActivity extends BaseActivity implements ReturnFragment.ReturnListener {

    @Override
    public void onBack() {
        // Reached from ReturnFragment's back button, since this class is the ReturnListener the
        // fragment looks for on its host.
        finish();
    }

    @Override
    public void initStatusBar() {
        // The calls run in this order: full screen on, transparent status bar colour, then full
        // screen cleared again.
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.clearFullScreen(getWindow());
    }

    public boolean shouldShowToolbar() {
        return true;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public static class PracticePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Starts as an empty list and is replaced only when a non-empty list is given, so a null
         * or empty input still yields one page: the return page.
         */
        List<Long> questionIds = new ArrayList<>();
        FragmentManager fragmentManager;
        String tiCourse;
        String title;
        boolean removeCorrect;

        public PracticePagerAdapter(FragmentManager fm, String tiCourse, List<Long> questionIds, String title, boolean removeCorrect) {
            super(fm);
            this.fragmentManager = fm;
            this.tiCourse = tiCourse;
            this.title = title;
            this.removeCorrect = removeCorrect;
            if (!CollectionUtils2.isEmpty(questionIds)) {
                this.questionIds = questionIds;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The last position is always the return page. With 3 ids, getCount is 4, so positions
            // 0 to 2 build practice pages and position 3 builds a ReturnFragment.
            if (position >= getCount() - 1) {
                return new ReturnFragment();
            }

            return PracticeFragment.newInstance(tiCourse, questionIds.get(position), title, removeCorrect);
        }

        @Override
        public int getCount() {
            return questionIds.size() + 1;
        }

        /**
         * 每次数据刷新时，强制更新view
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
