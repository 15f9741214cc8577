/*
 * All nine callbacks, errors and progress included, have empty bodies, so any event a subclass
 * does not override is dropped silently. The class is abstract and must be subclassed to be used.
 */
package unnamed;

/**
 * A PlaybackListener that ignores every event; subclasses override only the events they use.
 */
public abstract class EmptyPlaybackListener implements PlaybackListener {
    @Override
    public void onFirstFrame() {
    }

    @Override
    public void onFirstPlay() {
    }

    /**
     * An error that is not overridden is swallowed here and not logged.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onStallChanged(boolean on) {
    }

    @Override
    public void onBufferedPercentage(int percent) {
    }

    @Override
    public void onProgress(int duration, int position) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onEnded() {
    }
}
