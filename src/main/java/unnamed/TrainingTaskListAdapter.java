/*
 * Drives a RecyclerView that shows one phase's tasks as a flat list: each task header is followed
 * directly by its steps when the task is a TrainingTaskDetail. attach sets up the layout, the
 * spacing and a new adapter. The list starts empty and changes only through updateTask, which
 * keeps the header-then-steps order and reports each edit with a matching notify call. Binding
 * reads the expanded flag from StepReadStore and finds a step's task by walking back to the
 * nearest detail. Taps reach TaskClickListener with the holder's current position, and
 * findTaskPosition and findStepPosition map ids back to list positions.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.article_training.home.data.TrainingPhaseDetail;
import com.vallenix.android.module.article_training.home.data.TrainingPhaseSummary;
import com.vallenix.android.module.article_training.home.data.TrainingStep;
import com.vallenix.android.module.article_training.home.data.TrainingTaskDetail;
import com.vallenix.android.module.article_training.home.data.TrainingTaskSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 任务列表适配器，支持任务头和步骤两种 item 类型
 */
public class TrainingTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TrainingPhaseSummary phase;
    /**
     * Flat list of task summaries and steps. Step removal, step lookup and step binding all rely
     * on the header-then-steps order.
     */
    private final List<BaseData> items;
    private final TaskClickListener listener;
    private final LifecycleOwner host;

    public TrainingTaskListAdapter(LifecycleOwner host,
                                   TrainingPhaseDetail phaseDetail,
                                   TaskClickListener listener) {
        this.host = host;
        this.items = new LinkedList<>();
        this.phase = phaseDetail;
        this.listener = listener;
    }

    /**
     * 为列表设置布局、分隔和任务列表适配器
     */
    public static TrainingTaskListAdapter attach(LifecycleOwner host,
                                                 RecyclerView recyclerView,
                                                 TrainingPhaseDetail phaseDetail,
                                                 TaskClickListener listener) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // The decoration can run while no adapter is set; then no offsets are added.
                if (parent.getAdapter() == null) {
                    return;
                }
                int index = parent.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = parent.getAdapter();
                // Example: for a header, two steps, then another header, the steps get 10 dp and
                // 25 dp on top and the headers get no top offset. Only the last header gets 25 dp
                // at the bottom, and all rows get 15 dp on the left and right.
                outRect.left = outRect.right = DensityUtils2.dp2px(15.0F);
                if (index == adapter.getItemCount() - 1) {
                    outRect.bottom = DensityUtils2.dp2px(25.0F);
                }
                if (index > 0) {
                    int thisViewType = adapter.getItemViewType(index);
                    int lastViewType = adapter.getItemViewType(index - 1);
                    if (thisViewType == VIEW_TYPE_STEP) {
                        outRect.top = lastViewType == VIEW_TYPE_CARD ? DensityUtils2.dp2px(10.0F) : DensityUtils2.dp2px(25.0F);
                    }
                }
            }
        });
        TrainingTaskListAdapter taskListAdapter = new TrainingTaskListAdapter(host, phaseDetail, listener);
        recyclerView.setAdapter(taskListAdapter);
        return taskListAdapter;
    }

    // 0:不支持类型, 1: 任务头, 2:步骤
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_CARD = 1;
    private static final int VIEW_TYPE_STEP = 2;

    /**
     * Inserts or replaces one task by id. A new task is appended at the end together with its
     * steps: on a list of 4 items, a detail with 3 steps lands at 4, and 4 rows starting at 4 are
     * reported inserted. An existing task keeps its place. Its old step rows are dropped and/or
     * the new detail's steps are inserted right after it. The header itself is then replaced and
     * reported changed.
     */
    public void updateTask(TrainingTaskSummary task) {
        int position = findTaskPosition(task.getId());
        if (position < 0) {
            int start = items.size();
            items.add(task);
            if (task instanceof TrainingTaskDetail) {
                items.addAll(((TrainingTaskDetail) task).getSteps());
            }
            notifyItemRangeInserted(start, items.size() - start);
        } else {
            // 更新其状态，如果有展开和折叠带来的步骤变化
            TrainingTaskSummary summary = (TrainingTaskSummary) items.get(position);
            if (summary instanceof TrainingTaskDetail && task instanceof TrainingTaskDetail) {
                // 先移除旧的步骤，再插入新的步骤
                int stepPosition = position + 1;
                int removedCount = 0;
                // Removes only the contiguous TrainingStep rows right after the header, stopping
                // at the next non-step item or at the end of the list.
                while (stepPosition < items.size()) {
                    if (!(items.get(stepPosition) instanceof TrainingStep)) {
                        break;
                    }
                    items.remove(stepPosition);
                    removedCount++;
                }
                // Removal and insertion are reported at the same start position, in the same order
                // the list was edited.
                items.addAll(stepPosition, ((TrainingTaskDetail) task).getSteps());
                notifyItemRangeRemoved(stepPosition, removedCount);
                notifyItemRangeInserted(stepPosition, ((TrainingTaskDetail) task).getSteps().size());
            } else if (task instanceof TrainingTaskDetail) {
                // 新增
                items.addAll(position + 1, ((TrainingTaskDetail) task).getSteps());
                // When a summary becomes a detail, its steps are added and no rows are removed.
                notifyItemRangeInserted(position + 1, ((TrainingTaskDetail) task).getSteps().size());
            } else if (summary instanceof TrainingTaskDetail) {
                // 移除当前task的steps
                int stepPosition = position + 1;
                // When a detail becomes a summary, its step rows are removed and nothing is
                // inserted. The removal is reported with the old detail's step count.
                while (stepPosition < items.size()) {
                    if (!(items.get(stepPosition) instanceof TrainingStep)) {
                        break;
                    }
                    items.remove(stepPosition);
                }
                notifyItemRangeRemoved(stepPosition, ((TrainingTaskDetail) summary).getSteps().size());
            }
            // The header row is swapped last, after the step edits that happen only after it, so
            // the header index found at the start stays valid.
            items.set(position, task);
            notifyItemChanged(position);
        }
    }

    /**
     * Finds the task header, then scans only the steps directly after it for stepId. Returns the
     * step's index, or the header's index when the step is not among them. When the task is absent
     * it returns 0, and the step scan starts at index 1.
     */
    public int findStepPosition(long taskId, long stepId) {
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            BaseData obj = items.get(i);
            if (obj instanceof TrainingTaskSummary) {
                // 找到任务
                if (((TrainingTaskSummary) obj).getId() == taskId) {
                    position = i;
                    break;
                }
            }
        }
        for (int i = position + 1; i < items.size(); i++) {
            BaseData obj = items.get(i);
            if (obj instanceof TrainingStep) {
                if (((TrainingStep) obj).getId() == stepId) {
                    position = i;
                    break;
                }
            } else {
                break;
            }
        }
        return position;
    }

    /**
     * Linear scan for a header with this id; returns -1 if there is none.
     */
    public int findTaskPosition(long taskId) {
        for (int i = 0; i < items.size(); i++) {
            BaseData obj = items.get(i);
            if (obj instanceof TrainingTaskSummary &&
                    ((TrainingTaskSummary) obj).getId() == taskId) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CARD: {
                return new TaskHeaderHolder(parent);
            }
            case VIEW_TYPE_STEP: {
                return new StepCardViewHolder(parent, host);
            }
            default: {
                // Unknown types get an empty View so the list can still lay out; onBindViewHolder
                // leaves such holders untouched.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        BaseData item = items.get(position);
        // The arrow state comes from StepReadStore, not from whether the item carries steps.
        if (h instanceof TaskHeaderHolder && item instanceof TrainingTaskSummary) {
            TrainingTaskSummary task = (TrainingTaskSummary) item;
            ((TaskHeaderHolder) h).bind(task, StepReadStore.isExpanded(task.getId())); // 展开/收缩的状态
            // The position passed to the listener is the holder's current adapter position.
            h.itemView.setOnClickListener(v -> {
                // getAdapterPosition is read at tap time, so the position reflects rows inserted
                // or removed after this bind. When listener is null the tap is only tracked.
                if (listener != null) {
                    listener.onTaskClicked((TrainingTaskSummary) item, h.getAdapterPosition());
                }
                com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else if (h instanceof StepCardViewHolder && item instanceof TrainingStep) {
            // 向前查找步骤所属的任务
            for (int i = position - 1; i >= 0; i--) {
                // Steps follow their owner, so the nearest TrainingTaskDetail above is the task
                // this step belongs to. If none is found, the holder is not bound and gets no
                // click listener.
                if (items.get(i) instanceof TrainingTaskDetail) {
                    TrainingTaskDetail firstTaskInExercise = (TrainingTaskDetail) items.get(i);
                    ((StepCardViewHolder) h).bindStep(phase, firstTaskInExercise, (TrainingStep) item);
                    h.itemView.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onStepClicked(firstTaskInExercise, (TrainingStep) item, h.getAdapterPosition());
                        }
                        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        BaseData item = items.get(position);
        // Checked before TrainingStep. Every TrainingTaskDetail in items was added as a
        // TrainingTaskSummary, so it gets the header type too.
        if (item instanceof TrainingTaskSummary) {
            return VIEW_TYPE_CARD;
        } else if (item instanceof TrainingStep) {
            return VIEW_TYPE_STEP;
        }
        return VIEW_TYPE_NONE; // No View
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface TaskClickListener {
        void onStepClicked(TrainingTaskDetail task, TrainingStep step, int position);

        void onTaskClicked(TrainingTaskSummary task, int position);
    }
}
