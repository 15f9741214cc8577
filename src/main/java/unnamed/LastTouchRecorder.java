package unnamed;

/**
 * Keeps the time of the user's last touch on any screen.
 */
public class LastTouchRecorder {
    private static final LastTouchRecorder instance = new LastTouchRecorder();

    private volatile long lastTouchTime;

    public static LastTouchRecorder getInstance() {
        return instance;
    }

    public void setLastTouchTime(long lastTouchTime) {
        this.lastTouchTime = lastTouchTime;
    }
}
