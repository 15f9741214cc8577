/*
 * Accepts progress counts plus an extra object; ProgressHandler implements it.
 */
package unnamed;

public interface ProgressSender {
    void sendProgress(long current, long total, Object ext);
}
