package com.vallenix.android.common.util;

/**
 * Unit conversions for sizes and durations.
 */
public class UnitUtils {

    /** Bytes as megabytes (1 MB = 1024 * 1024 bytes), e.g. 1572864 gives 1.5. */
    public static double byteToMB(long bytes) {
        return bytes / (1024.0 * 1024.0);
    }

    /** Whole seconds in a span of milliseconds, rounded down, e.g. 2999 gives 2. */
    public static int getSeconds(long millis) {
        return (int) (millis / 1000);
    }
}
