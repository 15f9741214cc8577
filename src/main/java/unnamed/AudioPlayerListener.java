package unnamed;

/**
 * A player listener that hears the end of the media as onComplete and its pause as onPause, with a
 * hook for the player's release; every event does nothing unless overridden.
 */
public abstract class AudioPlayerListener extends EmptyPlaybackListener {

    @Override
    public void onEnded() {
        onComplete();
    }

    @Override
    public void onPaused() {
        onPause();
    }

    public void onComplete() {
    }

    public void onPause() {
    }

    public void onRelease() {
    }
}
