/*
 * Hosts a looper for decoding and creates the subclass's decode handler on it. run() must prepare
 * the looper before creating the handler so the handler binds to this thread. The latch makes
 * getHandler block callers on other threads until that has happened.
 */
package com.vallenix.android.kyzz.scan;

import android.os.Looper;

import com.vallenix.android.kyzz.activity.BaseScanActivity;

import java.util.concurrent.CountDownLatch;

public abstract class BaseDecodeThread<T extends BaseScanActivity> extends Thread {

    protected final T scanActivity;
    private BaseDecodeHandler<T> decodeHandler;
    private final CountDownLatch handlerInitLatch;

    protected BaseDecodeThread(T scanActivity) {
        this.scanActivity = scanActivity;
        handlerInitLatch = new CountDownLatch(1);
    }

    public BaseDecodeHandler<T> getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
        }
        // If the wait is interrupted, the field is returned as it stands, which may still be null.
        return decodeHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        decodeHandler = onCreateHandler();
        handlerInitLatch.countDown();
        Looper.loop();
    }

    protected abstract BaseDecodeHandler<T> onCreateHandler();
}
