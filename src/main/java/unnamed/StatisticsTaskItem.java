/*
 * Holds one row of the statistics task list: the timestamp constructor makes a type 2 date row and
 * the task constructor a type 3 tip row, leaving the other field unset.
 */
package unnamed;

import com.vallenix.android.module.jingpinban.common.Task;

public class StatisticsTaskItem {
    private long timestamp;
    private Task task;
    private final int type;

    public StatisticsTaskItem(long timestamp) {
        this.type = 2;
        this.timestamp = timestamp;
    }

    public StatisticsTaskItem(Task tipTask) {
        this.type = 3;
        this.task = tipTask;
    }

    public Task getTask() {
        return task;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
