/*
 * Compares the running device's SDK level against fixed platform levels, so callers can choose
 * between older and newer API paths.
 */
package com.vallenix.android.common.util;

import android.os.Build;

/** The Android version the app runs on. */
public class SdkUtils {

    public static boolean isSystemVersionOlderThanHoneyComb() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isSystemVersionOlderThanJellyBean() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }
}
