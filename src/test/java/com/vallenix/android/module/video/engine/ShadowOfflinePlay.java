package com.vallenix.android.module.video.engine;

import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native replay engine behind OfflinePlay, which can't be had: with this shadow
 * the test host takes OfflinePlay's native calls (creating, opening, seeking) and answers with
 * zero or null, rendering nothing.
 */
@Implements(OfflinePlay.class)
public class ShadowOfflinePlay {
}
