/*
 * Flattens a ShuatiDetail into one list of typed rows for a RecyclerView. setDetail rebuilds that
 * list and refreshes everything. The stored types then drive onCreateViewHolder, onBindViewHolder
 * and the overlap decoration installed by attach. The detail, showTeacher and tiCourse are handed
 * to the header, task and report holders, and scrollToTask searches the same list once layout has
 * run.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.common.DayTask;
import com.vallenix.android.module.shuatiban.common.ShuatiDetail;
import com.vallenix.android.module.shuatiban.common.Task;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ShuatibanTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ShuatiDetail detail;
    /**
     * Flat rows in display order; each ListItem carries its view type and, where the type needs
     * them, its Task and DayTask.
     */
    private List<ListItem> items;
    private final boolean showTeacher;
    private final String tiCourse;

    public ShuatibanTaskListAdapter(ShuatiDetail detail, boolean showTeacher, String tiCourse) {
        this.showTeacher = showTeacher;
        this.tiCourse = tiCourse;
        setDetail(detail);
    }

    public void setDetail(ShuatiDetail detail) {
        this.detail = detail;
        List<ListItem> items = new LinkedList<>();
        // The header row (type 90001, built as TeacherHeaderViewHolder) always comes first.
        items.add(new ListItem(90001, null, null));
        // With no days at all, one empty-state row (type 90003) follows the header and nothing
        // else is added.
        if (CollectionUtils2.isEmpty(detail.getDayTasks())) {
            items.add(new ListItem(90003, null, null));
        } else {
            int count = 0;
            if(detail.getUserReport() != null){
                // The report row (type 9000) is added only when a user report exists, which
                // ReportCardViewHolder relies on.
                items.add(new ListItem(9000, null, null));
                EventTracker.logEvent(40011726L);
            }

            // Each day with tasks adds a title row (90004) and then one row per task (90002), both
            // keeping the day; empty days are skipped. A report plus days with 2 and 0 tasks gives
            // header, report, title, task, task.
            for (DayTask dayTask : detail.getDayTasks()) {
                if (CollectionUtils2.isEmpty(dayTask.getTasks())) {
                    continue;
                }

                items.add(new ListItem(90004, null, dayTask));
                for (Task task : dayTask.getTasks()) {
                    items.add(new ListItem(90002, task, dayTask));
                    count++;
                }
            }
            // If every day was empty, the empty-state row follows the header and any report row.
            if (count <= 0) {
                items.add(new ListItem(90003, null, null));
            }
        }

        this.items = items;
        notifyDataSetChanged();
    }

    public void scrollToTask(RecyclerView recyclerView, long taskId) {
        // Posted so the search and scroll run after pending layout, such as the rebind from
        // setDetail.
        recyclerView.post(() -> scrollToTaskInternal(taskId, recyclerView));
    }

    private void scrollToTaskInternal(long taskId, RecyclerView recyclerView) {
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            // Compares taskId with the DayTask id; a day's title row precedes its task rows, so
            // the title is hit first. The cast needs a LinearLayoutManager, and the row lands
            // 150dp below the top; with no match the list does not move.
            if (item.getDayTask() != null && item.getDayTask().getId() == taskId) {
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(i, DensityUtils2.dp2px(150));
                break;
            }
        }
    }


    public void attach(RecyclerView recyclerView) {
        if (recyclerView.getItemDecorationCount() > 0) {
            // Drops the decoration at index 0 so a repeated attach does not stack a second copy of
            // this spacing.
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The position may be -1 for a removed view, and position±1 may run past either
                // end; getItemViewType returns 0 there, which matches no case and adds no offset.
                int position = parent.getChildAdapterPosition(view);
                int viewType = getItemViewType(position);

                switch (viewType) {
                    // Negative offsets make rows overlap: the header pulls the next row up 10dp
                    // when it is the report card, otherwise 3dp.
                    case 90001:
                        int type = getItemViewType(position + 1);
                        if (type == 9000) {
                            outRect.bottom = -DensityUtils2.dp2px(10);
                        } else {
                            outRect.bottom = -DensityUtils2.dp2px(3);
                        }
                        break;
                    case 90002:
                    case 9000:
                        // Task and report rows tuck under the previous row by 15dp after a task
                        // and 10dp after a title or header, and pull the next row up 15dp before a
                        // task or 10dp before a title.
                        type = getItemViewType(position - 1);
                        if (type == 90002) {
                            outRect.top = -DensityUtils2.dp2px(15);
                        } else if (type == 90004) {
                            outRect.top = -DensityUtils2.dp2px(10);
                        } else if (type == 90001) {
                            outRect.top = -DensityUtils2.dp2px(10);
                        }

                        type = getItemViewType(position + 1);
                        if (type == 90002) {
                            outRect.bottom = -DensityUtils2.dp2px(15);
                        } else if (type == 90004) {
                            outRect.bottom = -DensityUtils2.dp2px(10);
                        }
                        break;
                }

            }
        });

        recyclerView.setAdapter(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 90002:
                return new ShuatiTaskViewHolder(parent);
            case 9000:
                return new ReportCardViewHolder(parent);
            case 90001:
                return new TeacherHeaderViewHolder(parent, showTeacher);
            case 90004:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.stb_task_title_item, parent, false)) {
                };
            case 90003:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.stb_no_task_item, parent, false)) {
                };
        }
        // Unknown types get a bare View so a holder is still returned.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (holder instanceof TeacherHeaderViewHolder) {
            ((TeacherHeaderViewHolder) holder).bind(detail);
        } else if (holder instanceof ShuatiTaskViewHolder) {
            Task task = item.getTask();
            ((ShuatiTaskViewHolder) holder).bind(detail, task);
        } else if (holder instanceof ReportCardViewHolder) {
            ((ReportCardViewHolder) holder).bind(detail, tiCourse);
        } else {
            // Title and empty-state rows land here; only the title row is filled, since the
            // empty-state layout takes no data.
            DayTask dayTask = item.getDayTask();

            // decide day text
            if (getItemViewType(position) == 90004) {
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEEE", Locale.CHINA);
                // Today's row reads "今日任务" and other days show a FormatHelper date; the week is
                // the full Chinese weekday name and progress reads finished/total, e.g. "2/5".
                String dayText = DateFormatUtils4.isToday(dayTask.getDayTime()) ? "今日任务" : FormatHelper.formatDate(dayTask.getDayTime());

                new ViewBinder(holder.itemView)
                        .setText(R.id.date, dayText)
                        .setText(R.id.week, dateFormat2.format(dayTask.getDayTime()))
                        .setText(R.id.progress,
                                String.format(Locale.CHINESE,
                                        "%d/%d",
                                        dayTask.getFinishCount(),
                                        dayTask.getTaskCount()));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions return 0, so the decoration can read neighbours without bounds
        // checks.
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
