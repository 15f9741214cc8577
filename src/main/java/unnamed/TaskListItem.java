/*
 * Holds one list row: an int type code, plus whichever payload that type needs. PrimeTaskPager
 * picks the constructor per row, and TaskListAdapter dispatches on getType. Fields a constructor
 * does not set stay at their defaults: startTime stays 0, and task, dayTask and userProfile stay
 * null.
 */
package unnamed;

import com.vallenix.android.module.jingpinban.common.DayTask;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.module.jingpinban.home.data.ExtraEntry;

public class TaskListItem {
    private final int type;
    private final Task task;
    private final DayTask dayTask;
    /**
     * Set only by the four-argument constructor, which PrimeTaskPager uses for 90003 rows; it
     * stays 0 otherwise.
     */
    private long startTime;
    /**
     * Set only by the profile constructor, which is used for 90006 rows.
     */
    private ExtraEntry.UserProfile userProfile;

    public TaskListItem(int type, Task task, DayTask dayTask) {
        this.type = type;
        this.task = task;
        this.dayTask = dayTask;
    }

    public TaskListItem(int type, Task task, DayTask dayTask, long startTime) {
        this.type = type;
        this.task = task;
        this.dayTask = dayTask;
        this.startTime = startTime;
    }

    /**
     * The task and day task are set to null explicitly because those fields are final.
     */
    public TaskListItem(int type, ExtraEntry.UserProfile userProfile) {
        this.type = type;
        this.userProfile = userProfile;
        this.task = null;
        this.dayTask = null;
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

    public long getStartTime() {
        return startTime;
    }

    public ExtraEntry.UserProfile getUserProfile() {
        return userProfile;
    }
}
