/*
 * Shows a training plan as one scrolling list in which each phase row is followed by rows for its
 * tasks. Each task row expands into a header, dividers and tappable step rows. The constructor
 * flattens the plan into that list, with view type 1 for phases and 2 for tasks, and both the item
 * decoration and onCreateViewHolder choose their layout by that type. When a step is tapped, the
 * adapter looks back through the list for the owning phase and passes the phase, task and step IDs
 * to the listener given to setup.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.article_training.R;
import com.vallenix.android.module.article_training.home.plan.TrainingPlan;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

public class TrainingPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<BaseData> items;
    private final StepClickListener listener;

    /**
     * This is the only way in, because the constructor is private. Each call adds another item
     * decoration, so calling it twice on one RecyclerView adds the spacing twice.
     */
    public static void setup(RecyclerView recyclerView, TrainingPlan plan, StepClickListener listener) {
        recyclerView.setAdapter(new TrainingPlanAdapter(plan, listener));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getAdapter() == null) {
                    return;
                }

                int position = parent.getChildAdapterPosition(view);
                int viewType = parent.getAdapter().getItemViewType(position);
                // Phase rows get 20dp side margins and 15dp above; task rows get 10dp above and
                // 5dp below.
                if (viewType == 1) {
                    outRect.left = outRect.right = DensityUtils2.dp2px(20);
                    outRect.top = DensityUtils2.dp2px(15);
                } else {
                    outRect.top = DensityUtils2.dp2px(10);
                    outRect.bottom = DensityUtils2.dp2px(5);
                }
                // The last row's bottom offset is set to 20dp, replacing the 5dp a task row would
                // otherwise get.
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = DensityUtils2.dp2px(20);
                }
            }
        });
    }

    /**
     * Phases and their tasks are kept in order: phase A with tasks a1 and a2, then phase B with
     * b1, becomes [A, a1, a2, B, b1]. A null plan or an empty phase list gives an empty list, and
     * a phase with null tasks adds only its own row.
     */
    private TrainingPlanAdapter(TrainingPlan plan, StepClickListener listener) {
        this.listener = listener;
        items = new LinkedList<>();
        if (plan != null && !CollectionUtils.isEmpty(plan.getPhases())) {
            for (TrainingPlan.PlanPhase phase : plan.getPhases()) {
                items.add(phase);
                if (phase.getTasks() != null) {
                    items.addAll(phase.getTasks());
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new PhaseViewHolder(parent);
        }
        return new TaskViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhaseViewHolder) {
            ((PhaseViewHolder) holder).bindPhase((TrainingPlan.PlanPhase) items.get(position));
        } else if (holder instanceof TaskViewHolder) {
            // 向前查找任务所属的阶段
            long phaseId = 0;
            // The search starts at the task's own index. For example, position 4 in [A, a1, a2, B,
            // b1] stops at B at index 3. phaseId stays 0 only when no phase comes before the task.
            for (int i = position; i >= 0; i--) {
                if (items.get(i) instanceof TrainingPlan.PlanPhase) {
                    phaseId = ((TrainingPlan.PlanPhase) items.get(i)).getId();
                    break;
                }
            }
            ((TaskViewHolder) holder).bindTask(phaseId, (TrainingPlan.PlanTask) items.get(position), this.listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a phase counts as a task, which is why onBindViewHolder casts it to
        // PlanTask.
        return items.get(position) instanceof TrainingPlan.PlanPhase ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhaseViewHolder extends RecyclerView.ViewHolder {
        public PhaseViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_training_home_plan_phase_header, parent, false));
        }

        public void bindPhase(TrainingPlan.PlanPhase phase) {
            TextView titleView = itemView.findViewById(R.id.phase_title);
            titleView.setText(phase.getTitle());
        }
    }

    static class TaskViewHolder extends RecyclerView.ViewHolder {
        /**
         * This is reassigned on every bind. createTaskHeader, createStepView and createDivider
         * take their Context from it, so it must be set before they run.
         */
        private LinearLayout container;

        public TaskViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_training_home_plan_task_group, parent, false));
        }

        public void bindTask(long phaseId, TrainingPlan.PlanTask task, StepClickListener listener) {
            container = itemView.findViewById(R.id.content_view);
            // Holders are recycled, so the previous task's header, steps and dividers are removed
            // before the row is rebuilt.
            container.removeAllViews();
            container.setOrientation(LinearLayout.VERTICAL);

            // The header is always followed by a
            // divider, even when there are no steps.
            container.addView(createTaskHeader(task), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(createDivider());

            if (task.getSteps() != null) {
                for (int i = 0; i < task.getSteps().size(); i++) {
                    TrainingPlan.PlanStep step = task.getSteps().get(i);

                    View stepView = createStepView(step);
                    // The lambda captures this step and the phase ID, so each step row reports its
                    // own IDs.
                    stepView.setOnClickListener(v -> notifyStepClick(listener, phaseId, task, step, v));

                    container.addView(stepView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Dividers go only between steps, so three steps get two dividers after the
                    // header's divider.
                    if (i != task.getSteps().size() - 1) {
                        container.addView(createDivider());
                    }
                }
            }

        }

        /**
         * The listener is called before the click is tracked.
         */
        private static void notifyStepClick(StepClickListener listener, long phaseId, TrainingPlan.PlanTask task, TrainingPlan.PlanStep step, View v) {
            listener.onStepClick(phaseId, task.getId(), step.getId());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private View createTaskHeader(TrainingPlan.PlanTask task) {
            // The layout is inflated with no parent, so its root layout params are dropped;
            // bindTask supplies match-parent width and wrap-content height when it adds the view.
            View headerView = LayoutInflater.from(container.getContext()).inflate(R.layout.article_training_home_plan_task_header, null);
            TextView titleTv = headerView.findViewById(R.id.task_title);
            TextView progressTv = headerView.findViewById(R.id.task_progress);
            titleTv.setText(task.getTitle());

            // Shows finished steps over total steps; for example, 2 of 5 gives "2/5".
            progressTv.setText(String.format("%s/%s", task.getFinishCount(), task.getStepCount()));
            return headerView;
        }

        private View createStepView(TrainingPlan.PlanStep step) {
            View stepView = LayoutInflater.from(container.getContext()).inflate(R.layout.article_training_home_plan_task_step, null);
            TextView summaryTv = stepView.findViewById(R.id.step_summary);
            // Builds one styled string: the highlight text in orange, followed by the remark text
            // in grey.
            summaryTv.setText(new SpanUtils().append(step.getHighlight()).setForegroundColor(0xFFFF8800).append(step.getRemark()).setForegroundColor(0xFF9DA4BC).create());
            return stepView;
        }

        private View createDivider() {
            View dividerView = new View(container.getContext());
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(0.5f));
            lp.leftMargin = lp.rightMargin = DensityUtils2.dp2px(20);
            dividerView.setBackgroundColor(0xFFF2F2F5);
            dividerView.setLayoutParams(lp);
            return dividerView;
        }
    }
}
