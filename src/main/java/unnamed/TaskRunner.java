/*
 * Runs one download attempt and turns its outcome into a TaskResult. A task already cancelled or
 * paused returns at once without starting. Otherwise it notifies start and calls the worker, and a
 * normal return counts as success.
 */
package unnamed;

import com.vallenix.taskqueue.request.Status;

public class TaskRunner {
  private final DownloadContext task;
  private ProgressSender progressSender;

  private TaskRunner(DownloadContext task) {
    this.task = task;
  }

  static TaskRunner create(DownloadContext task) {
    return new TaskRunner(task);
  }

  TaskResult execute() {
    TaskResult result = new TaskResult();
    if (task.getStatus() == Status.CANCELLED) {
      result.setCancelled(true);
      return result;
    }
    if (task.getStatus() == Status.PAUSED) {
      result.setPaused(true);
      return result;
    }
    try {
      // Without a progress listener, the worker receives a null sender.
      if (task.getProgressListener() != null) {
        progressSender = new ProgressHandler(task.getProgressListener());
      }
      task.notifyStart();
      task.getWorker().download(progressSender, task);
      result.setSucceeded(true);
    } catch (Exception e) {
      TaskFailure taskFailure = new TaskFailure();
      taskFailure.setFailed(true);
      result.setError(taskFailure);
    }
    return result;
  }
}
