/*
 * Runs on the decode thread, receiving camera frames to decode and posting results to the scan
 * activity's handler. Message code 0 carries a frame, with the width in arg1 and the height in
 * arg2, to the subclass's decode. Code 4 stops the handler and quits its looper.
 */
package com.vallenix.android.kyzz.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.activity.BaseScanActivity;

@SuppressWarnings("deprecation")
public abstract class BaseDecodeHandler<T extends BaseScanActivity> extends Handler {

    protected final T scanActivity;
    /**
     * Cleared by the quit message; after that, incoming messages are dropped and neither send
     * method posts anything.
     */
    private boolean running = true;

    protected BaseDecodeHandler(T scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case 0: // decode
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case 4: // quit
                running = false;
                // myLooper returns the looper of the thread running this handler, so this ends the
                // decode thread's loop.
                Looper.myLooper().quit();
                break;
        }
    }

    protected abstract void decode(byte[] data, int width, int height);

    protected final void sendFailedMessage() {
        if (!running) {
            return;
        }
        // 2: decode failed
        Message message = Message.obtain(scanActivity.getHandler(), 2);
        if (message != null) {
            message.sendToTarget();
        } else {
            L.e(this, "obtain message failed, scanActivity may be finished");
        }
    }

    protected final void sendSuccessMessage(Bundle data) {
        if (!running) {
            return;
        }
        // 1: decode succeeded
        Message message = Message.obtain(scanActivity.getHandler(), 1);
        message.setData(data);
        message.sendToTarget();
    }

}
