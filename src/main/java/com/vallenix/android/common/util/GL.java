package com.vallenix.android.common.util;

import android.util.Log;

import java.util.Map;

/** Events the app logs for its own statistics, with their extra values. */
public class GL {

    private static final String TAG = "GL";

    public static void i(String event, Map<String, Object> addition) {
        Log.i(TAG, addition == null ? event : event + " " + addition);
    }
}
