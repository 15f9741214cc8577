/*
 * Callbacks a player such as ExoMediaPlayer sends about playback; only onVideoSizeChanged has an
 * empty default.
 */
package unnamed;

public interface PlaybackListener {
    void onFirstFrame();

    void onFirstPlay(); // on first play

    void onError(Throwable e);

    void onStallChanged(boolean on);

    void onBufferedPercentage(int percent);

    void onProgress(int duration, int position);

    void onStarted();

    void onPaused();

    void onEnded();

    default void onVideoSizeChanged(int width, int height) {
    }
}
