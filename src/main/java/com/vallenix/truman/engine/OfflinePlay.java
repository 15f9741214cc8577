/*
 * Wraps a native offline playback engine. The constructor stores the handle from the native create
 * call, and the remaining methods are native calls for opening media and for playback. The
 * libraries come from BaseEngine's static block. Besides a Callback, it accepts a StorageCallback,
 * whose get method resolves resource keys into metadata or local chunk paths.
 */
package com.vallenix.truman.engine;

import android.content.Context;

import com.vallenix.android.module.video.data.Ticket;

public class OfflinePlay extends BaseEngine {

    private final long nativeOfflinePlay;

    public OfflinePlay(Context context) {
        nativeOfflinePlay = create(context);
    }

    /**
     * Runs the normal initialization with forTest set to false.
     */
    public int init(CoreDispatcher dispatcher) {
        return init(dispatcher, false);
    }

    private native long create(Context context);
    public native void dispose();
    public native int init(CoreDispatcher dispatcher, boolean forTest);
    public native void registerCallback(Callback callback);
    public native void registerStorageCallback(StorageCallback callback);
    public native void invokeAsync(long callbackId);
    public native void setClientInfo(int clientType, int version, String sessionId);
    public native int openMedia(Ticket ticket);
    public native int closeMedia();
    public native int play();
    public native int pause();
    public native int seek(int time);
    public native int getPlayProgress();
    public native int setSpeed(float speed);
}
