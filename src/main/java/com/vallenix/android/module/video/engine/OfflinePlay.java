/*
 * Native engine for recorded playback that mirrors Live's setup. The context goes to WebRTC's
 * ContextUtils, and the constructor then calls create and keeps the handle. A media path is opened
 * natively and driven by play, pause, seek and speed controls. The engine is given a
 * StorageCallback, which resolves keys to local files or downloads.
 */
package com.vallenix.android.module.video.engine;

import android.content.Context;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.video.data.RoomInfo;

import org.webrtc.ContextUtils;

public class OfflinePlay extends BaseEngine implements IPlayerEngine {
    private final long nativeOfflinePlay;

    public OfflinePlay(Context context) {
        ContextUtils.initialize(context);
        // Unlike Live, create here is an instance method, called from the constructor.
        nativeOfflinePlay = create(context);
    }

    private native long create(Context context);

    public native int closeMedia();

    /**
     * Hands the native side the StorageCallback whose get maps keys to paths or meta text.
     */
    public native void registerStorageCallback(StorageCallback storageCallback);

    public native int openMedia(String filePath);

    public native void invokeAsync(long milliSecond);

    public native int init(CoreDispatcher handler, boolean debug);

    public int init(CoreDispatcher handler) {
        return init(handler, FbAppConfig.getInstance().isDebug());
    }

    public native void setClientInfo(int clientType, int clientVersion, String uuid);

    public native void registerCallback(Callback cb, int pos);

    public native int play();

    public native int pause();

    public native int seek(int time);

    public native int setSpeed(float speed);

    public native int getPlayProgress();

    public native int enterVideoTrafficSavingMode(boolean isEnter);

    public native int setOutputDataMute(boolean isSpeaker);

    @Override
    public void release() {
        // The callback is released before dispose, in the same order Live uses.
        super.release();
        dispose();
    }

    private native void dispose();

    @Override
    public RoomInfo getRoomInfo() {
        // No null check, so setCallback has to have been called first.
        return callback.getRoomInfo();
    }

    @Override
    public native int getSpeechOutputLevel(int userId);
}
