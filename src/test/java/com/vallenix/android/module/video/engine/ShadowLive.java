package com.vallenix.android.module.video.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native live engine behind Live, which can't be had: with this shadow the
 * test host takes Live's native calls (creating, entering the room, chat, mic) and answers with
 * zero or null, rendering nothing. It keeps the callback the code registers, so a run can report
 * what the engine reports as JSON (a study room's state). Entering a room succeeds, and the engine
 * then reports the room joined, as it does: the room of the ticket's id with the user in it (its
 * class not started), and, to a study room, its state of free talk. A chat message sent is kept and
 * handed back to the room as received.
 */
@Implements(Live.class)
public class ShadowLive {
    private Callback callback;
    private final List<String> sentChat = new ArrayList<>();

    @Implementation
    protected void registerCallback(Callback cb, int pos) {
        callback = cb;
    }

    @Implementation
    protected int enterRoom(String ticket) {
        long roomId;
        try {
            roomId = new JSONObject(ticket).optLong("id");
        } catch (JSONException e) {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                reportRoomInfo("{\"room_id\":" + roomId + ",\"userCount\":1}");
                reportStudyRoomInfo("{\"room_id\":" + roomId + ",\"status\":1}");
            }
        });
        return 0;
    }

    @Implementation
    protected long sendChatMessage(String message) {
        sentChat.add(message);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onChatMessageReceived(message.getBytes());
            }
        });
        return sentChat.size();
    }

    public List<String> getSentChat() {
        return sentChat;
    }

    /**
     * Reports the study room's state as the engine does, as the JSON it carries.
     */
    public void reportStudyRoomInfo(String json) {
        callback.onStudyRoomInfo(json.getBytes());
    }

    /**
     * Reports the room's state (its speakers) as the engine does, as the JSON it carries.
     */
    public void reportRoomInfo(String json) {
        callback.onRoomInfo(json.getBytes());
    }
}
