package unnamed;

import com.vallenix.taskqueue.request.Progress;

/**
 * Receives task progress. ProgressHandler calls it on the main thread.
 */
public interface ProgressListener3 {
    void onProgress(Progress progress);
}
