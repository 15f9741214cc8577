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

    /** A size in bytes as text in the largest fitting unit, e.g. 1572864 gives "1.5MB" and 512 "512B". */
    public static String getSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fKB", bytes / 1024.0);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fMB", byteToMB(bytes));
        }
        return String.format(java.util.Locale.US, "%.1fGB", bytes / (1024.0 * 1024.0 * 1024.0));
    }
}
