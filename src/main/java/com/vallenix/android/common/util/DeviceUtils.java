package com.vallenix.android.common.util;

import android.os.Environment;
import android.os.StatFs;

/** The state of the device's external storage. */
public class DeviceUtils {

    /** Below this many free bytes the external storage counts as full (50 MB). */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() >= MIN_FREE_BYTES;
    }
}
