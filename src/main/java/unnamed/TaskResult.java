/*
 * Outcome flags of one TaskRunner.execute run: cancelled, paused or succeeded, plus an optional
 * failure. All start false or null. TaskRunnable checks success first, then paused, then error,
 * then cancelled.
 */
package unnamed;

public class TaskResult {
  private boolean cancelled;
  private boolean paused;
  private TaskFailure error;
  private boolean succeeded;

  public TaskFailure getError() {
    return error;
  }

  public void setError(TaskFailure error) {
    this.error = error;
  }

  public boolean isSucceeded() {
    return succeeded;
  }

  public void setSucceeded(boolean succeeded) {
    this.succeeded = succeeded;
  }

  public boolean isPaused() {
    return paused;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }
}
