/*
 * Common surface of Live and OfflinePlay: callback registration, a per-user speech output level,
 * release, and room info.
 */
package com.vallenix.android.module.video.engine;

import com.vallenix.android.module.video.data.RoomInfo;

public interface IPlayerEngine {
    public static final int SPEECH_LEVEL_MAX = 10;

    void addEngineCallback(EngineCallback engineCallback);

    void removeEngineCallback(EngineCallback engineCallback);

    int getSpeechOutputLevel(int userId);

    void release();

    RoomInfo getRoomInfo();
}
