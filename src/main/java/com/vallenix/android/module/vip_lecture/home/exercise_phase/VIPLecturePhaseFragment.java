/*
 * Shows one lecture phase as a pager of subject tabs, or as a locked panel when the phase cannot
 * be shown. onActivityCreated reads the arguments, registers the page listener and starts
 * observing the shared view model, then loads the phase. Loading first looks in the view model's
 * phase map; on a miss it fetches the phase on an IO thread and stores it back into the map.
 * showPhase builds the subject list, settles which subject and day plan to open, rebuilds the
 * adapter and tabs, and selectSubject moves the pager. selectedIndex, targetSubjectId and
 * targetDayPlanId carry the selection state between these steps.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.home.VIPLectureTabLayout;
import com.vallenix.android.module.vip_lecture.home.data.Subject;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.VipLecturePhaseSubjectPagerAdapter;
import unnamed.VipLectureViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.ViewModelProviders;
import com.blankj.utilcode.util.SizeUtils;

public class VIPLecturePhaseFragment extends FbFragment {
    @BindView(R.id.tab_layout)
    VIPLectureTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.locked_container)
    ViewGroup lockedContainer;
    @BindView(R.id.locked_text)
    TextView lockedTextView;

    /**
     * These are read from the arguments in onActivityCreated, where a missing keCourse becomes
     * "gwy" and a missing id becomes 0; a target id of 0 means no explicit target was given.
     */
    private String keCourse;
    private long lectureId;
    private long phaseId;
    private long targetSubjectId;
    private long targetDayPlanId;

    /**
     * Index of the subject page to show; page swipes and selectSubject update it, and setupTabs
     * uses it to style the matching tab as selected.
     */
    private int selectedIndex = 0;
    /**
     * Stays true until the first showPhase finishes, so the phase's own selected subject and day
     * plan can fill in missing targets only on the first display.
     */
    private boolean autoSelectPending = true;
    private VipLecturePhaseSubjectPagerAdapter pagerAdapter;
    private VipLectureViewModel phaseViewModel;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.vip_lecture_phase_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        keCourse = getArguments().getString("ke_course", "gwy");
        lectureId = getArguments().getLong("lecture_id", 0);
        phaseId = getArguments().getLong("phase_id", 0);
        targetSubjectId = getArguments().getLong("target_subject_id", 0);
        targetDayPlanId = getArguments().getLong("target_day_plan_id", 0);
        // observeLockedHeight must run before loadPhase, because loadPhase reads the view model's
        // phase map and the network callback writes to it.
        setupPageListener();
        observeLockedHeight();
        loadPhase();
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                selectedIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void observeLockedHeight() {
        // The view model is scoped to the hosting activity, so its phase map and height value are
        // shared with other fragments of the same activity.
        phaseViewModel = ViewModelProviders.of(getFbActivity()).get(VipLectureViewModel.class);
        // This fragment is the lifecycle owner, so height updates stop arriving once the
        // fragment's lifecycle ends.
        phaseViewModel.getCount().observe(this, this::updateLockedHeight);
    }

    private void updateLockedHeight(Integer height) {
        // Height changes are ignored while the locked panel is hidden, and showLocked does not
        // itself reapply a height.
        if (lockedContainer.getVisibility() == ViewGroup.GONE) {
            return;
        }
        // The height value goes straight into the layout params, which take pixels, and the width
        // fills the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lockedContainer.setLayoutParams(layoutParams);
    }

    private void loadPhase() {
        if (phaseViewModel != null) {
            Map<String, VIPLecturePhase> phaseMap = phaseViewModel.getPhaseMap().getValue();
            if (phaseMap != null) {
                // The cache key joins the lecture and phase ids with a dash; for example, lecture
                // 12 and phase 3 give "12-3". A hit skips the network request entirely.
                VIPLecturePhase phase = phaseMap.get(lectureId + "-" + phaseId);
                if (phase != null) {
                    showPhase(phase);
                    return;
                }
            }
        }
        // The request runs on an IO thread and its callbacks run on the main thread, so the
        // callbacks can update views directly.
        VIPLectureKeApis.getInstance().getPhaseDetail(lectureId, phaseId, 0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RspObserver<VIPLecturePhase>() {
                    @Override
                    public void onRspSuccess(VIPLecturePhase phase) {
                        // Stores the fetched phase under the same key the cache lookup uses, then
                        // sets the map back so that observers of the map are notified.
                        Map<String, VIPLecturePhase> phaseMap = phaseViewModel.getPhaseMap().getValue();
                        phaseMap.put(lectureId + "-" + phaseId, phase);
                        phaseViewModel.getPhaseMap().setValue(phaseMap);
                        showPhase(phase);
                    }

                    @Override
                    public void onRspResult(BaseRsp<VIPLecturePhase> baseRsp) {
                        super.onRspResult(baseRsp);
                        // Puts the response message into the locked panel and shows that panel in
                        // place of the content.
                        showLocked(baseRsp.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Wraps a tab's custom view so its text view can be reached by id; a new holder is made each
     * time a tab is styled.
     */
    class TabHolder {
        TextView tabTextView;

        TabHolder(View itemView) {
            tabTextView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }

    private void showPhase(VIPLecturePhase phase) {
        // A status of 1 is shown as locked, and nothing else is built.
        if (phase.getStatus() == 1) {
            showLocked("当前学习任务暂未解锁");
            return;
        }
        lockedContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        List<Subject> subjects = new ArrayList<>();
        boolean hasSubject = false;
        // Day plans without a subject are skipped, and the tab strip is shown only when at least
        // one kept subject has a positive id.
        for (VIPLecturePhase.SubjectDayPlan subjectDayPlan : phase.getSubjectDayPlans()) {
            if (subjectDayPlan.getSubject() != null) {
                subjects.add(subjectDayPlan.getSubject());
                if (subjectDayPlan.getSubject().getId() > 0) {
                    hasSubject = true;
                }
            }
        }
        // On the first display only, missing targets are taken from the phase's selected subject
        // and day plan, so an explicit argument takes priority over the phase's selection.
        if (autoSelectPending && targetSubjectId == 0 && phase.getSelectedSubject() != null) {
            targetSubjectId = phase.getSelectedSubject().getId();
        }
        if (autoSelectPending && targetDayPlanId == 0 && phase.getSelectedDayPlan() != null) {
            targetDayPlanId = phase.getSelectedDayPlan().getDayPlanId();
        }
        tabLayout.setVisibility(hasSubject ? View.VISIBLE : View.GONE);
        // Each showPhase creates a new adapter, and setData receives targetDayPlanId before
        // selectSubject clears it.
        pagerAdapter = new VipLecturePhaseSubjectPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setData(subjects, keCourse, lectureId, phaseId, targetDayPlanId);
        // The tabs are created from the pager's adapter, so this call must follow setData;
        // setupTabs then replaces each tab's view.
        tabLayout.setupWithViewPager(viewPager);
        selectSubject(targetSubjectId, subjects);
        setupTabs();
        autoSelectPending = false;
    }

    private void showLocked(String text) {
        lockedContainer.setVisibility(View.VISIBLE);
        lockedTextView.setText(text);
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * Pads the tab strip when there is one, gives each tab a custom view titled from the adapter,
     * and styles the tab at selectedIndex as selected. It then registers a listener that restyles
     * tabs whenever the selection changes.
     */
    private void setupTabs() {
        if (tabLayout.getSlidingTabStrip() != null) {
            // Adds 7.5 dp, converted to pixels, on the left and right; top and bottom padding stay
            // 0.
            tabLayout.getSlidingTabStrip().setPadding(
                    SizeUtils.dp2px(7.5f),
                    0,
                    SizeUtils.dp2px(7.5f),
                    0
            );
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The custom view must be set before TabHolder looks up its text view.
            tab.setCustomView(R.layout.vip_lecture_home_tab_item);
            TabHolder tabHolder = new TabHolder(tab.getCustomView());
            tabHolder.tabTextView.setText(pagerAdapter.getSubjectTitle(i));
            // The selected tab gets a bold typeface and the highlight colour, while the others get
            // the default typeface and a muted colour; both use 15 sp.
            if (i == selectedIndex) {
                tabHolder.tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
                tabHolder.tabTextView.setTextColor(Color.parseColor("#FE7C04"));
                tabHolder.tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                tabHolder.tabTextView.setTypeface(Typeface.DEFAULT);
                tabHolder.tabTextView.setTextColor(Color.parseColor("#C7C9CB"));
                tabHolder.tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view are left unchanged.
                if (tab.getCustomView() == null) {
                    return;
                }
                TabHolder tabHolder = new TabHolder(tab.getCustomView());
                tabHolder.tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
                tabHolder.tabTextView.setTextColor(Color.parseColor("#FE7C04"));
                // The one-argument setTextSize uses sp units, which matches the 15 sp set in the
                // loop.
                tabHolder.tabTextView.setTextSize(15);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                TabHolder tabHolder = new TabHolder(tab.getCustomView());
                tabHolder.tabTextView.setTypeface(Typeface.DEFAULT);
                tabHolder.tabTextView.setTextColor(Color.parseColor("#C7C9CB"));
                tabHolder.tabTextView.setTextSize(15);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Makes the first subject whose id equals subjectId the selected index. When subjectId is not
     * positive or nothing matches, selectedIndex keeps its last value, such as the page that was
     * swiped to before.
     */
    private void selectSubject(long subjectId, List<Subject> subjects) {
        if (subjectId > 0) {
            for (int i = 0; i < subjects.size(); i++) {
                if (subjects.get(i).getId() == subjectId) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Math.max keeps the pager index from going negative.
        viewPager.setCurrentItem(Math.max(selectedIndex, 0));
        // Clears the day plan target after it has been passed to the adapter, so a later display
        // does not reuse it.
        targetDayPlanId = 0;
    }
}
