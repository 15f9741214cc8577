/*
 * Writes debug-level messages to Android's log under the tag given at construction.
 */
package unnamed;

import android.util.Log;

/**
 * Logs under one tag.
 */
public class LogTag {
    private final String tag;

    public LogTag(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        Log.d(tag, message);
    }
}
