/*
 * Drives the scan loop on the activity's thread. It starts the decode thread and the camera
 * preview, then asks the camera for a frame for the decode handler. A success hands the result
 * bundle to the activity; a failure requests the next frame at once. Consecutive failures are
 * timed, and once the threshold passes with no success, the activity is told once that scanning
 * failed. quitSynchronously stops the preview and the decode thread.
 */
package com.vallenix.android.kyzz.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vallenix.android.kyzz.activity.BaseScanActivity;

@SuppressWarnings("deprecation")
public abstract class BaseScanHandler<T extends BaseScanActivity> extends Handler {

    private static final long DEFAULT_FAILED_TIME_THRESHOLD = 30 * 1000L;

    protected State state;
    protected final T scanActivity;
    protected final CameraManager cameraManager;
    protected final BaseDecodeThread<T> decodeThread;
    /**
     * 0 means no failure run is being timed, and -1 means the timeout has already fired and timing
     * is off from then on. Any other value is the time of the first failure in the current run.
     */
    protected long startScanTime = 0;

    protected BaseScanHandler(T scanActivity, CameraManager cameraManager) {
        this.scanActivity = scanActivity;
        decodeThread = onCreateDecodeThread();
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode below request the first frame.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    protected abstract BaseDecodeThread<T> onCreateDecodeThread();

    protected long getFailedTimeThreashold() {
        return DEFAULT_FAILED_TIME_THRESHOLD;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 5: // restart preview
                restartPreviewAndDecode();
                break;
            case 1: // decode succeeded
                state = State.SUCCESS;
                if (startScanTime != -1L) {
                    startScanTime = 0;
                }
                Bundle bundle = message.getData();
                this.scanActivity.decodeSuccess(bundle);
                break;
            case 2: // decode failed
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                state = State.PREVIEW;
                // The 0 matches the decode code that BaseDecodeHandler dispatches to its decode
                // method.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), 0);
                if (startScanTime != -1L) {
                    long currentMilliSecond = System.currentTimeMillis();
                    if (startScanTime == 0) {
                        startScanTime = currentMilliSecond;
                    } else if (currentMilliSecond - startScanTime > getFailedTimeThreashold()) {
                        onScanFailed();
                    }
                }
                break;
        }
    }

    protected void onScanFailed() {
        scanActivity.onScanFailed();
        startScanTime = -1;
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // 4: quit the decode thread's looper
        Message quit = Message.obtain(decodeThread.getHandler(), 4);
        quit.sendToTarget();
        try {
            // Wait at most half a second; should be enough time, and onPause()
            // will timeout quickly
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(2);
        // Removing pending success and failure messages keeps results that were queued before the
        // quit from reaching the activity.
        removeMessages(1);
    }

    /**
     * Acts only from SUCCESS, so a restart while a frame is already pending (PREVIEW) or after
     * quit (DONE) does nothing.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 0);
        }
    }

    protected enum State {
        PREVIEW, SUCCESS, DONE
    }
}
