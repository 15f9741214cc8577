/*
 * Shows a history screen as three swipeable pages, each a fragment built by HistoryPagerAdapter,
 * with a tab strip linked to the pager so tab titles come from getPageTitle. Tab titles are read
 * from string resources. The back arrow calls onBackPressed and then reports the click to the
 * analytics helper.
 */
package com.vallenix.android.module.shenlun.exercise.history;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.exercise.history.fragment.ShenlunMiniJamHistoryFragment;
import com.vallenix.android.module.shenlun.exercise.history.fragment.ShenlunPaperHistoryFragment;
import com.vallenix.android.module.shenlun.exercise.history.fragment.ShenlunQuestionHistoryFragment;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import androidx.fragment.app.FragmentPagerAdapter;

public class ShenlunExerciseHistoryActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.back_arrow)
    ImageView backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // A limit of 2 keeps both neighbours of any page alive, so with three pages all three
        // fragments stay created while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new HistoryPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        backView.setOnClickListener((v) -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Builds pages by position; getCount, getItem and getTitle must agree on the same positions, 0
     * to 2.
     */
    class HistoryPagerAdapter extends FragmentPagerAdapter {

        public HistoryPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ShenlunQuestionHistoryFragment();
                case 1:
                    return new ShenlunPaperHistoryFragment();
                case 2:
                // Position 2 and any out-of-range position fall through to the third fragment.
                default:
                    return new ShenlunMiniJamHistoryFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(position);
        }

        /**
         * Uses the same position mapping as getItem, and unknown positions also get the third
         * title.
         */
        public String getTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.exercise_history_title_question);
                case 1:
                    return getResources().getString(R.string.exercise_history_title_paper);
                case 2:
                default:
                    return getResources().getString(R.string.exercise_history_title_mini_jam);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        // The layout must contain the tab_layout, view_pager and back_arrow ids that the annotated
        // fields are bound to.
        return R.layout.shenlun_papers_activity;
    }
}
