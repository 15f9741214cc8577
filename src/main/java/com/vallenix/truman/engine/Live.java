/*
 * Wraps a native live-room engine. The constructor stores the handle returned by the static native
 * create, and the other methods are native calls on this object. BaseEngine's static block loads
 * the libraries before create runs. A Callback and a CoreDispatcher are handed in through
 * registerCallback and init.
 */
package com.vallenix.truman.engine;

import android.content.Context;

import com.vallenix.android.module.video.data.Ticket;

public class Live extends BaseEngine {

    private final long nativeLive;

    public Live(Context context) {
        nativeLive = create(context);
    }

    /**
     * Runs the normal initialization with forTest set to false.
     */
    public int init(CoreDispatcher dispatcher) {
        return init(dispatcher, false);
    }

    public native void dispose();
    public native int init(CoreDispatcher dispatcher, boolean forTest);
    public native void invokeAsync(long callbackId);
    public native void setClientInfo(int clientType, int version, String sessionId);
    public native void registerCallback(Callback callback);
    public native int enterRoom(Ticket ticket);
    public native int setNickname(String name);
    public native long sendChatMessage(String text);

    public native int applyMic();
    public native int revokeMic(int userId);
    public native int getSpeechInputLevel();
    public native int startTestMic();
    public native int stopTestMic();

    private static native long create(Context context);
}
