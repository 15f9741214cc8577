package com.vallenix.android.module.video.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native live engine behind Live, which can't be had: with this shadow the
 * test host takes Live's native calls (creating, entering the room, chat, mic) and answers with
 * zero or null, rendering nothing. It keeps the callback the code registers, so a run can report
 * what the engine reports as JSON (a study room's state).
 */
@Implements(Live.class)
public class ShadowLive {
    private Callback callback;

    @Implementation
    protected void registerCallback(Callback cb, int pos) {
        callback = cb;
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
