/*
 * Failure value; TaskRunner sets failed to true when the worker throws.
 */
package unnamed;

public class TaskFailure {
    private boolean failed;

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
