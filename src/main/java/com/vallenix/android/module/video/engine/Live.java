/*
 * Java side of a native live-room engine. The constructor hands the context to WebRTC's
 * ContextUtils, then creates the native instance and keeps its handle. Nearly every operation is a
 * native method. The Java bodies only add defaults: the debug flag from FbAppConfig and the user
 * id from UserManager. They also chain release and getRoomInfo through BaseEngine's callback.
 */
package com.vallenix.android.module.video.engine;

import android.content.Context;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.video.data.MicForbiddenInfo;
import com.vallenix.android.module.video.data.RoomInfo;

import java.util.List;

import org.webrtc.ContextUtils;

import unnamed.UserManager;

public class Live extends BaseEngine implements IPlayerEngine {
    /**
     * Handle returned by create. No Java code here reads it, so it is there for the native
     * methods.
     */
    private final long nativeLive;

    private static native long create(Context context);

    public Live(Context context) {
        // The context reaches WebRTC's ContextUtils before the native instance is created.
        ContextUtils.initialize(context);
        nativeLive = create(context);
    }

    public native int enterRoom(String roomId);

    public native int init(CoreDispatcher handler, boolean debug);

    public int init(CoreDispatcher handler) {
        // Fills the debug flag from FbAppConfig's isDebug.
        return init(handler, FbAppConfig.getInstance().isDebug());
    }

    public native void setClientInfo(int clientType, int clientVersion, String uuid);

    public native void setMediaConfig(String mediaConfig);

    public native void invokeAsync(long milliSecond);

    public native long sendChatMessage(String message);

    public native void registerCallback(Callback cb, int pos);

    public native int openVideoCapture(boolean hasVideo);

    public native int closeVideoCapture(boolean hasVideo);

    public native void muteLocalMic();

    public native void unMuteLocalMic();

    public native int muteRemoteMic(int userId);

    public int muteRemoteMic() {
        // The forms without an argument use the id held by the UserManager singleton.
        return muteRemoteMic(UserManager.getInstance().getUserId());
    }

    public native int unMuteRemoteMic(int userId);

    public int unMuteRemoteMic() {
        return unMuteRemoteMic(UserManager.getInstance().getUserId());
    }

    public native int applyMic();

    public native int cancelMic(int userId);

    public native int setNickname(String nickname);

    public native int filterMic(List<MicForbiddenInfo> forbiddenInfo);

    public native void startColtAudioStats();

    public native void stopColtAudioStats();

    public native int filterAudioStats(int[] record);

    public native int setOutputDataMute(boolean isSpeaker);

    public native int filterMedia(int record, boolean isSpeaker, boolean isOriginalAudio);

    public native int startTestMic();

    public native int stopTestMic();

    public native int getSpeechInputLevel();

    public native int answerQuestion(long questionId, int[] result);

    @Override
    public native int getSpeechOutputLevel(int userId);

    @Override
    public void release() {
        // The callback is released first, while the native instance still exists; dispose then
        // runs on the native side.
        super.release();
        dispose();
    }

    private native void dispose();

    @Override
    public RoomInfo getRoomInfo() {
        // Delegates to the callback with no null check, unlike the BaseEngine methods, so a
        // callback has to be set before this is called.
        return callback.getRoomInfo();
    }

    public native int zixiReportEnd();
}
