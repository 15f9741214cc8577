/*
 * Reports a finished task's success, or its failure as a TaskFailure.
 */
package unnamed;

public interface TaskCallback {
  void onSuccess();
  void onError(TaskFailure taskFailure);
}
