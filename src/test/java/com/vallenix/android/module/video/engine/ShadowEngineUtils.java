package com.vallenix.android.module.video.engine;

import com.vallenix.android.module.video.data.EpisodeMeta;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native replay engine's meta parser (libengine, loaded by BaseEngine), which
 * can't be had: Robolectric, the Android host, takes EngineUtils.parse here. It reads nothing of
 * the engine's own format and hands back a plain meta (no chunks, no duration), so the code that
 * downloads and caches an episode's meta runs.
 */
@Implements(EngineUtils.class)
public class ShadowEngineUtils {
    @Implementation
    protected EpisodeMeta parse(byte[] metaFile, int size) {
        return new EpisodeMeta(0, 0, 0, 0, 0);
    }
}
