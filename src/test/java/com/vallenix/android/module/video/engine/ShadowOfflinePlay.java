package com.vallenix.android.module.video.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.video.data.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import unnamed.JsonUtils3;

/**
 * Stand-in for the native replay engine behind OfflinePlay, which can't be had: with this shadow
 * the test host takes OfflinePlay's native calls and renders nothing. Like the live engine's
 * stand-in it keeps the callback the code registers and reports what the engine reports: opening
 * the ticket's recording joins its room (the user and the episode's teacher, speaking, in it) and
 * gives the recording's length (the episode's duration), its data loading and then loaded; once played, the position runs on the
 * main looper's clock (paused, seeked), each play (a seek while playing too) reports the room again, and at the length the
 * engine reports the class ended.
 */
@Implements(OfflinePlay.class)
public class ShadowOfflinePlay {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable end = this::reportEnd;
    private Callback callback;
    private String room;
    private int durationMs;
    private int positionMs;
    private long playingSince = -1;

    @Implementation
    protected void registerCallback(Callback cb, int pos) {
        callback = cb;
    }

    @Implementation
    protected int openMedia(String ticket) {
        Episode episode = callback == null ? null : ReflectionHelpers.getField(callback, "episode");
        try {
            Teacher teacher = episode == null ? null : episode.getTeacher();
            JSONObject speaker = new JSONObject().put("type", 1)
                    .put("id", teacher == null ? 0 : teacher.getUserId())
                    .put("name", teacher == null ? "" : teacher.getName());
            room = new JSONObject().put("room_id", new JSONObject(ticket).optLong("id")).put("userCount", 1)
                    .put("speakingUserList", new JSONArray().put(speaker)).toString();
        } catch (JSONException e) {
            return -1;
        }
        durationMs = episode == null ? 0 : episode.getDuration() * 1000;
        main.post(() -> {
            if (callback != null) {
                callback.onRoomInfo(room.getBytes());
                callback.onMediaInfo(JsonUtils3.fromJson("{\"duration\":" + durationMs + "}", MediaInfo.class));
                callback.onMediaDataReady(-1);
                callback.onMediaDataReady(durationMs);
            }
        });
        return 0;
    }

    @Implementation
    protected int play() {
        if (playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
            main.postDelayed(end, durationMs - positionMs);
            // as playback goes on (a play, a seek while playing) the engine reports the room again
            main.post(() -> callback.onRoomInfo(room.getBytes()));
        }
        return 0;
    }

    @Implementation
    protected int pause() {
        positionMs = position();
        playingSince = -1;
        main.removeCallbacks(end);
        return 0;
    }

    @Implementation
    protected int seek(int time) {
        boolean playing = playingSince >= 0;
        pause();
        positionMs = Math.min(time * 1000, durationMs);
        if (playing) {
            play();
        }
        return 0;
    }

    @Implementation
    protected int getPlayProgress() {
        return position() / 1000;
    }

    private int position() {
        return playingSince < 0 ? positionMs
                : (int) Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - playingSince);
    }

    private void reportEnd() {
        positionMs = durationMs;
        playingSince = -1;
        if (callback != null) {
            callback.onEndClass();
        }
    }
}
