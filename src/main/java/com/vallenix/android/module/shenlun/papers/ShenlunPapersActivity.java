/*
 * Papers screen with a back arrow and two tabs over a ViewPager, "推荐试卷" (recommended) and "全部试卷"
 * (all). The filter request parameter goes into the pager adapter, which passes it to both tab
 * fragments. It also decides the first tab: "review" gives ShenlunLabelPapersFragment, and
 * anything else, including null, gives HistoryPapersFragment. The first tab's view is logged at
 * start, and every later tab selection is logged with the tab's title.
 */
package com.vallenix.android.module.shenlun.papers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.papers.history.HistoryPapersFragment;
import com.vallenix.android.module.shenlun.papers.label.LabelsFragment;
import com.vallenix.android.module.shenlun.papers.paperlist.ShenlunLabelPapersFragment;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import androidx.fragment.app.FragmentPagerAdapter;

public class ShenlunPapersActivity extends BaseActivity {

    @BindView(R.id.back_arrow)
    ImageView backView;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Filled from the route request. It may be null, and it is handed to the adapter unchanged.
     */
    @RequestParam
    String filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backView.setOnClickListener(this::finishOnClick);

        viewPager.setAdapter(new PapersPagerAdapter(getSupportFragmentManager(), filter));
        tabLayout.setupWithViewPager(viewPager);

        // The selection listener is only added after setupWithViewPager, so the initially selected
        // first tab never reaches onTabSelected. Its view is logged here by hand, using the same
        // title as position 0.
        EventTracker.logEvent(10020100L, new Object[]{"试卷类别", "推荐试卷"});
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tab.getText() is the title from getPageTitle, so the logged value is one of the
                // two tab titles.
                EventTracker.logEvent(10020100L, new Object[]{"试卷类别", tab.getText()});
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Closes the activity, then reports the click to the analytics SDK.
     */
    private void finishOnClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.shenlun_papers_activity;
    }

    /**
     * Serves exactly two pages and builds each fragment only the first time it is asked for. Later
     * calls return the cached instance, so arguments are set once per adapter.
     */
    static class PapersPagerAdapter extends FragmentPagerAdapter {

        private FbFragment recommendFragment;
        private LabelsFragment labelsFragment;
        private final String filter;

        PapersPagerAdapter(FragmentManager fm, String filter) {
            super(fm);
            this.filter = filter;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (recommendFragment == null) {
                    // TextUtils.equals is null-tolerant, so a null filter falls to
                    // HistoryPapersFragment.
                    recommendFragment = TextUtils.equals(filter, "review") ? new ShenlunLabelPapersFragment() : new HistoryPapersFragment();
                    //创建默认标签
                    Label label = new Label();
                    // Label id -1 marks the recommended category. ShenlunPapersViewModel checks
                    // for this id to call the recommended-papers endpoint instead of the per-label
                    // one.
                    label.setId(- 1);
                    label.setName("推荐试卷");
                    Bundle args = new Bundle();
                    // The key is the Label class name, the same key HistoryPapersFragment reads
                    // the label back with.
                    args.putParcelable(Label.class.getName(), label);
                    args.putString("filter", filter);
                    recommendFragment.setArguments(args);
                }
                return recommendFragment;
            }
            // Any position other than 0 gets the labels fragment.
            if (labelsFragment == null) {
                labelsFragment = new LabelsFragment();
                Bundle args = new Bundle();
                args.putString("filter", filter);
                labelsFragment.setArguments(args);
            }
            return labelsFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are what tab selection events log. The hard-coded title logged in
            // onCreate must match position 0.
            return position == 0 ? "推荐试卷" : "全部试卷";
        }
    }

}
