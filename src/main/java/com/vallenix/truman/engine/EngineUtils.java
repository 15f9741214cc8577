/*
 * Declares a native parser that builds EpisodeMeta from raw bytes and a client type.
 */
package com.vallenix.truman.engine;

import com.vallenix.truman.data.EpisodeMeta;

public class EngineUtils {
    public static native EpisodeMeta parse(byte[] data, int clientType);
}
