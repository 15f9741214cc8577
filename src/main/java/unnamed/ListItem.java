package unnamed;

import com.vallenix.android.module.shuatiban.common.DayTask;
import com.vallenix.android.module.shuatiban.common.Task;

/**
 * One row of the drill class's task list: its view type, and the task and day it shows (either
 * may be null for header, report and placeholder rows).
 */
public class ListItem {
    private final int viewType;
    private final Task task;
    private final DayTask dayTask;

    public ListItem(int viewType, Task task, DayTask dayTask) {
        this.viewType = viewType;
        this.task = task;
        this.dayTask = dayTask;
    }

    public int getViewType() {
        return viewType;
    }

    public Task getTask() {
        return task;
    }

    public DayTask getDayTask() {
        return dayTask;
    }
}
