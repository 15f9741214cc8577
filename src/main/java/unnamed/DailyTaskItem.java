package unnamed;

import com.vallenix.android.module.jingpinban.common.DayTask;
import com.vallenix.android.module.jingpinban.common.Task;

/**
 * One row of the daily task list: a day header (type 90004, no task), a task set (90005) or a
 * single task (90002), with the day it belongs to.
 */
public class DailyTaskItem {
    private final int type;
    private final Task task;
    private final DayTask dayTask;

    public DailyTaskItem(int type, Task task, DayTask dayTask) {
        this.type = type;
        this.task = task;
        this.dayTask = dayTask;
    }

    public int getType() {
        return type;
    }

    public Task getTask() {
        return task;
    }

    public DayTask getDayTask() {
        return dayTask;
    }
}
