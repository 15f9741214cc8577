/*
 * Tracks whether the app is in the foreground through activity lifecycle callbacks registered on
 * the Application. A resume marks the app foreground and cancels any pending check. A pause
 * schedules a check 500 ms later, which marks the app background only if no activity resumed in
 * between. Moving between the app's own activities (a pause quickly followed by a resume)
 * therefore doesn't count as leaving. Only pause and resume are used, and the result is only
 * logged.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static ForegroundTracker instance = new ForegroundTracker();

    private static String tag = ForegroundTracker.class.getSimpleName();

    // how long to wait before reporting app is in background
    private final int delayMillis = 500;

    private boolean foreground = false;
    private boolean paused = true;
    /**
     * The static instance is built at class load, so this Handler posts to the looper of the
     * thread that first loads the class. That thread must have a looper.
     */
    private Handler handler = new Handler();
    // the pending background check, set when an activity is paused
    private Runnable pendingCheck;

    private ForegroundTracker() {
    }

    /**
     * Call this once. Registering the same instance twice would deliver every callback twice.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(instance);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        foreground = true;
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        // Any earlier check is removed first, so only the check from the latest pause runs.
        handler.postDelayed(pendingCheck = new Runnable() {
            @Override
            public void run() {
                // If a resume came within the delay, paused is false and the app stays foreground.
                if (foreground && paused) {
                    foreground = false;
                    Log.i(tag, "went background");

                } else {
                    Log.i(tag, "still foreground");

                }
            }
        }, delayMillis);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

}
