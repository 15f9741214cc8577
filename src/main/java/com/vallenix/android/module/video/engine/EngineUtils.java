/*
 * Native parser that turns a meta file's bytes into an EpisodeMeta, relying on BaseEngine's
 * library loading.
 */
package com.vallenix.android.module.video.engine;

import com.vallenix.android.module.video.data.EpisodeMeta;

public class EngineUtils extends BaseEngine {

    public native EpisodeMeta parse(byte[] metaFile, int size);
}
