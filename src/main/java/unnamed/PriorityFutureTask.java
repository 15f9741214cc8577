/*
 * FutureTask that keeps its TaskRunnable so a PriorityBlockingQueue can order it. A higher
 * Priority ordinal comes first, and equal priorities run by ascending sequence, so sequence 3 runs
 * before 5.
 */
package unnamed;

import com.vallenix.taskqueue.core.Priority;

import java.util.concurrent.FutureTask;

public class PriorityFutureTask extends FutureTask<TaskRunnable> implements Comparable {
    @Override
    public int compareTo(Object another) {
        return comparePriority((PriorityFutureTask) another);
    }

    PriorityFutureTask(TaskRunnable runnable) {
        super(runnable, null);
        task = runnable;
    }

    public int comparePriority(PriorityFutureTask another) {
        Priority left = task.priority;
        Priority right = another.task.priority;
        return (left == right
                ? task.sequence - another.task.sequence
                : right.ordinal() - left.ordinal());
    }

    private final TaskRunnable task;
}
