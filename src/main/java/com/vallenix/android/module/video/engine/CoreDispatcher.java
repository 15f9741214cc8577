/*
 * Forwards runAsync delays to the Callback given at construction, and ignores them when that
 * Callback is null.
 */
package com.vallenix.android.module.video.engine;

public class CoreDispatcher {

    Callback callback;

    public CoreDispatcher(Callback callback) {
        this.callback = callback;
    }

    public void runAsync(long delayInMills) {
        if (callback != null) {
            callback.onRunAsync(delayInMills);
        }
    }
}
