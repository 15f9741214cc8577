/*
 * Writes info and debug messages to the Android log under one shared tag.
 */
package unnamed;

import android.util.Log;

/**
 * Logs of the camera preview.
 */
public class CameraLog {

    private static final String TAG = "Camera";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
