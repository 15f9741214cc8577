/*
 * Shows a teacher report for objective questions, with one pager page per first-level knowledge
 * point. onCreate shows a loading dialog, observes the activity-scoped AnalysisReportHomeViewModel
 * and asks it to load by jamAnalysisLessonId. When the list arrives, the dialog is dismissed and,
 * if the list is non-empty, the title, tabs and pager are set up. Page fragments read the loaded
 * list from that same view model instance, and the adapter is attached only inside the observer
 * callback, after data has arrived.
 */
package com.vallenix.android.gwy.mkjxk.report.objective;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.AnalysisReportHome;
import com.vallenix.android.gwy.mkjxk.data.JamReportExtra;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

import unnamed.AnalysisReportHomeViewModel;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.DensityUtils2;
import unnamed.WindowUtils;
import androidx.lifecycle.ViewModelProviders;

/**
 * 客观题老师报告，二级页面，按指定知识点1级标签分组
 */
public class ObjectiveManualReportActivity extends BaseActivity {
    /**
     * Lesson id passed to the load call and to every page fragment.
     */
    @PathVariable
    private int jamAnalysisLessonId;
    /**
     * Supplies the exam name for the title and is handed unchanged to each page fragment.
     */
    @RequestParam
    private JamReportExtra jamReportExtra;

    @BindView(R.id.collapse_toolbar)
    CollapsingToolbarLayout collapseToolbar;
    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @BindView(R.id.title_bar)
    ViewGroup titleBar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.report_content)
    FbViewPager reportContentPager;

    @Override
    public int getLayoutResId() {
        return R.layout.mkds_analysis_report_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialogManager().show(this, "");

        // Scoping to this activity means fragments asking with their activity receive this same
        // instance and its loaded list.
        AnalysisReportHomeViewModel viewModel = ViewModelProviders.of(this).get(AnalysisReportHomeViewModel.class);
        viewModel.getReportHome().observe(this, this::onReportListLoaded);

        // The observer is registered before the load, so the delivered result reaches
        // onReportListLoaded.
        viewModel.loadReportHome(jamAnalysisLessonId);
    }

    private void onReportListLoaded(List<AnalysisReportHome> analysisReports) {
        // Dismissed before the emptiness check, so an empty result still hides the dialog and
        // leaves the page without title, tabs or pages.
        getDialogManager().dismiss();

        if (analysisReports.size() == 0) {
            return;
        }

        showReport(analysisReports);
    }

    private void showReport(List<AnalysisReportHome> analysisReports) {
        title.setText(String.format(getString(R.string.mkds_jam_report_dot), jamReportExtra.jamName));

        setupTabLayout(analysisReports);

        KeypointPagerAdapter adapter = new KeypointPagerAdapter(analysisReports);
        reportContentPager.setAdapter(adapter);
    }

    private void setupTabLayout(List<AnalysisReportHome> analysisReports) {
        CollapsingToolbarLayout.LayoutParams titleParams = (CollapsingToolbarLayout.LayoutParams) titleBar.getLayoutParams();
        // With two or more knowledge points the tabs are shown and the title bar is lifted 60dp to
        // make room; with one, the tabs are hidden and the margin shrinks to 20dp.
        if (analysisReports.size() > 1) {
            // 多个一级知识点，展开状态显示TabLayout
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(reportContentPager);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The selected tab gets the rounded white background, and a tab losing
                    // selection has its background cleared.
                    tab.getView().setBackgroundResource(R.drawable.round_btn_corner15_white);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.getView().setBackground(null);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            titleParams.bottomMargin = DensityUtils2.dp2px(60.0F);
            titleBar.setLayoutParams(titleParams);
        } else {
            // 单个一级知识点，隐藏顶部Tab
            tabLayout.setVisibility(View.GONE);

            // 展开时增加一点Title高度
            titleParams.bottomMargin = DensityUtils2.dp2px(20.0F);
            titleBar.setLayoutParams(titleParams);

            // 禁用展开折叠效果
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapseToolbar.getLayoutParams();
            // Flags are replaced by EXIT_UNTIL_COLLAPSED alone; without SCROLL_FLAG_SCROLL the
            // Material app bar ignores the other flags and does not scroll.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            collapseToolbar.setLayoutParams(params);
        }
    }

    @OnClick(R.id.back)
    public void onBackClicked() {
        onBackPressed();
    }

    @OnClick(R.id.back_in_tab)
    public void onBackInTabClicked() {
        onBackPressed();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setDarkStatusBar(getWindow());
    }

    /**
     * Inner class, so pages can read the activity's lesson id and route extra.
     */
    class KeypointPagerAdapter extends BaseFragmentPagerAdapter {
        private List<AnalysisReportHome> analysisReports;

        public KeypointPagerAdapter(List<AnalysisReportHome> analysisReports) {
            super(getSupportFragmentManager());
            this.analysisReports = analysisReports;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return analysisReports.get(position).keypointLevel1.keypointName;
        }

        @Override
        public Fragment getItem(int position) {
            // Passes only the keypoint id, not the report; the fragment looks the report up by
            // that id in the shared view model.
            return ObjectiveManualReportFragment.newInstance(
                    jamAnalysisLessonId,
                    analysisReports.get(position).keypointLevel1.keypointId,
                    jamReportExtra);
        }

        @Override
        public int getCount() {
            return analysisReports.size();
        }
    }
}
