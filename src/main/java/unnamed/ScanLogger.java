package unnamed;

import android.util.Log;

/**
 * Logs what a scanner read, tagged with the scan engine ("ZXing", "HMS").
 */
public class ScanLogger {

    private static final String TAG = "Scan";

    public static void log(String result, String engine) {
        Log.i(TAG, engine + ": " + result);
    }
}
