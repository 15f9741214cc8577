package com.vallenix.truman.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading the native engine libraries (c++_shared, engine, truman_engine) of the older app,
 * which can't be had: BaseEngine's static block loads nothing under Robolectric, so the engines
 * built on it (Live, OfflinePlay) can be created and called.
 */
@Implements(BaseEngine.class)
public class ShadowBaseEngine {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
