/*
 * Captures the local user's video frames as JPEG snapshots for one room while it is attached to a
 * Live engine. The engine callback picks which frames to keep and puts them on a shared queue.
 * SaveThread drains that queue and writes each bitmap to the room's snapshot path. attach must
 * come before capture and starts a fresh thread. detach, which attach and both startRecording
 * methods also call, unregisters the callback and asks the thread to stop.
 */
package unnamed;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SnapshotRecorder {
    private Live live;
    private LinkedBlockingQueue<RotationBitmap> bitmapQueue = new LinkedBlockingQueue();
    /**
     * The frame counter, last save time and interval carry over across attach and detach, since
     * this callback object is created once per recorder.
     */
    private EngineCallback engineCallback = new EngineCallback() {
        private final long baseInterval = TimeUnit.SECONDS.toMillis(1);
        private int frameCount = 0;
        private long lastSaveTime = 0;
        private long saveInterval = this.baseInterval;

        public void onVideoBitmap(int i, int i2, RotationBitmap rotationBitmap) {
            long j;
            // Only frames of the signed-in user with a usable bitmap pass, and frames whose first
            // argument is 20 are skipped.
            if (UserSession.getInstance().getUserId() == i2 && rotationBitmap != null && rotationBitmap.bitmap != null && !rotationBitmap.bitmap.isRecycled() && i != 20) {
                // The first accepted frame only starts the clock; nothing is saved until a full
                // interval has passed.
                if (this.lastSaveTime <= 0) {
                    this.lastSaveTime = System.currentTimeMillis();
                    return;
                }
                long now = System.currentTimeMillis();
                j = this.lastSaveTime;
                if (j <= 0 || now - j >= this.saveInterval) {
                    try {
                        SnapshotRecorder.this.bitmapQueue.put(rotationBitmap);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    this.lastSaveTime = now;
                    this.frameCount++;
                    // Past 300 saved frames the snapshot files are thinned, and frameCount becomes
                    // the returned 100.
                    if (this.frameCount > 300) {
                        this.frameCount = SnapshotFiles.thinSnapshots(SnapshotFiles.listSnapshots(SnapshotRecorder.this.roomId), 100);
                    }
                    // the more snapshots are kept, the longer the interval between two saves
                    j = this.baseInterval;
                    // E.g. 50 frames give 1 s × 2 = 2 s, 250 frames give 3 s, and after thinning
                    // to 100 the interval is 2 s.
                    i2 = Math.max(1, this.frameCount / 100);
                    this.saveInterval = j * ((long) (i2 + 1));
                }
            }
        }
    };
    private long roomId;
    private SaveThread saveThread;

    static class SaveThread extends Thread {
        private long roomId;
        private LinkedBlockingQueue<RotationBitmap> queue;
        /**
         * Volatile, so a stop request made from another thread is seen by the loop.
         */
        private volatile boolean stopped = false;

        public SaveThread(long j, LinkedBlockingQueue<RotationBitmap> linkedBlockingQueue) {
            super(String.format("SnapshotSaveThread-%s-%s", new Object[]{Long.valueOf(j), Long.valueOf(System.currentTimeMillis())}));
            this.roomId = j;
            this.queue = linkedBlockingQueue;
        }

        public void run() {
            super.run();
            while (!this.stopped) {
                try {
                    // poll does not block, so the loop keeps spinning while the queue is empty.
                    RotationBitmap rotationBitmap = this.queue.poll();
                    // Once stopped, a bitmap just taken and anything still queued are left
                    // unsaved.
                    if (!this.stopped) {
                        if (rotationBitmap != null) {
                            // The file name uses the time of saving, not of capture, along with
                            // the frame's rotation.
                            ImageUtils.save(rotationBitmap.bitmap, SnapshotFiles.snapshotPath(this.roomId, System.currentTimeMillis(), rotationBitmap.rotation), Bitmap.CompressFormat.JPEG, true);
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only sets the flag; the thread ends at its next check, not at once.
         */
        public void requestStop() {
            this.stopped = true;
        }
    }

    public SnapshotRecorder(long j) {
        this.roomId = j;
    }

    public void startRecording(ClipUploader.SnapshotApi snapshotApi) {
        detach();
        ClipUploader.upload(this.roomId, snapshotApi);
    }

    public void startRecordingWithObserver(ClipUploader.SnapshotApi snapshotApi, RspObserver<Boolean> rspObserver) {
        detach();
        ClipUploader.uploadAndObserve(this.roomId, snapshotApi, rspObserver, true);
    }

    public void attach(Live live) {
        detach();
        // Clearing the queue drops frames from an earlier session before the new thread starts
        // reading it.
        this.bitmapQueue.clear();
        this.saveThread = new SaveThread(this.roomId, this.bitmapQueue);
        this.saveThread.start();
        this.live = live;
        this.live.addEngineCallback(this.engineCallback);
    }

    public void detach() {
        if (this.live != null) {
            this.live.removeEngineCallback(this.engineCallback);
            this.live = null;
        }
        if (this.saveThread != null) {
            this.saveThread.requestStop();
            this.saveThread = null;
        }
    }
}
