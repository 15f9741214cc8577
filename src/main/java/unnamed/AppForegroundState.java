/*
 * Keeps one process-wide foreground or background flag. It starts at 0, which equals
 * STATE_FOREGROUND, and setState returns the value it stores.
 */
package unnamed;

public class AppForegroundState {

    public final static int STATE_FOREGROUND = 0;

    public final static int STATE_BACKGROUND = 1;

    private static int state;

    public static int getState() {
        return state;
    }

    public static int setState(int state) {
        AppForegroundState.state = state;
        return state;
    }
}
