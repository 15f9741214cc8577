/*
 * Queued unit that marks a download running, executes it through TaskRunner and reports success,
 * pause or error. A cancelled result reports nothing, and a result with no flag and no error
 * becomes a new TaskFailure.
 */
package unnamed;

import com.vallenix.taskqueue.core.Priority;
import com.vallenix.taskqueue.request.Status;

public class TaskRunnable implements Runnable {

  public final DownloadContext task;
  public final Priority priority;
  public final int sequence;

  TaskRunnable(DownloadContext task) {
    this.task = task;
    // Snapshot taken here, so later changes to the task do not reorder it in the queue.
    this.priority = task.getPriority();
    this.sequence = task.getSequence();
  }


  @Override
  public void run() {
    task.setStatus(Status.RUNNING);
    TaskResult result = TaskRunner.create(task).execute();
    if (result.isSucceeded()) {
      task.notifySuccess();
    } else {
      if (result.isPaused()) {
        task.notifyPause();
      } else {
        if (result.getError() != null) {
          task.notifyError(result.getError());
        } else if (result.isCancelled()) {
          // do nothing
        } else {
          task.notifyError(new TaskFailure());
        }
      }
    }
  }
}
