/*
 * Callback receiving each new progress value as a long.
 */
package unnamed;

public interface ProgressListener {
    void onProgressChanged(long progress);
}
