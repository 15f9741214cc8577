/*
 * Minimal contract for a video player: open a URL with a cache choice, then play, pause and
 * release. Implementations report to PresenterListener observers.
 */
package unnamed;

public interface VideoPresenter {
    /**
     * Every callback defaults to a no-op, so an observer overrides only the events it needs.
     */
    interface PresenterListener {
        default void onFirstFrame() {
        }

        default void onBufferProgress(long durationMillis, long bufferedMillis) {
        }

        default void onError(Throwable error) {
        }

        default void onPlayStateChanged(boolean playing) {
        }

        default void onFrameRendered() {
        }

        default void onPlaybackProgress(long durationMillis, long positionMillis) {
        }

        default void onIsPlayingChanged(boolean playing) {
        }

        default void onEnded() {
        }

        default void onLoadingChanged(boolean loading) {
        }
    }

    void play();

    void open(String url, boolean cache);

    void pause();

    void release();
}
