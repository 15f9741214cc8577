package unnamed;

/**
 * A page or a part of one that stops its work (playback, timers) while out of sight and takes it
 * up again when shown. Either side may be left as it is.
 */
public interface Pausable {
    default void pause() {
    }

    default void resume() {
    }
}
