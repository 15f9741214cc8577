/*
 * Callbacks ExoVideoPresenter sends to its main listener. Every method has an empty default, so an
 * implementer overrides only what it needs; times are in milliseconds.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface PlayerListener {

    default void onSpeedChanged(float speed){

    }

    default void onDurationKnown(long duration){

    }

    default void onError(ExoPlaybackException e) {

    }

    default void onPlayWhenReadyChanged(boolean playWhenReady) {

    }

    default void onIsPlayingChanged(boolean isPlaying) {

    }

    default void onProgress(long position) {

    }

    default void onBufferedPosition(long position) {

    }

    default void onBuffering() {

    }

    default void onReady() {

    }
}
