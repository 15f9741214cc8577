package unnamed;

import android.app.Activity;

/**
 * When the user was last active: the process start, then each page entered. Study stats are not
 * posted after 30 minutes without activity.
 */
public class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    private volatile long lastActiveTime = System.currentTimeMillis();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    /** The user entered a page (e.g. "exercise") in the given activity. */
    public void enter(Activity activity, String page) {
        lastActiveTime = System.currentTimeMillis();
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }
}
