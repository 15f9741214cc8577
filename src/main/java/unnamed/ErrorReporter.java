package unnamed;

import android.util.Log;

/** Reports a failure that the screen handles itself, tagged with where it happened. */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Object source, Throwable e) {
        Log.w(TAG, source == null ? "unknown" : source.getClass().getName(), e);
    }
}
