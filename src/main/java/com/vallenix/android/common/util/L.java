package com.vallenix.android.common.util;

import android.util.Log;

/**
 * Short log calls; the tag is a string, or the simple class name of the object that logs.
 */
public class L {

    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag == null ? "null" : tag.getClass().getSimpleName();
    }

    public static void d(Object tag, String message) {
        Log.d(tag(tag), String.valueOf(message));
    }

    public static void e(Object tag, String message) {
        Log.e(tag(tag), String.valueOf(message));
    }

    public static void e(Object tag, Throwable throwable) {
        Log.e(tag(tag), String.valueOf(throwable), throwable);
    }

    public static void e(Object tag, String message, Throwable throwable) {
        Log.e(tag(tag), String.valueOf(message), throwable);
    }
}
