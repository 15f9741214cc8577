package unnamed;

/**
 * Pause, resume and current position of a player.
 */
public interface PlayerControl {

    void pause();

    void resume();

    int getCurrentPosition();

}
