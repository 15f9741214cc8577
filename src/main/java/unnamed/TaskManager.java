/*
 * Tracks download tasks by id and runs them on the shared priority pool. enqueue registers a task,
 * gives it the next sequence number and submits it. Pause, resume, cancel and status look tasks up
 * in the concurrent map.
 */
package unnamed;

import com.vallenix.taskqueue.request.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {

    private final ExecutorHolder executorHolder;
    private final Map<Long, DownloadContext> taskMap;
    private final AtomicInteger idCounter;

    public TaskManager() {
        // The default pool size is twice the processor count, so 4 processors give 8 threads.
        this(Runtime.getRuntime().availableProcessors() * 2);
    }

    public TaskManager(int taskPoolSize) {
        this.executorHolder = new ExecutorHolder(taskPoolSize);
        this.taskMap = new ConcurrentHashMap<>();
        this.idCounter = new AtomicInteger();
    }

    public ExecutorHolder getExecutorProvider() {
        return executorHolder;
    }

    private int nextId() {
        return idCounter.incrementAndGet();
    }

    /**
     * Only marks the task paused. TaskRunner.execute checks the status when the task starts, so a
     * task that is still queued ends as paused.
     */
    public void pauseTask(long taskId) {
        DownloadContext task = taskMap.get(taskId);
        if (task != null) {
            task.setStatus(Status.PAUSED);
        }
    }

    public void resumeTask(long taskId) {
        DownloadContext task = taskMap.get(taskId);
        if (task != null) {
            task.setStatus(Status.QUEUED);
            // Resubmits with the sequence kept from enqueue, so the task rejoins its priority
            // level in its original order.
            Future<?> future = executorHolder.getExecutorProvider()
                    .getTaskPool().submit(new TaskRunnable(task));
            task.setFuture(future);
        }
    }

    private void releaseTask(DownloadContext context) {
        if (context != null) {
            context.cancel();
            taskMap.remove(context.getId());
        }
    }

    public void cancelTask(long taskId) {
        DownloadContext context = taskMap.get(taskId);
        releaseTask(context);
    }

    public Status getStatus(long taskId) {
        DownloadContext task = taskMap.get(taskId);
        return task != null ? task.getStatus() : Status.UNKNOWN;
    }

    public void enqueue(DownloadContext task) {
        // A repeated id replaces the earlier map entry.
        taskMap.put(task.getId(), task);
        task.setStatus(Status.QUEUED);
        // Set before the TaskRunnable is built, because it copies priority and sequence at
        // construction.
        task.setSequence(nextId());
        Future<?> future = executorHolder.getExecutorProvider().getTaskPool()
                .submit(new TaskRunnable(task));
        task.setFuture(future);
    }

    /**
     * 移除而不取消
     */
    public void forget(DownloadContext task) {
        taskMap.remove(task.getId());
    }
}
