/*
 * Shows one subject's day plans from a lecture phase as swipeable pages under a custom tab strip.
 * Once the activity is created, the arguments are read. The phase is then taken from the
 * activity-scoped view model's map under the key lectureId-phaseId. If it is absent, it is fetched
 * on an IO thread, stored in that map and bound on the main thread. Binding builds the page
 * adapter, attaches the tab layout and picks the starting page before styling the tabs, so
 * setupTabs sees currentPosition already chosen. currentPosition is shared by the page listener,
 * the selection step, the tab styling and the tab scrolling.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.home.VIPLectureTabLayout;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.MainScheduler;
import unnamed.IoScheduler;
import androidx.lifecycle.ViewModelProviders;
import unnamed.VipLectureViewModel;
import unnamed.VipLecturePhaseDayPlanPagerAdapter;

public class VIPLecturePhaseSubjectFragment extends FbFragment {
    
    @BindView(R.id.tab_layout)
    VIPLectureTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    
    private VipLecturePhaseDayPlanPagerAdapter dayPlanAdapter;
    /**
     * Index of the page treated as selected. Swipes and selectCurrentDayPlan update it, and tab
     * styling and strip scrolling read it. It starts at 0, so the first page is used when no
     * target matches.
     */
    private int currentPosition = 0;
    
    private String keCourse;
    private long lectureId;
    private long phaseId;
    private long subjectId;
    /**
     * Day plan to open first. 0, which is also the default when the argument is missing, means no
     * target, so the pager stays at currentPosition.
     */
    private long targetDayPlanId;
    
    private VipLectureViewModel viewModel;
    
    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.vip_lecture_phase_subject_fragment, viewGroup, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle. Missing keys fall back to the defaults given here.
        keCourse = getArguments().getString("ke_course", "gwy");
        lectureId = getArguments().getLong("lecture_id", 0);
        phaseId = getArguments().getLong("phase_id", 0);
        subjectId = getArguments().getLong("subject_id", 0);
        targetDayPlanId = getArguments().getLong("target_day_plan_id", 0);
        // The view model must exist before loadPhaseDetail reads its map, so initViewModel runs
        // first.
        initPageListener();
        initViewModel();
        loadPhaseDetail();
    }
    
    // 初始化ViewModel
    private void initViewModel() {
        // Scoped to the host activity, so the phase map is shared with other fragments of that
        // activity and outlives this fragment's recreation.
        viewModel = ViewModelProviders.of(getFbActivity()).get(VipLectureViewModel.class);
    }
    
    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            
            }
            
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }
            
            @Override
            public void onPageScrollStateChanged(int i) {
            
            }
        });
    }
    
    private void loadPhaseDetail() {
        // The cache key joins the two ids with a dash, so lecture 12 and phase 3 give "12-3".
        // subjectId is not in the key, so one cached phase serves every subject of that phase.
        if (viewModel != null && viewModel.getPhaseMap().getValue() != null) {
            Map<String, VIPLecturePhase> phaseMap = viewModel.getPhaseMap().getValue();
            VIPLecturePhase vipLecturePhase = phaseMap.get(lectureId + "-" + phaseId);
            if (vipLecturePhase != null) {
                // 已在缓存中有数据了
                bindPhase(vipLecturePhase);
                return;
            }
        }
        // On a cache miss, the request runs on the IO scheduler and its result is delivered on the
        // main thread, where views are touched and LiveData setValue is allowed.
        VIPLectureKeApis.getInstance().getPhaseDetail(lectureId, phaseId, subjectId, 0)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new RspObserver<VIPLecturePhase>() {
                    @Override
                    public void onRspSuccess(VIPLecturePhase p) {
                        cachePhase(p);
                    }
                    
                    @Override
                    public void onRspResult(BaseRsp<VIPLecturePhase> rsp) {
                        super.onRspResult(rsp);
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                    
                    // Puts the phase into the map's current value and sets that same map back, so
                    // LiveData observers are notified. It then binds the phase. The map value must
                    // already be non-null here.
                    private void cachePhase(VIPLecturePhase phase) {
                        Map<String, VIPLecturePhase> phaseMap = viewModel.getPhaseMap().getValue();
                        phaseMap.put(lectureId + "-" + phaseId, phase);
                        viewModel.getPhaseMap().setValue(phaseMap);
                        bindPhase(phase);
                    }
                });
    }
    
    /**
     * Takes the day plans of the first subject entry whose id equals subjectId; if none matches,
     * the list stays empty and the pager has no pages. The adapter is set before
     * setupWithViewPager so one tab is made per page.
     */
    private void bindPhase(VIPLecturePhase phase) {
        List<VIPLecturePhase.DayPlan> dayPlans = new ArrayList<>();
        for (VIPLecturePhase.SubjectDayPlan subjectDayPlan : phase.getSubjectDayPlans()) {
            if (subjectDayPlan.getSubject().getId() == subjectId) {
                dayPlans.addAll(subjectDayPlan.getDayPlans());
                break;
            }
        }
        dayPlanAdapter = new VipLecturePhaseDayPlanPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(dayPlanAdapter);
        dayPlanAdapter.setData(dayPlans, keCourse, lectureId, phaseId, subjectId);
        // 初始化tab
        tabLayout.setupWithViewPager(viewPager);
        selectCurrentDayPlan(targetDayPlanId, dayPlans);
        setupTabs();
    }
    
    /**
     * Makes the index of the first plan whose id equals targetDayPlanId current. For plans with
     * ids 55, 56 and 57 and target 57, the position becomes 2. With no target or no match, the
     * previous currentPosition is kept.
     */
    private void selectCurrentDayPlan(long targetDayPlanId, List<VIPLecturePhase.DayPlan> dayPlans) {
        if (targetDayPlanId > 0) {
            for (int i = 0; i < dayPlans.size(); i++) {
                if (dayPlans.get(i).getDayPlanId() == targetDayPlanId) {
                    currentPosition = i;
                    break;
                }
            }
        }
        viewPager.setCurrentItem(currentPosition >= 0 ? currentPosition : 0);
    }
    
    /**
     * Gives each tab a custom view with the adapter's date and title for its index. Only the tab
     * at currentPosition gets the solid icon and the selected state. The sliding strip is padded
     * on each side by half of (screen width minus the first or last tab's width): a 1080 px screen
     * and a 200 px tab give 440 px. A scroll is then posted and a listener restyles tabs as the
     * selection changes.
     */
    private void setupTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.vip_lecture_phase_day_play_tab_item);
            DayPlanTabHolder holder = new DayPlanTabHolder(tab.getCustomView());
            holder.date.setText(dayPlanAdapter.getDayDateText(i));
            holder.title.setText(dayPlanAdapter.getDayTitle(i));
            // 根据位置设置初始样式
            if (i == currentPosition) {
                holder.icon.setImageResource(R.drawable.vip_lecture_phase_day_plan_icon);
                holder.tabContainer.setSelected(true);
            } else {
                holder.icon.setImageResource(R.drawable.vip_lecture_phase_day_plan_icon_tran);
                holder.tabContainer.setSelected(false);
            }
        }
        // 获取屏幕宽度
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        // 获取第一个和最后一个 TabView 的宽度
        if (tabLayout.getTabCount() > 0 && tabLayout.getSlidingTabStrip() != null) {
            View firstTabView = tabLayout.getTabAt(0).getCustomView();
            View lastTabView = tabLayout.getTabAt(tabLayout.getTabCount() - 1).getCustomView();
            // 计算左右 padding，使 TabView 居中
            int leftPadding = firstTabView != null ? (windowWidth - firstTabView.getWidth()) / 2 : 0;
            int rightPadding = lastTabView != null ? (windowWidth - lastTabView.getWidth()) / 2 : 0;
            // 设置 TabStrip 的左右 padding
            tabLayout.getSlidingTabStrip().setPadding(leftPadding, 0, rightPadding, 0);
        }
        // 手动居中
        tabLayout.post(this::scrollToSelectedTab);
        // 添加 TabLayout 的 OnTabSelectedListener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view are skipped and keep their current look.
                if (tab.getCustomView() == null) return;
                // 选中时样式
                DayPlanTabHolder holder = new DayPlanTabHolder(tab.getCustomView());
                holder.icon.setImageResource(R.drawable.vip_lecture_phase_day_plan_icon);
                holder.tabContainer.setSelected(true);
                
                // 获取屏幕宽度
                int windowWidth = VIPLecturePhaseSubjectFragment.this.getResources().getDisplayMetrics().widthPixels;
                // 获取第一个和最后一个 TabView 的宽度
                if (tabLayout.getTabCount() > 0 && tabLayout.getSlidingTabStrip() != null) {
                    View firstTabView = tabLayout.getTabAt(0).getCustomView();
                    View lastTabView = tabLayout.getTabAt(tabLayout.getTabCount() - 1).getCustomView();
                    // 计算左右 padding，使 TabView 居中
                    int leftPadding = firstTabView != null ? (windowWidth - firstTabView.getWidth()) / 2 : 0;
                    int rightPadding = lastTabView != null ? (windowWidth - lastTabView.getWidth()) / 2 : 0;
                    // 设置 TabStrip 的左右 padding
                    tabLayout.getSlidingTabStrip().setPadding(leftPadding, 0, rightPadding, 0);
                }
                // 手动居中
                tabLayout.post(this::scrollToSelectedTab);
            }
            
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) return;
                // 非选中时样式
                DayPlanTabHolder holder = new DayPlanTabHolder(tab.getCustomView());
                holder.icon.setImageResource(R.drawable.vip_lecture_phase_day_plan_icon_tran);
                holder.tabContainer.setSelected(false);
            }
            
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            
            }
            
            // Within this listener, this::scrollToSelectedTab resolves to this copy, which scrolls
            // to the same currentPosition as the fragment's method.
            private void scrollToSelectedTab() {
                tabLayout.setScrollPosition(currentPosition, 0, true);
            }
        });
        
    }
    
    /**
     * Moves the strip to the tab at currentPosition with an offset of 0, so it lands exactly on
     * that tab.
     */
    private void scrollToSelectedTab() {
        tabLayout.setScrollPosition(currentPosition, 0, true);
    }
    
    /**
     * Finds the four views inside one tab's custom view. A fresh holder is built each time a tab
     * is styled; none is stored on the tab.
     */
    class DayPlanTabHolder {
        ViewGroup tabContainer;
        ImageView icon;
        TextView date;
        TextView title;
        
        DayPlanTabHolder(View view) {
            tabContainer = view.findViewById(R.id.tab_container);
            icon = view.findViewById(R.id.icon);
            date = view.findViewById(R.id.date);
            title = view.findViewById(R.id.title);
        }
    }
}
