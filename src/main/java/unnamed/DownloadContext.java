package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.vallenix.taskqueue.core.Priority;
import com.vallenix.taskqueue.request.Status;

import java.util.concurrent.Future;

/**
 * One task of a TaskManager: its id, worker, status and listeners. start hands it to the manager;
 * the notify methods are called from the pool thread as the run goes.
 */
public class DownloadContext {
    private final TaskManager taskManager;
    private final Downloader worker;
    private final long id;
    private volatile Status status = Status.UNKNOWN;
    private Priority priority = Priority.NORMAL;
    private int sequence;
    private Future<?> future;
    private TaskProgressListener progressListener;
    private ResumeListener resumeListener;
    private PauseListener pauseListener;
    private TaskCallback callback;

    public DownloadContext(TaskManager taskManager, Downloader worker, long id) {
        this.taskManager = taskManager;
        this.worker = worker;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public Downloader getWorker() {
        return worker;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public TaskProgressListener getProgressListener() {
        return progressListener;
    }

    public DownloadContext setProgressListener(TaskProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public DownloadContext setResumeListener(ResumeListener resumeListener) {
        this.resumeListener = resumeListener;
        return this;
    }

    public DownloadContext setPauseListener(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
        return this;
    }

    /**
     * Queues the task on its manager; the callback hears how the run ends.
     */
    public void start(TaskCallback callback) {
        this.callback = callback;
        taskManager.enqueue(this);
    }

    /**
     * Marks the task cancelled and stops a queued or running run; no callback follows.
     */
    public void cancel() {
        status = Status.CANCELLED;
        if (future != null) {
            future.cancel(true);
        }
    }

    void notifyStart() {
        if (resumeListener != null) {
            resumeListener.onStartOrResume();
        }
    }

    void notifySuccess() {
        status = Status.COMPLETED;
        taskManager.forget(this);
        if (callback != null) {
            // Progress reaches its listener through the main looper (ProgressHandler): the end is
            // told there too, after the last progress, which would otherwise mark the task running again.
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess());
        }
    }

    void notifyPause() {
        if (pauseListener != null) {
            pauseListener.onPause();
        }
    }

    void notifyError(TaskFailure failure) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(failure));
        }
    }
}
