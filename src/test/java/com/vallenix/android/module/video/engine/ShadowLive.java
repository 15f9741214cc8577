package com.vallenix.android.module.video.engine;

import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native live engine behind Live, which can't be had: with this shadow the
 * test host takes Live's native calls (creating, entering the room, chat, mic) and answers with
 * zero or null, rendering nothing.
 */
@Implements(Live.class)
public class ShadowLive {
}
