/*
 * Receives each Progress update; ProgressHandler calls it on the main thread.
 */
package unnamed;

import com.vallenix.taskqueue.request.Progress;

public interface TaskProgressListener {
    void onProgress(Progress progress);
}
