/*
 * Hosts the paper list screen: a ViewPager of paper pages under a tab bar, plus a one-time overlay
 * guide that frames an exercise button. onCreate builds the pager from the current course, then
 * records the course and quiz id as page extras for PageTracker. The number of pages depends on
 * whether the current course reports showAllPaper, and page changes are reported to
 * UmengAnalytics. Outside code calls showDownloadPaperPdfGuide with the button to highlight. The
 * guide sizes its mask, highlight and icon from that button, and a tap on the guide container
 * dismisses it.
 */
package com.vallenix.android.uni.activity.papers;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AppPrefs;
import unnamed.CourseManager;
import unnamed.DensityUtils;
import unnamed.PageTracker;
import unnamed.PapersPagerAdapter;
import unnamed.QuizManager;
import unnamed.TitleBarUtils;
import unnamed.UmengAnalytics;

/**
 * 试卷列表入口
 */
public class PapersGroupActivity extends BaseActivity {

    /**
     * Course key taken from the route path, passed to the pager adapter and to PageTracker.
     */
    @PathVariable
    String tiCourse;
    /**
     * Optional filter from the route query, handed unchanged to the pager adapter.
     */
    @RequestParam
    String filter;

    /**
     * Overlay shown by showDownloadPaperPdfGuide and hidden by hideGuide; the mask, highlight and
     * icon below it are resized to frame the exercise button.
     */
    @BindView(R.id.guide_container)
    ViewGroup guideContainer;
    @BindView(R.id.guide_top_mask)
    View guideTopMask;
    @BindView(R.id.guide_high_light)
    View guideHighLight;
    @BindView(R.id.guide_icon)
    ImageView guideIcon;
    @BindView(R.id.tab_bar)
    TabBar tabBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private PapersPagerAdapter adapter;

    @Override
    public String getPageId() {
        return "paper";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.papers_group_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewPager();

        PageTracker.addCurrentPageExtra("course", tiCourse);
        PageTracker.addCurrentPageExtra("quiz_id", QuizManager.getInstance().getQuizId());
    }

    private void setupViewPager() {
        // 根据Course设置Adapter
        CourseWithConfig courseWithConfig = CourseManager.getInstance().getCurrentCourse();
        // A missing current course counts as false and gives a single page; showAllPaper true
        // gives 2 pages, so tab 1 exists.
        boolean showAllPaper = courseWithConfig != null && courseWithConfig.showAllPaper();
        adapter = new PapersPagerAdapter(getSupportFragmentManager(), tiCourse, filter, showAllPaper ? 2 : 1);
        viewPager.setAdapter(adapter);
        // With one page there is nothing to switch between, so the tab bar gets the fixed paper
        // title instead.
        if (!showAllPaper) {
            tabBar.setTitle(getString(R.string.paper_title));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 each send their own string; any other position sends nothing.
                if (position == 0) {
                    UmengAnalytics.getInstance().setUserId(getBaseContext(), "fb_func_paper_test_recommend");
                } else if (position == 1) {
                    UmengAnalytics.getInstance().setUserId(getBaseContext(), "fb_func_paper_test_all");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Attached last, after the adapter and the page listener are already set on the pager.
        tabBar.setViewPager(viewPager);
    }

    public void showDownloadPaperPdfGuide(View exerciseButton) {
        // Does nothing without a button, or once the guide has been marked shown, so it appears at
        // most once per stored preference.
        if (exerciseButton == null || AppPrefs.getInstance4().isPdfGuideShown()) {
            return;
        }
        // Marked before the layout work, so a repeat call returns early and cannot show the guide
        // twice.
        AppPrefs.getInstance4().markPdfGuideShown();
        ConstraintLayout.LayoutParams topMaskParams = (ConstraintLayout.LayoutParams) guideTopMask.getLayoutParams();
        // The mask covers the tab bar and the area above the button, plus DensityUtils.dp(10.0F).
        // For example, a 120 px tab bar, a button top of 200 px and dp returning 30 give 350 px.
        topMaskParams.height = tabBar.getHeight() + exerciseButton.getTop() + DensityUtils.dp(10.0F);
        ConstraintLayout.LayoutParams highLightParams = (ConstraintLayout.LayoutParams) guideHighLight.getLayoutParams();
        // The highlight is shorter than the button by DensityUtils.dp(20.0F), and the icon's top
        // margin is that height less DensityUtils.dp(25.0F). For a 200 px button, with dp
        // returning 60 and 75, they come to 140 and 65.
        highLightParams.height = exerciseButton.getHeight() - DensityUtils.dp(20.0F);
        ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) guideIcon.getLayoutParams();
        iconParams.topMargin = highLightParams.height - DensityUtils.dp(25.0F);

        TitleBarUtils.applyTitleBarColor(this);
        guideContainer.setVisibility(View.VISIBLE);
        // Any tap on the overlay dismisses it.
        guideContainer.setOnClickListener(this::hideGuide);
    }

    /**
     * Undoes showDownloadPaperPdfGuide: hides the overlay, restores the title bar colour changed
     * there, then reports the click.
     */
    private void hideGuide(View view) {
        guideContainer.setVisibility(View.GONE);
        TitleBarUtils.resetTitleBarColor(getSelf());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
