/*
 * Loads a phase's detail for one day plan and lists its modules as VIPLecturePhaseModuleCardView
 * cards, remembering per day plan which module types the user has expanded. onActivityCreated
 * reads the ids from the arguments, gets the activity-scoped VipLectureViewModel, and then
 * requests the phase. That order matters because rendering reads the view model. On success,
 * showPhase either reveals the empty container or rebuilds the cards through showDayPlan. Expanded
 * state lives in a map in the view model keyed by dayPlanId, so it is shared with other fragments
 * of the same activity and survives the reloads that onActivityResult triggers.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import androidx.lifecycle.ViewModelProviders;
import unnamed.VipLectureViewModel;

public class VIPLecturePhaseDayPlanFragment extends FbFragment {

    @BindView(R.id.modules_container)
    ViewGroup modulesContainer;
    @BindView(R.id.empty_container)
    ViewGroup emptyContainer;

    private String keCourse;
    private long lectureId;
    private long phaseId;
    private long subjectId;
    private long dayPlanId;

    private VipLectureViewModel viewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_lecture_phase_day_plan_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments fall back to defaults: the course string given here and 0 for every
        // id, which is then sent as is to getPhaseDetail and used as the map key.
        keCourse = getArguments().getString("ke_course", "gwy");
        lectureId = getArguments().getLong("lecture_id", 0);
        phaseId = getArguments().getLong("phase_id", 0);
        subjectId = getArguments().getLong("subject_id", 0);
        dayPlanId = getArguments().getLong("day_plan_id", 0);
        initViewModel();
        loadPhaseDetail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 2, 3 and 4 trigger a reload; the result code and data are not
        // checked.
        if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
            loadPhaseDetail();
        }
    }

    private void initViewModel() {
        // Scoped to the activity rather than to this fragment, so every fragment of that activity
        // gets the same instance and the same expanded-state map.
        viewModel = ViewModelProviders.of(getFbActivity()).get(VipLectureViewModel.class);
    }

    private void loadPhaseDetail() {
        // The request runs on the IO scheduler and its callbacks run on the main thread, because
        // they touch views.
        VIPLectureKeApis.getInstance().getPhaseDetail(lectureId, phaseId, subjectId, dayPlanId)
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new RspObserver<VIPLecturePhase>() {

                    @Override
                    public void onRspSuccess(VIPLecturePhase data) {
                        onPhaseData(data);
                    }

                    public void onPhaseData(VIPLecturePhase data) {
                        showPhase(data);
                    }

                    @Override
                    public void onRspResult(BaseRsp<VIPLecturePhase> baseRsp) {
                        super.onRspResult(baseRsp);
                        emptyContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // On a failed request the empty container is shown, while modulesContainer
                        // keeps its earlier visibility and cards.
                        emptyContainer.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showPhase(VIPLecturePhase phase) {
        modulesContainer.setVisibility(View.VISIBLE);
        // With no selected day plan, or one without modules, the empty container is shown and any
        // cards from an earlier load stay in place.
        if (phase.getSelectedDayPlan() == null || CollectionUtils.isEmpty(phase.getSelectedDayPlan().getDayPlanModules())) {
            emptyContainer.setVisibility(View.VISIBLE);
            return;
        }

        showDayPlan(phase.getSelectedDayPlan());
        emptyContainer.setVisibility(View.GONE);
    }

    private void showDayPlan(VIPLecturePhase.DayPlan dayPlan) {
        // Clearing first keeps a reload from appending a second set of cards.
        modulesContainer.removeAllViews();

        // Read once here, so each card starts expanded only if its type was saved for this
        // dayPlanId.
        List<Integer> expandedModuleTypes = getExpandedModuleTypes();
        for (VIPLecturePhase.DayPlanModule module : dayPlan.getDayPlanModules()) {
            VIPLecturePhaseModuleCardView cardView = new VIPLecturePhaseModuleCardView(getActivity());
            cardView.bindData(keCourse, lectureId, module, new VIPLecturePhaseModuleCardView.ModuleCardListener() {
                @Override
                public void onExpanded(int type) {
                    // Re-read on each event instead of reusing the outer list, so a toggle sees
                    // changes that other cards made after the cards were built.
                    List<Integer> expandedModuleTypes = getExpandedModuleTypes();
                    if (!expandedModuleTypes.contains(type)) {
                        expandedModuleTypes.add(type);
                    }
                    saveExpandedModuleTypes(expandedModuleTypes);
                }

                @Override
                public void onCollapsed(int type) {
                    List<Integer> expandedModuleTypes = getExpandedModuleTypes();
                    if (expandedModuleTypes.contains(type)) {
                        // Integer.valueOf selects remove(Object); remove(type) would remove by
                        // index. For example, with [1, 3] stored, collapsing type 3 would ask for
                        // index 3 and throw instead of leaving [1].
                        expandedModuleTypes.remove(Integer.valueOf(type));
                    }
                    saveExpandedModuleTypes(expandedModuleTypes);
                }
            }, expandedModuleTypes.contains(module.getType()));
            modulesContainer.addView(cardView);
        }
    }

    private List<Integer> getExpandedModuleTypes() {
        Map<Long, List<Integer>> expandedMap = viewModel.getPhaseDays().getValue();
        if (expandedMap == null) {
            return new ArrayList<>();
        } else if (expandedMap.containsKey(dayPlanId)) {
            // Returns the stored list itself, so the listeners' add and remove change the map's
            // entry before saveExpandedModuleTypes writes it back.
            return expandedMap.get(dayPlanId);
        } else {
            return new ArrayList<>();
        }
    }

    private void saveExpandedModuleTypes(List<Integer> expandedModuleTypes) {
        Map<Long, List<Integer>> expandedMap = viewModel.getPhaseDays().getValue();
        if (expandedMap == null) {
            // The map is created on the first save, so the first toggle for any day plan is still
            // stored even when the view model holds no map yet.
            expandedMap = new HashMap<>();
        }
        expandedMap.put(dayPlanId, expandedModuleTypes);
        viewModel.getPhaseDays().setValue(expandedMap);
    }
}
