/*
 * Carries progress from a worker thread to the main thread. sendProgress packs current, total and
 * the extra object into a Progress message. handleMessage, running on the main looper, hands that
 * Progress to the listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallenix.taskqueue.request.Progress;

public class ProgressHandler extends Handler implements ProgressSender {

    public ProgressHandler(TaskProgressListener progressListener) {
        // Bound to the main looper regardless of which thread constructs it.
        super(Looper.getMainLooper());
        this.listener = progressListener;
    }

    private final static int MSG_PROGRESS_UPDATE = 1;

    private final TaskProgressListener listener;

    @Override
    public void sendProgress(long current, long total, Object ext) {
        Progress progress = new Progress(current, total);
        progress.extra = ext;
        obtainMessage(MSG_PROGRESS_UPDATE, progress).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_PROGRESS_UPDATE) {
            // With no listener, the update is silently dropped.
            if (listener != null) {
                Progress progress = (Progress) msg.obj;
                listener.onProgress(progress);
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
