/*
 * Replaces a null or empty search source with a fixed fallback label and returns other values
 * unchanged.
 */
package com.vallenix.android.kyzz.util;

import android.text.TextUtils;

public class SearchUtils {
    private static final String SOURCE_EMPTY = "其他";

    public static String normalizeSource(String source) {
        return  TextUtils.isEmpty(source)?SOURCE_EMPTY:source;
    }
}
