/*
 * Shows the day-by-day tasks of one study phase. newInstance packs the lecture id and phase into
 * arguments, onCreate unpacks them, and onCreateView wires a CalendarListAdapter into the list.
 * onActivityCreated then fetches the full phase from the server and flattens it into the adapter's
 * mixed rows. A tap on a day with tasks asks the hosting JPBHomeActivity to open it, and the
 * remaining lifecycle overrides only forward to the analytics auto-track helper.
 */
package com.vallenix.android.module.jingpinban.home.calendar;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.home.JPBHomeActivity;
import com.vallenix.android.module.jingpinban.home.data.Syllabus;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.TextCache;
import unnamed.CollectionUtils2;

public class CalendarListFragment extends Fragment {
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.hint)
    TextView hint;

    private CalendarListAdapter adapter;

    /**
     * Inflated once and reused when the fragment's view is recreated, so the widgets survive; the
     * adapter is still rebuilt each time.
     */
    private View rootView;

    private long userLectureId;

    /**
     * Only the phase's id is used for the request; the data shown comes from the response.
     */
    private Syllabus.Phase phase;

    public static CalendarListFragment newInstance(long userLectureId, Syllabus.Phase phase) {
        CalendarListFragment fragment = new CalendarListFragment();
        Bundle args = new Bundle();
        args.putLong("user_lecture_id", userLectureId);
        args.putSerializable("phase", phase);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userLectureId = getArguments().getLong("user_lecture_id");
            phase = (Syllabus.Phase) getArguments().getSerializable("phase");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.jpb_study_calendar_list_fragment, container, false);
        }
        ButterKnife.bind(this, rootView);
        // The listener is set before the adapter is attached, so every task row created holds it.
        adapter = new CalendarListAdapter().setOnTaskClickListener(this::onTaskClicked);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        return rootView;
    }

    private void onTaskClicked(Syllabus.TaskSet taskSet) {
        // A day with no tasks, or a null item, shows a toast; a day with tasks does nothing when
        // the host is not a JPBHomeActivity.
        if (taskSet != null && taskSet.getTotalCount() > 0) {
            if (requireActivity() instanceof JPBHomeActivity) {
                ((JPBHomeActivity) requireActivity()).openTaskSet(taskSet);
            }
        } else {
            ToastUtils.showLong("当天暂无学习任务");
        }

        // Logged on every tap, whether or not a task set opened, with the value that TextCache
        // returns for the lecture id.
        EventTracker.logEvent(
                60010072L,
                new Object[]{"course", TextCache.getInstance().get(userLectureId)});
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a phase argument nothing is requested and the list stays empty.
        if (phase == null) {
            return;
        }
        JPBKeApi.getApi().getStudySyllabusPhase(userLectureId, phase.getId())
                .subscribe(new ApiObserverNew<BaseRsp<Syllabus.Phase>>() {

                    @Override
                    public void onData(BaseRsp<Syllabus.Phase> data) {
                        showPhase(data.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        hint.setVisibility(View.VISIBLE);
                        // The hint shows the error message in place of the list.
                        hint.setText(e.getMessage());
                    }
                });
    }

    private void showPhase(Syllabus.Phase phase) {
        List<Object> items;
        // Rows follow the phase's order: one date range, then for each subject its title and its
        // tasks. For example, subjects A with 2 tasks and B with 1 give [range, A, t1, t2, B, t3],
        // six rows.
        if (phase != null) {
            Pair<Long, Long> dayRange = new Pair<>(phase.getStartDayTime(), phase.getEndDayTime());
            items = new ArrayList<>();
            items.add(dayRange);

            if (CollectionUtils2.isNotEmpty(phase.getSubjects())) {
                for (Syllabus.Subject subject : phase.getSubjects()) {
                    items.add(subject.getTitle());
                    items.addAll(subject.getTasks());
                }
            } else {
                // With no subjects, only the date-range row is listed and the hint is made visible
                // with its layout text.
                hint.setVisibility(View.VISIBLE);
            }
            adapter.setItems(items);
        } else {
            // A null phase in the response shows the hint and leaves the adapter's previous items
            // in place.
            hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
