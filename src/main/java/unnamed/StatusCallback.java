/*
 * Receives show, progress, error, dismiss and reset notifications from one operation.
 */
package unnamed;

public interface StatusCallback {
    void onShow();

    void onProgress(int progress);

    void onError(Throwable e);

    void onDismiss();

    void onReset();
}
