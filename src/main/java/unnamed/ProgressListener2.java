/*
 * Callbacks for a process that starts, reports progress, pauses, stops and can be asked whether
 * skipping is allowed.
 */
package unnamed;

public interface ProgressListener2 {
    void onStart();
    void onProgress(long millisecond, int time);
    void onStop();
    void onPaused(long millisecond, int time);
    boolean canSkip(long millisecond, int time);
}
