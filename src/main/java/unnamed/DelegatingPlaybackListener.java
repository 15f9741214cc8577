/*
 * Forwards every PlaybackListener callback to a wrapped listener, so subclasses can override a few
 * callbacks and let the rest pass through. onVideoSizeChanged is not overridden here, so the
 * interface's empty default applies to it.
 */
package unnamed;

public class DelegatingPlaybackListener implements PlaybackListener {

    private final PlaybackListener delegate;

    public DelegatingPlaybackListener(PlaybackListener delegate) {
        // A null delegate is replaced by an empty EmptyPlaybackListener subclass, so every
        // forwarding method can call delegate without a null check.
        this.delegate = delegate != null ? delegate : new EmptyPlaybackListener() {
        };
    }

    @Override
    public void onFirstPlay() {
        delegate.onFirstPlay();
    }

    @Override
    public void onEnded() {
        delegate.onEnded();
    }

    @Override
    public void onError(Throwable e) {
        delegate.onError(e);
    }

    @Override
    public void onProgress(int duration, int position) {
        delegate.onProgress(duration, position);
    }

    @Override
    public void onBufferedPercentage(int percent) {
        delegate.onBufferedPercentage(percent);
    }

    @Override
    public void onStallChanged(boolean on) {
        delegate.onStallChanged(on);
    }

    @Override
    public void onStarted() {
        delegate.onStarted();
    }

    @Override
    public void onPaused() {
        delegate.onPaused();
    }

    @Override
    public void onFirstFrame() {
        delegate.onFirstFrame();
    }
}
