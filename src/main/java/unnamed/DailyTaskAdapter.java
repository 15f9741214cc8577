/*
 * Displays a paged, flattened list of daily tasks: rows of type 90004 show a day's date, and task
 * rows are routed by type to episode, exercise, material or generic holders. getItemViewType
 * drives everything here: createItemViewHolder, bindItem and the spacing decoration all switch on
 * the same type, so each case list must stay in step across the three methods. Task holders
 * receive the Task callback, and exercise and generic holders also get the shared taskSetId.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.DayTask;
import com.vallenix.android.module.jingpinban.common.Task;

public class DailyTaskAdapter extends PagingAdapter<TaskListItem, RecyclerView.ViewHolder> {
    /**
     * Passed to exercise and generic task holders on bind; episode and material holders get only
     * the callback.
     */
    private long taskSetId;
    private ValueConsumer<Task> callback;

    public DailyTaskAdapter(LoadMoreCallback loadMoreCallback, long taskSetId,
                            ValueConsumer<Task> callback) {
        super(loadMoreCallback);
        this.taskSetId = taskSetId;
        this.callback = callback;
    }

    public void addSpacingDecoration(RecyclerView recyclerView) {
        // Removes the decoration at index 0 before adding, so calling this again replaces the
        // earlier one instead of stacking offsets.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                int type = getItemViewType(pos);
                // Task rows get negative offsets so neighbouring cards overlap by 7dp above and
                // 8dp below; date rows instead gain 20dp above, 8dp below and a 5dp left inset.
                if (type != 90004) {
                    outRect.top = -DimenUtils.dp(7);
                    outRect.bottom = -DimenUtils.dp(8);
                } else {
                    outRect.top = DimenUtils.dp(20);
                    outRect.bottom = DimenUtils.dp(8);
                    outRect.left = DimenUtils.dp(5);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            case 6:
            case 9:
                return new EpisodeViewHolder(parent);
            case 4:
            case 5:
            case 10:
            case 11:
            case 19: {
                return new ExerciseViewHolder(parent);
            }
            case 7: {
                return new MaterialViewHolder(parent);
            }
            case 90005: {
                return new ExerciseViewHolder(parent);
            }
            case 90004: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_task_title_item, parent, false);
                return new RecyclerView.ViewHolder(itemView) {
                };
            }
        }
        // Types without a dedicated case fall back to the generic task holder.
        return new SimpleTaskViewHolder(parent) {};
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        TaskListItem item = getItem(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
            case 6:
            case 9: {
                ((EpisodeViewHolder) holder).bind(item.getTask(), callback);
                break;
            }
            case 4:
            case 5:
            case 10:
            case 11:
            case 19: {
                ((ExerciseViewHolder) holder).bind(item.getTask(), taskSetId, callback);
                break;
            }
            case 7: {
                ((MaterialViewHolder) holder).bind(item.getTask(), callback);
                break;
            }
            case 90005: {
                ((ExerciseViewHolder) holder).bind(item.getTask(), taskSetId, callback);
                break;
            }
            case 90004: {
                // Date rows carry their DayTask rather than a Task, so the text comes from its day
                // time and the calendar view is hidden.
                DayTask dayTask = item.getDayTask();
                new ViewBinder(holder.itemView)
                        .setText(R.id.date, JingpinbanTimeFormatter.formatChineseDate(dayTask.getDayTime()))
                        .setVisibility(R.id.calendar, View.GONE);
                break;
            }
            default: {
                // The instanceof guard skips the bind for a holder of any other class.
                if (holder instanceof SimpleTaskViewHolder) {
                    ((SimpleTaskViewHolder) holder).bind(item.getTask(), taskSetId, callback);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is left to the base adapter and keeps its type, so the item list is
        // not read there.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        TaskListItem item = getItem(position);
        // An item of type 90002 takes its task's own type, so for example a task of type 7 becomes
        // a material row; 90004 and 90005 pass through unchanged and anything else defers to the
        // base adapter.
        if (item.getType() == 90002) {
            return item.getTask().getTaskType();
        } else if (item.getType() == 90004) {
            return 90004;
        } else if (item.getType() == 90005) {
            return 90005;
        }
        return super.getItemViewType(position);
    }
}
