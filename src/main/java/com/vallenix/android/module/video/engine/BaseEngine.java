/*
 * Shared base for the native engines. A static block loads the native libraries once for the
 * class. The methods forward callback registration, release and release status to an optional
 * Callback; while none is set they do nothing, and isRelease reports false.
 */
package com.vallenix.android.module.video.engine;

public class BaseEngine {
    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("engine");
        System.loadLibrary("truman_engine");
    }

    protected Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void addEngineCallback(EngineCallback engineCallback) {
        if (callback != null) {
            callback.addCallback(engineCallback);
        }
    }

    public void removeEngineCallback(EngineCallback engineCallback) {
        if (callback != null) {
            callback.removeCallback(engineCallback);
        }
    }

    public void release() {
        if (callback != null) {
            callback.release();
        }
    }

    public boolean isRelease() {
        return callback != null && callback.isRelease();
    }
}
