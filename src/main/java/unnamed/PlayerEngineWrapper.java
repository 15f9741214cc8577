/*
 * Wraps one playback engine chosen at construction: a Live engine, or an OfflinePlay engine when
 * isKaoYan is true, so exactly one of the two fields is non-null. Shared calls forward to
 * whichever engine exists. Live-only calls such as entering a room, the microphone and video
 * capture do nothing with the offline engine, and playback calls such as openMedia, seek and play
 * do nothing with the live engine. In those cases, methods that return an int give 0 without
 * touching any engine.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.IPlayerEngine;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.engine.OfflinePlay;
import com.vallenix.android.module.video.engine.StorageCallback;

public class PlayerEngineWrapper {
    /**
     * Non-null only in live mode; most methods test this field to pick the engine.
     */
    private Live livePlayer;
    private OfflinePlay offlinePlayer;

    /**
     * The mode is fixed here, so a different mode needs a new wrapper.
     */
    public PlayerEngineWrapper(Context context, boolean isKaoYan) {
        if (isKaoYan) {
            offlinePlayer = new OfflinePlay(context);
        } else {
            livePlayer = new Live(context);
        }
    }

    /**
     * The else branches rely on offlinePlayer being set, which holds because the constructor
     * always creates one engine.
     */
    public int init(CoreDispatcher coreDispatcher) {
        if (livePlayer != null) {
            return livePlayer.init(coreDispatcher);
        } else {
            return offlinePlayer.init(coreDispatcher);
        }
    }

    public void setCallback(Callback callback) {
        if (livePlayer != null) {
            livePlayer.setCallback(callback);
        } else {
            offlinePlayer.setCallback(callback);
        }
    }

    public void release() {
        if (livePlayer != null) {
            livePlayer.release();
        } else {
            offlinePlayer.release();
        }
    }

    public void addEngineCallback(EngineCallback engineCallback) {
        if (livePlayer != null) {
            livePlayer.addEngineCallback(engineCallback);
        } else {
            offlinePlayer.addEngineCallback(engineCallback);
        }
    }

    public RoomInfo getRoomInfo() {
        if (livePlayer != null) {
            return livePlayer.getRoomInfo();
        } else {
            return offlinePlayer.getRoomInfo();
        }
    }

    public void invokeAsync(long fromUserID) {
        if (livePlayer != null) {
            livePlayer.invokeAsync(fromUserID);
        } else {
            offlinePlayer.invokeAsync(fromUserID);
        }
    }

    public void registerCallback(Callback callback, int screenID) {
        if (livePlayer != null) {
            livePlayer.registerCallback(callback, screenID);
        } else {
            offlinePlayer.registerCallback(callback, screenID);
        }
    }

    public void setClientInfo(int width, int height, String nick) {
        if (livePlayer != null) {
            livePlayer.setClientInfo(width, height, nick);
        } else {
            offlinePlayer.setClientInfo(width, height, nick);
        }
    }

    public int enterRoom(Ticket ticket) {
        if (livePlayer != null) {
            // The ticket is serialized to JSON with JsonUtils3 before it goes to the live engine;
            // in offline mode nothing is called and 0 is returned.
            return livePlayer.enterRoom(JsonUtils3.toJson(ticket));
        }
        return 0;
    }

    public void muteLocalMic() {
        if (livePlayer != null) {
            livePlayer.muteLocalMic();
        }
    }

    public void unMuteLocalMic() {
        if (livePlayer != null) {
            livePlayer.unMuteLocalMic();
        }
    }

    public int openVideoCapture() {
        return livePlayer != null? livePlayer.openVideoCapture(true) : 0;
    }
    public int closeVideoCapture() {
        return livePlayer != null? livePlayer.closeVideoCapture(true) : 0;
    }

    public void registerStorageCallback(StorageCallback storageCallback) {
        if (offlinePlayer != null) {
            offlinePlayer.registerStorageCallback(storageCallback);
        }
    }

    public int openMedia(Ticket ticket) {
        // Offline playback opens media from the same JSON ticket form that live mode uses to enter
        // a room.
        return offlinePlayer != null? offlinePlayer.openMedia(JsonUtils3.toJson(ticket)) : 0;
    }

    public int seek(int position) {
        return offlinePlayer != null? offlinePlayer.seek(position) : 0;
    }

    public int play() {
        return offlinePlayer != null? offlinePlayer.play() : 0;
    }

    public int pause() {
        return offlinePlayer != null? offlinePlayer.pause() : 0;
    }

    public int getPlayProgress() {
        return offlinePlayer != null? offlinePlayer.getPlayProgress() : 0;
    }

    public int setSpeed(float rate) {
        return offlinePlayer != null? offlinePlayer.setSpeed(rate) : 0;
    }

    public IPlayerEngine getActiveEngine() {
        // Returns the live engine when one exists, otherwise the offline one.
        return livePlayer != null? livePlayer : offlinePlayer;
    }

    /**
     * Offline mode reads the output level of the speaker's microphone. Live mode reads the local
     * input level for the current user and the speaker's microphone output level for anyone else.
     * A uid with no speaker in the room info gives 0.
     */
    public float getSpeechLevel(int uid) {
        float speechLevel = 0;
        com.vallenix.android.module.video.data.RoomInfo roomInfo = getRoomInfo();
        if (offlinePlayer != null) {
            Speaker speaker = roomInfo.getSpeakerByUid(uid);
            if (speaker != null) {
                speechLevel = offlinePlayer.getSpeechOutputLevel(speaker.getMicId());
            }
        } else {
            if (UserSession.getInstance().isCurrentUser(uid)) {
                speechLevel = livePlayer.getSpeechInputLevel();
            } else {
                Speaker speaker = roomInfo.getSpeakerByUid(uid);
                if (speaker != null) {
                    speechLevel = livePlayer.getSpeechOutputLevel(speaker.getMicId());
                }
            }
        }

        return speechLevel;
    }

}
