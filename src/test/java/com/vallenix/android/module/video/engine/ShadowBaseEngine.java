package com.vallenix.android.module.video.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading the native engine libraries (c++_shared, ffmpeg, engine, truman_engine),
 * which can't be had: BaseEngine's static block loads nothing under Robolectric, so the engines
 * built on it (EngineUtils, Live, OfflinePlay) can be created and called.
 */
@Implements(BaseEngine.class)
public class ShadowBaseEngine {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
