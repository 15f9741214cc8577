/*
 * Forwards runAsync requests to a Callback, which posts them to its Handler as
 * CALLBACK_ON_RUN_ASYNC messages.
 */
package com.vallenix.truman.engine;

public class CoreDispatcher {

    Callback callback;

    public CoreDispatcher(Callback cb) {
        callback = cb;
    }

    public void runAsync(long callbackId) {
        if (callback != null) {
            callback.onRunAsync(callbackId);
        }
    }
}
