/*
 * Holds a single shared queue of offline tasks and drives it in two phases. A download worker
 * takes tasks from the head of downloadTasks. Each successful download moves its task to
 * processTasks. Once downloadTasks is empty, a process worker is started that takes the downloaded
 * tasks one by one. Worker events reach the registered OfflineCallbacks through the main-thread
 * handler. The queues and the callback list are guarded by this object's lock, because workers and
 * the UI call in from different threads.
 */
package com.vallenix.android.kyzz.offline;

import android.os.Handler;
import android.os.Looper;

import com.vallenix.android.kyzz.offline.download.DownloadWorker;
import com.vallenix.android.kyzz.offline.download.IDownloadCallback;
import com.vallenix.android.kyzz.offline.process.IProcessCallback;
import com.vallenix.android.kyzz.offline.process.ProcessWorker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the offline download: the tasks added are downloaded one after another by a download
 * worker; when all are downloaded a process worker stores them, one after another. The callbacks
 * added hear of each step on the main thread. There is one manager for the app.
 */
public class OfflineManager implements IOfflineTasksHolder {

    private static OfflineManager me;

    /**
     * Every callback notice is posted through this handler, so listeners always run on the main
     * thread, in the order the notices were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OfflineCallback> callbacks = new ArrayList<>();
    /**
     * Tasks still to download. A task stays at the head until its download succeeds, so a paused
     * or failed task is tried again first.
     */
    private final LinkedList<OfflineTask> downloadTasks = new LinkedList<>();
    /**
     * Downloaded tasks waiting to be processed. Each is removed as a process worker takes it.
     */
    private final LinkedList<OfflineTask> processTasks = new LinkedList<>();
    /**
     * The current download worker, replaced by start once it is no longer available.
     */
    private DownloadWorker downloadWorker;

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance() {
        if (me == null) {
            me = new OfflineManager();
        }
        return me;
    }

    public synchronized void clearAllTasks() {
        downloadTasks.clear();
        processTasks.clear();
    }

    public synchronized void addTasks(List<OfflineTask> tasks) {
        downloadTasks.addAll(tasks);
    }

    /** Adds the callback unless it was added before. */
    public synchronized void addCallback(OfflineCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(OfflineCallback callback) {
        callbacks.remove(callback);
    }

    /** Starts downloading the tasks added, unless a download is running. */
    public synchronized void start() {
        // A new worker is made only when none exists or the last one is not available, so calling
        // start during a running download does nothing.
        if (downloadWorker == null || !downloadWorker.isAvailable()) {
            downloadWorker = new DownloadWorker(this, downloadCallback);
            downloadWorker.downloadStart();
        }
    }

    /** Stops the running download; its task is downloaded again on the next start. */
    public synchronized void pause() {
        if (downloadWorker != null && downloadWorker.isAvailable()) {
            downloadWorker.downloadPause();
        }
    }

    /** The next task to download; it stays first until its download succeeded. */
    @Override
    public synchronized OfflineTask getDownloadTask() {
        // Peek, not poll: the task is removed only in onSuccess below. A pause therefore leaves it
        // at the head, to be downloaded again on the next start.
        return downloadTasks.peek();
    }

    /** The next downloaded task to store; null when none is left. */
    @Override
    public synchronized OfflineTask getProcessTask() {
        // Poll removes the task as it is handed out, so each downloaded task is given to a process
        // worker once.
        return processTasks.poll();
    }

    private interface Notice {
        void tell(OfflineCallback callback);
    }

    private void notifyCallbacks(final Notice notice) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is copied under the lock and the callbacks run outside it. A callback
                // may then add or remove callbacks while being notified without disturbing this
                // loop.
                List<OfflineCallback> copy;
                synchronized (OfflineManager.this) {
                    copy = new ArrayList<>(callbacks);
                }
                for (OfflineCallback callback : copy) {
                    notice.tell(callback);
                }
            }
        });
    }

    /**
     * Turns the download worker's events into manager notices and moves each finished task from
     * the download queue to the process queue.
     */
    private final IDownloadCallback downloadCallback = new IDownloadCallback() {
        @Override
        public void onStart(final OfflineTask task) {
            notifyCallbacks(new Notice() {
                @Override
                public void tell(OfflineCallback callback) {
                    callback.offlineDownloadStart(task);
                }
            });
        }

        @Override
        public void onSuccess(final OfflineTask task) {
            boolean allDownloaded;
            // Moving the task and checking for an empty queue happen under one lock, so a task
            // added from another thread between these steps cannot be missed.
            synchronized (OfflineManager.this) {
                downloadTasks.remove(task);
                processTasks.add(task);
                allDownloaded = downloadTasks.isEmpty();
            }
            notifyCallbacks(new Notice() {
                @Override
                public void tell(OfflineCallback callback) {
                    callback.offlineDownloadSuccess(task);
                }
            });
            // Only the download that empties the queue starts processing. With three tasks, the
            // third success notifies all-success and starts a single process worker. Because the
            // posts run in order, listeners hear this task's success before the all-success
            // notice.
            if (allDownloaded) {
                notifyCallbacks(new Notice() {
                    @Override
                    public void tell(OfflineCallback callback) {
                        callback.offlineDownloadAllSuccess();
                    }
                });
                new ProcessWorker(OfflineManager.this, processCallback).processStart();
            }
        }

        @Override
        public void onInterrupt(final OfflineTask task, final Exception e) {
            notifyCallbacks(new Notice() {
                @Override
                public void tell(OfflineCallback callback) {
                    callback.offlineInterrupt(task, e);
                }
            });
        }

        @Override
        public void onProgress(final OfflineTask task, final long total) {
            notifyCallbacks(new Notice() {
                @Override
                public void tell(OfflineCallback callback) {
                    callback.offlineDownloadProgress(task, total);
                }
            });
        }
    };

    /**
     * Passes process worker events to the listeners. A processing failure is reported as an
     * interrupt, like a download failure.
     */
    private final IProcessCallback processCallback = new IProcessCallback() {
        @Override
        public void onStart(final OfflineTask task) {
            notifyCallbacks(new Notice() {
                @Override
                public void tell(OfflineCallback callback) {
                    callback.offlineProcessStart(task);
                }
            });
        }

        @Override
        public void onSuccess(final OfflineTask task) {
            notifyCallbacks(new Notice() {
                @Override
                public void tell(OfflineCallback callback) {
                    callback.offlineProcessSuccess(task);
                }
            });
        }

        @Override
        public void onFail(final OfflineTask task, final Exception e) {
            notifyCallbacks(new Notice() {
                @Override
                public void tell(OfflineCallback callback) {
                    callback.offlineInterrupt(task, e);
                }
            });
        }
    };
}
