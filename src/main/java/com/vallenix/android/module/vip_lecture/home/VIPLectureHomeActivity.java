/*
 * Home screen of a VIP lecture. A view model loads either a lecture by id or the latest one for a
 * course. When the lecture arrives, the screen fills the header with user and study numbers and
 * builds a pager whose first page is the evaluation and whose other pages are the phases, with a
 * tab layout mirroring the pager. A null lecture opens the buy route and closes the screen.
 * selectedPosition, targetPhaseId and isFirstLoad are shared by the lecture picker, bindLecture
 * and selectPhaseTab, and picking another lecture resets them before reloading. Two app-bar
 * listeners report the distance from the tabs to the screen bottom and toggle side shadows and tab
 * padding as the title background scrolls away.
 */
package com.vallenix.android.module.vip_lecture.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.home.data.User;
import com.vallenix.android.module.vip_lecture.home.data.UserStudyInfo;
import com.vallenix.android.module.vip_lecture.home.data.VIPLecture;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluationFragment;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhase;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhaseDayPlanFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LecturePickerDialog;
import unnamed.VipLectureExercisePagerAdapter;
import unnamed.VipLectureViewModel;
import unnamed.ExerciseTextFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.UiHelper;

public class VIPLectureHomeActivity extends VIPLectureFragmentActivity {

    /**
     * Course segment used by the latest-lecture load, the lecture list, and the progress and buy
     * routes.
     */
    @PathVariable
    private String tiCourse;

    /**
     * When greater than 0, loadData loads this lecture directly; onLectureLoaded overwrites it
     * with the id of each lecture that arrives.
     */
    @RequestParam
    private long lectureId;
    /**
     * Phase to open: 0 lets the first load pick a default phase, Long.MAX_VALUE selects the first
     * page, and any other positive value selects the matching phase page.
     */
    @RequestParam
    private long targetPhaseId;
    /**
     * Passed to the pager adapter in bindLecture together with targetDayPlanId, then reset to 0 by
     * selectPhaseTab so that later binds pass 0.
     */
    @RequestParam
    private long targetSubjectId;
    @RequestParam
    private long targetDayPlanId;

    @BindView(R.id.root_container)
    ViewGroup rootContainer;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.title_bg)
    ImageView titleBgView;
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.hint)
    TextView hintView;

    @BindView(R.id.progress)
    TextView progressView;
    @BindView(R.id.progress_total)
    TextView progressTotalView;
    @BindView(R.id.forecast_point)
    TextView forecastPointView;
    @BindView(R.id.forecast_delta_icon)
    ImageView forecastDetailIconView;
    @BindView(R.id.forecast_delta_text)
    TextView forecastDeltaTextView;
    @BindView(R.id.extra_lecture_watched)
    TextView extraLectureWatchedView;
    @BindView(R.id.extra_lecture_total)
    TextView extraLectureTotalView;

    @BindView(R.id.tab_layout)
    VIPLectureTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.shadow_back)
    ImageView shadowBackView;
    @BindView(R.id.shadow_left)
    ImageView leftShadowView;
    @BindView(R.id.shadow_right)
    ImageView rightShadowView;

    private VipLectureViewModel viewModel;

    private VipLectureExercisePagerAdapter pagerAdapter;
    /**
     * Current pager page index, written by the page-change listener and selectPhaseTab and read by
     * setupTabs to decide which tab is styled as selected.
     */
    private int selectedPosition = 0;
    /**
     * True until the first bindLecture completes; set to true again when a different lecture is
     * picked so that the default phase is recomputed.
     */
    private boolean isFirstLoad = true;
    /**
     * The tab-selected listener is added once; later binds reuse it.
     */
    private boolean tabListenerAdded = false;

    @Override
    public int getLayoutResId() {
        return R.layout.vip_lecture_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData runs last because it needs the view model; loadLecture and loadLectureByCourse
        // do nothing while viewModel is null.
        initListeners();
        initViewModel();
        loadData();
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        WindowUtils.setupStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    protected void onFragmentResult(Fragment targetFragment, int requestCode, int resultCode, Intent data) {
        // Fragments that are not added or are detached get nothing, and only evaluation and
        // day-plan fragments receive the result.
        if (!targetFragment.isAdded() || targetFragment.isDetached()) {
            return;
        }
        if (targetFragment instanceof VIPLectureEvaluationFragment
                || targetFragment instanceof VIPLecturePhaseDayPlanFragment) {
            targetFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initListeners() {
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {

            @Override
            public void onRightClick() {
                // The list LiveData observed in initViewModel receives the result, and
                // showLecturePicker then presents it.
                viewModel.loadLectureList(tiCourse);
            }
        });

        shadowBackView.setOnClickListener(this::onBackClick);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Reused on every offset change so no new array is created per scroll frame.
            private int[] location = new int[2];

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // tab 底部到屏幕底部的距离
                tabLayout.getLocationOnScreen(location);
                // Distance from the tab bottom to the bottom of the root view, e.g. root height
                // 2000, tab top 1500 and tab height 100 give 400. postValue delivers it to
                // observers asynchronously.
                int bottom = rootContainer.getRootView().getHeight() - (location[1] + tabLayout.getHeight());
                viewModel.getCount().postValue(bottom);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 标题背景即将滚出时显示两侧阴影和返回按钮
                if (titleBgView.getHeight() + verticalOffset < DensityUtils.dp2px(45.0f)) {
                    // Already shown: returning early avoids redoing the padding and scroll on
                    // every offset change while collapsed.
                    if (leftShadowView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    leftShadowView.setVisibility(View.VISIBLE);
                    rightShadowView.setVisibility(View.VISIBLE);
                    shadowBackView.setVisibility(View.VISIBLE);

                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    if (tabLayout.getTabCount() > 0 && tabLayout.getSlidingTabStrip() != null) {
                        View leftView = tabLayout.getTabAt(0).getCustomView();
                        View rightView = tabLayout.getTabAt(tabLayout.getTabCount() - 1).getCustomView();

                        int leftPadding = 0;
                        int rightPadding = 0;
                        if (leftView != null) {
                            // Half of the space left beside the first tab, e.g. (1080 - 200) / 2 =
                            // 440, lets that tab be scrolled to the screen centre; the right
                            // padding does the same for the last tab.
                            leftPadding = (screenWidth - leftView.getWidth()) / 2;
                        }
                        if (rightView != null) {
                            rightPadding = (screenWidth - rightView.getWidth()) / 2;
                        }
                        tabLayout.getSlidingTabStrip().setPadding(leftPadding, 0, rightPadding, 0);
                        // Posted so the scroll runs after the new padding has been laid out.
                        tabLayout.post(() -> {
                            scrollTabToSelected();
                        });
                    }
                } else {
                    // Already hidden, so nothing is reset again while expanded.
                    if (leftShadowView.getVisibility() == View.GONE) {
                        return;
                    }
                    leftShadowView.setVisibility(View.GONE);
                    rightShadowView.setVisibility(View.GONE);
                    shadowBackView.setVisibility(View.GONE);

                    if (tabLayout.getSlidingTabStrip() != null) {
                        // Restores the same 7.5dp strip padding that setupTabs applies.
                        tabLayout.getSlidingTabStrip().setPadding(DensityUtils.dp2px(7.5f), 0, DensityUtils.dp2px(7.5f), 0);
                    }
                    tabLayout.post(() -> {
                        scrollTabToSelectedDelayed();
                    });
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept in sync so that a later bind restores the page the user is on when no phase
                // target is set.
                selectedPosition = position;
            }
        });
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void scrollTabToSelected() {
        // Offset 0 puts the indicator exactly on the selected tab, and true also updates the
        // indicator.
        tabLayout.setScrollPosition(tabLayout.getSelectedTabPosition(), 0, true);
    }

    private void scrollTabToSelectedDelayed() {
        tabLayout.setScrollPosition(tabLayout.getSelectedTabPosition(), 0, true);
    }

    private void initViewModel() {
        // Scoped to this activity through ViewModelProviders, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(VipLectureViewModel.class);
        viewModel.getLecture().observe(getSelf(), this::onLectureLoaded);
        viewModel.getLectureList2().observe(this, this::showLecturePicker);
    }

    private void onLectureLoaded(VIPLecture vipLecture) {
        // A null lecture is treated as nothing to show: the buy page opens and this screen closes.
        if (vipLecture == null) {
            buyLecture();
            finish();
        } else {
            lectureId = vipLecture.getId();
            bindLecture(vipLecture);
        }
    }

    private void showLecturePicker(List<VIPLecture> list) {
        // An empty or null list shows a toast saying no lecture has been bought; a non-empty list
        // with no current lecture does nothing.
        if (!CollectionUtils.isEmpty(list)) {
            VIPLecture current = viewModel.getLecture().getValue();
            if (current == null) {
                return;
            }
            new LecturePickerDialog(getSelf(), getDialogManager(), list, current.getId(), true,
                    new LecturePickerDialog.LecturePickerListener() {
                        @Override
                        public void onItemClick(VIPLecture vipLecture) {
                            if (vipLecture != null) {
                                // Re-picking the current lecture does nothing. A different one
                                // resets page and phase state so bindLecture chooses the default
                                // phase again.
                                if (current.getId() != vipLecture.getId()) {
                                    isFirstLoad = true;
                                    selectedPosition = 0;
                                    targetPhaseId = 0;
                                    loadLecture(vipLecture.getId());
                                }
                            }
                        }

                        @Override
                        public void onBuyClick() {
                            buyLecture();
                        }
                    }).show();

        } else {
            UiHelper.showToast("你暂未购买精训班课程");
        }
    }

    private void loadData() {
        if (lectureId > 0) {
            loadLecture(lectureId);
        } else {
            loadLectureByCourse();
        }
    }

    private void loadLecture(long id) {
        if (viewModel != null) {
            viewModel.loadLecture(id);
        }
    }

    private void loadLectureByCourse() {
        if (viewModel != null) {
            viewModel.loadLatestLecture(tiCourse);
        }
    }

    /**
     * Builds pages as [evaluation, phase1, phase2, ...], so the phase at phases index k sits at
     * page k + 1. A new adapter is created on each bind, and tabs are set up from it before the
     * target page is selected.
     */
    private void bindLecture(VIPLecture lecture) {
        hintView.setText(lecture.getProgressHint());

        bindUser(lecture.getUser());
        bindStudyInfo(lecture.getUserStudyInfo());

        List<BaseData> data = new ArrayList<>();
        data.add(lecture.getEvaluation());
        data.addAll(lecture.getPhases());

        pagerAdapter = new VipLectureExercisePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setData(data, lecture.getKePrefix(), lecture.getId(), targetSubjectId, targetDayPlanId);
        tabLayout.setupWithViewPager(viewPager);

        // 首次加载且未指定阶段时，默认选中最后一个状态为 5 或 10 的阶段
        if (isFirstLoad) {
            // Searches from the last phase backwards for the first one with status 5 or 10. For
            // example, statuses [10, 5, 0] pick the second phase. If none matches, targetPhaseId
            // stays 0 and the current position is kept.
            if (targetPhaseId == 0) {
                for (int i = lecture.getPhases().size() - 1; i >= 0; i--) {
                    VIPLecturePhase phase = lecture.getPhases().get(i);
                    if (phase.getStatus() == 5
                            || phase.getStatus() == 10) {
                        targetPhaseId = phase.getPhaseId();
                        break;
                    }
                }
            }
        }
        selectPhaseTab(targetPhaseId, data);

        // Runs after selectPhaseTab because the tab styling reads selectedPosition.
        setupTabs();
        isFirstLoad = false;
    }

    private void selectPhaseTab(long targerPhaseId, List<BaseData> data) {
        // A target of 0 or less leaves selectedPosition unchanged, keeping the current page. A
        // specific id with no matching phase also keeps it.
        if (targerPhaseId > 0) {
            if (targerPhaseId != Long.MAX_VALUE) {
                // 具体某一节
                for (int i = 0; i < data.size(); i++) {
                    BaseData datum = data.get(i);
                    if (datum instanceof VIPLecturePhase) {
                        // Example: phase ids [11, 12, 13] and target 12 give data index 2, because
                        // the evaluation occupies index 0.
                        if (((VIPLecturePhase) datum).getPhaseId() == targerPhaseId) {
                            selectedPosition = i;
                            break;
                        }
                    }
                }
            } else {
                // Long.MAX_VALUE 时选中第一页
                selectedPosition = 0;
            }
        }
        viewPager.setCurrentItem(selectedPosition >= 0 ? selectedPosition : 0);
        // Cleared after the adapter has used them in bindLecture, so a later rebind does not
        // reopen the same subject or day plan; targetPhaseId is not cleared here.
        targetSubjectId = 0;
        targetDayPlanId = 0;
    }

    /**
     * Gives every tab a custom view titled from the adapter: the selected tab is bold, dark and
     * 19sp, and the others are regular, grey and 15sp.
     */
    private void setupTabs() {
        if (tabLayout.getSlidingTabStrip() != null) {
            tabLayout.getSlidingTabStrip().setPadding(DensityUtils.dp2px(7.5f), 0, DensityUtils.dp2px(7.5f), 0);
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.vip_lecture_home_tab_item);
            TabTitleHolder holder = new TabTitleHolder(tab.getCustomView());
            holder.textView.setText(pagerAdapter.getItemTitle(i));
            if (i == selectedPosition) {
                holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
                holder.textView.setTextColor(Color.parseColor("#1B2126"));
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            } else {
                holder.textView.setTypeface(Typeface.DEFAULT);
                holder.textView.setTextColor(Color.parseColor("#C7C9CB"));
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }

        // setupWithViewPager recreates the tabs on each bind, but the TabLayout and its listeners
        // persist, so a second registration would style every change twice.
        if (tabListenerAdded) {
            return;
        }
        tabListenerAdded = true;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab without a custom view has no text_view to restyle, so it is skipped.
                if (tab.getCustomView() == null) {
                    return;
                }
                TabTitleHolder holder = new TabTitleHolder(tab.getCustomView());
                holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
                holder.textView.setTextColor(Color.parseColor("#1B2126"));
                // The single-argument setTextSize uses sp, matching the 19sp set in the loop
                // above.
                holder.textView.setTextSize(19);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                TabTitleHolder holder = new TabTitleHolder(tab.getCustomView());
                holder.textView.setTypeface(Typeface.DEFAULT);
                holder.textView.setTextColor(Color.parseColor("#C7C9CB"));
                holder.textView.setTextSize(15);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void bindUser(User user) {
        // Nickname formatted into a welcome greeting.
        nameView.setText(String.format("%s，欢迎", user.getNickName()));
        ImageLoader.with(avatarView)
                .load(user.getAvatarUrl())
                .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default))
                .into(avatarView);
    }

    private void bindStudyInfo(UserStudyInfo info) {
        // Each section below is skipped independently when null, leaving whatever text was there
        // before.
        if (info == null) {
            return;
        }

        if (info.getTaskProgress() != null) {
            progressView.setText(String.valueOf(info.getTaskProgress().getCompletedCount()));
            progressTotalView.setText(String.format("/%s", info.getTaskProgress().getTotalCount()));
        }

        if (info.getUserForecast() != null) {
            forecastPointView.setText(ExerciseTextFormatter.formatOneDecimal(info.getUserForecast().getForecastPoint()));
            // Up icon for a delta of 0 or more. The text shows the absolute value to one decimal,
            // so -2.3 shows the down icon with 2.3.
            forecastDetailIconView.setImageResource(info.getUserForecast().getDeltaPoint() >= 0
                    ? R.drawable.vip_lecture_forecast_up_small : R.drawable.vip_lecture_forecast_down_small);
            forecastDeltaTextView.setText(ExerciseTextFormatter.formatOneDecimal(
                    Math.abs(info.getUserForecast().getDeltaPoint())));
        }

        if (info.getExtraLecture() != null) {
            extraLectureWatchedView.setText(String.valueOf(info.getExtraLecture().getWatchedCount()));
            extraLectureTotalView.setText(String.format("/%s", info.getExtraLecture().getTotalCount()));
        }
    }

    @OnClick({R.id.progress, R.id.progress_total, R.id.progress_text})
    void toProgress() {
        VIPLecture lecture = viewModel.getLecture().getValue();
        // Nothing happens until a lecture has loaded. For lecture id 42 the route is
        // "/<tiCourse>/vip_lecture/progress/42".
        if (lecture == null) {
            return;
        }
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/vip_lecture/progress/%s", tiCourse, lecture.getId()))
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    @OnClick({R.id.forecast_point, R.id.forecast_delta, R.id.forecast_point_text})
    void toForecast() {
        VIPLecture lecture = viewModel.getLecture().getValue();
        if (lecture == null) {
            return;
        }
        // Unlike the progress route, this one has no course segment and uses only the lecture id.
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/vip_lecture/forecast/%s", lecture.getId()))
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    @OnClick({R.id.extra_lecture_watched, R.id.extra_lecture_total, R.id.extra_lecture_text})
    void toExtraLecture() {
        VIPLecture lecture = viewModel.getLecture().getValue();
        // All three levels are checked because the route needs the extra lecture's id.
        if (lecture == null || lecture.getUserStudyInfo() == null || lecture.getUserStudyInfo().getExtraLecture() == null) {
            return;
        }
        Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/lecture/%s/extra/episodeset/list",
                        lecture.getKePrefix(), lecture.getUserStudyInfo().getExtraLecture().getExtraLectureId()))
                .build());
    }

    private void buyLecture() {
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the target
        // instead of stacking a new one on top.
        Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/vip_lecture/buy", tiCourse))
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build());
    }


    /**
     * Looks up text_view in a tab's custom view. A fresh holder is created on each use, and
     * nothing caches it.
     */
    class TabTitleHolder {

        TextView textView;

        TabTitleHolder(View view) {
            textView = view.findViewById(R.id.text_view);
        }
    }
}
